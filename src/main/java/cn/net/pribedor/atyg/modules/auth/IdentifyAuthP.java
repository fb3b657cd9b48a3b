/*
 * Runs the identity screen's network requests with the xUtils http client and reports each outcome
 * to the view held in mRootView. Every request shows the loading state before sending and clears
 * it in its finished callback. Fetch and submit carry the session token from AuthRepository, and
 * the photo upload sends a compressed copy of the image as a multipart file. UpImageCheck instead
 * sends the compressed photo as Base64 to an external ID-card OCR service and fills the form
 * fields from the recognized text.
 */
package cn.net.pribedor.atyg.modules.auth;

import android.util.Base64;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.utils.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IdentifyAuthP extends AppBasePresenter<IdentifyAuthContract.View> implements IdentifyAuthContract.Presenter {

    public IdentifyAuthP(IdentifyAuthContract.View view) {
        super(view);
    }

    @Override
    public void RealGet() {
        mRootView.onLoadStart(true);

        RequestParams params = new RequestParams(ApiUser.RealGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // The record arrives as a JSON string in the response's "Data" field and is parsed into
        // UserReal; the view ignores a null result.
        x.http().get(params, new WWXCallBack("RealGet") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                UserReal real = JSON.parseObject(result.getString("Data"), UserReal.class);
                mRootView.RealGetSuccess(real);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }
        });
    }

    @Override
    public void RealCommit(UserReal real) {
        mRootView.onLoadStart(true);
        JSONObject params = new JSONObject();
        params.put("sessionId", AuthRepository.getInstance().getToken());
        // The record is nested as JSON under "data", next to the session token, and posted as a
        // JSON body.
        params.put("data", real.toJson());
        RequestParams postJsonParams = ParamsUtils.getPostJsonParams(params, ApiUser.getRealSubmit());
        x.http().post(postJsonParams, new WWXCallBack("RealSubmit") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Only a prompt is shown here; the view opens the result screen when this success
                // prompt times out.
                mRootView.showSnackSuccessMessage(R.string.set_succuss);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }
        });
    }

    @Override
    public void UpImageCheck(final String URI, final int id) {
        // Reads the whole compressed file into memory; on a read error it returns before the
        // loading state starts, so no finish call is owed.
        String pathUrl = FileUtils.getCompressedImageFileUrl1(URI,3);
        File file = new File(pathUrl);//压缩后的图片
        FileInputStream in = null;
        byte[] buffer = null;
        try {
            //file对象（图片）  长度的到的是字节
            buffer = new byte[(int) file.length()];
            //创建一个输入流  file字节流
            in = new FileInputStream(file);
            //将字节流中的字节读进buffer数组
            in.read(buffer);
            //关闭输入流
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        JSONObject configure = new JSONObject();
        String appcode = "YOUR_APPCODE";
        JSONObject body = new JSONObject();
        try {
            JSONObject input = new JSONObject();
            JSONArray inputs = new JSONArray();
            // Request code 999 is the front of the card, sent as "face"; every other code asks for
            // the back.
            configure.put("side", id == 999 ? "face" : "back"); //face正面，back反面

            // Both inputs are wrapped by getParam as {dataType, dataValue}; the image is Base64
            // without line breaks so it stays one JSON string.
            JSONObject dataValue1 = getParam(50, Base64.encodeToString(buffer, Base64.NO_WRAP));
            input.put("image", dataValue1);
            JSONObject dataValue2 = getParam(50, configure.toString());
            input.put("configure", dataValue2);
            inputs.add(input);
            body.put("inputs", inputs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRootView.onLoadStart(true);

        RequestParams postJsonParams = ParamsUtils.getPostJsonParams(body, "https://dm-51.data.aliyun.com/rest/160601/ocr/ocr_idcard.json");
        // The OCR service authenticates by an APPCODE header rather than the session token.
        postJsonParams.addHeader("Authorization", "APPCODE " + appcode);
        x.http().post(postJsonParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resjson = JSONObject.parseObject(result);
                    JSONArray outputs = resjson.getJSONArray("outputs");
                    // The recognized fields sit in outputs[0].outputValue.dataValue as a JSON
                    // string, so it is parsed a second time.
                    JSONObject outputValue = outputs.getJSONObject(0).getJSONObject("outputValue");
                    String dataValue = outputValue.getString("dataValue");
                    JSONObject res = JSONObject.parseObject(dataValue);
                    if (res.getBoolean("success")) {
                        //999 为正面
                        if (id == 999) {
                            String address = res.getString("address");
                            String name = res.getString("name");
                            String num = res.getString("num");
                            // The front yields the name and ID number that CheckFrontSuccess
                            // writes into the form.
                            mRootView.CheckFrontSuccess(name, num);
                        } else {
                            String start_date = res.getString("start_date");
                            String end_date = res.getString("end_date");
                            String issue = res.getString("issue");//签发机构
                            // Validity is passed as start and end joined by a hyphen, e.g. start
                            // "S" and end "E" give "S-E".
                            mRootView.CheckBackSuccess(issue, start_date + "-" + end_date);
                        }
                    } else {
                        mRootView.showSnackErrorMessage(R.string.img_error);
                        //图像不合法.
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so the user sees no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show the generic upload error.
                mRootView.showSnackErrorMessage(R.string.img_upload_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mRootView.onLoadFinish();
            }
        });
    }

    @Override
    public void UpImage(final String URI, final int id) {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getUpImg());
        // The upload sends a compressed copy, while the original URI is passed back for the local
        // preview.
        String pathUrl = FileUtils.getCompressedImageFileUrl1(URI,4);
        params.addBodyParameter("file", new File(pathUrl));
        params.setMultipart(true);
        x.http().post(params, new WWXCallBack("UpImage") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The "Data" field holds the server reference the view stores for commit, and id
                // tells it which side.
                mRootView.UpImageSuccess(URI, result.getString("Data"), id);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mRootView.showSnackErrorMessage(R.string.img_upload_fail);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String errorMsg) {
                mRootView.showSnackErrorMessage(errorMsg);
            }
        });
    }

    /**
     * Builds the {dataType, dataValue} pair the OCR request expects for each input.
     */
    private static JSONObject getParam(int dataType, String dataValue) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("dataType", dataType);
            obj.put("dataValue", dataValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
