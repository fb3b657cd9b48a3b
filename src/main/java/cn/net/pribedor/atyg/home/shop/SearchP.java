/*
 * Supplies the search screen's two keyword lists. Hot keywords come from a server request tagged
 * stype "1", and history comes from AuthRepository. The history methods hand their result to the
 * view at once, on the calling thread. doHotSearch answers later through the HTTP callback, so the
 * two lists can arrive in either order.
 */
package cn.net.pribedor.atyg.home.shop;

import cn.net.pribedor.atyg.api.ApiBaseData;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.shop.SearchKey;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchP extends AppBasePresenter<SearchContract.View> implements SearchContract.Presenter {

    public SearchP(SearchContract.View rootView) {
        super(rootView);
    }

    @Override
    public void InitData() {
        doHistorySearch();
        doHotSearch();
    }

    @Override
    public void doHotSearch() {
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiBaseData.getHotSearch());
        params.addBodyParameter("stype","1");
        mRootView.onLoadStart(true);
        x.http().get(params, new WWXCallBack("SearchHot") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Data is parsed as a JSON array of SearchKey and the list goes to the view as-is.
                List<SearchKey> data = JSONObject.parseArray(result.getString("Data"), SearchKey.class);
                mRootView.InitHotSuccess(data);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                mRootView.showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    public void doHistorySearch() {
        // The stored history is passed straight on; InitHistorySuccess in SearchActivity treats
        // null as an empty list.
        mRootView.InitHistorySuccess(AuthRepository.getInstance().getSearchHistorySelf());
    }

    @Override
    public void clearHistorySearch() {
        AuthRepository.getInstance().clearSearchHistorySelf();
        // Reads the history back after clearing it, so the view is redrawn from storage rather
        // than simply told to empty itself.
        mRootView.InitHistorySuccess(AuthRepository.getInstance().getSearchHistorySelf());
    }
}
