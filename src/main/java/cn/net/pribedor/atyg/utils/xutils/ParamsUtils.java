/*
 * Builds xUtils request parameters for the backend: one with a JSON body, and one carrying the
 * current session token taken from AuthRepository when it is built.
 */
package cn.net.pribedor.atyg.utils.xutils;

import cn.net.pribedor.atyg.data.repository.AuthRepository;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;

public class ParamsUtils {

    /**
     * A request whose body is the JSON text of json, sent as application/json (for x.http().post).
     */
    public static RequestParams getPostJsonParams(JSONObject json, String url) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(json.toJSONString());
        return params;
    }

    /**
     * A request carrying the session id; the callers send it with x.http().get, which puts the
     * parameters in the query string.
     */
    public static RequestParams getSessionParams(String url) {
        RequestParams params = new RequestParams(url);
        // The token is read at build time, so params built before a new login carry the old token.
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        return params;
    }
}
