/*
 * Handles the profile screen's network work: uploading a new portrait and fetching the real-name
 * verification record. A portrait change takes two chained requests: a multipart upload of the
 * compressed image, whose Data is the stored URL, then a JSON post that sets that URL as the
 * user's header. Only after both succeed does the view get UpPortraitSuccess.
 */
package cn.net.pribedor.atyg.home.mine.mydata;

import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.utils.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserInfoP extends AppBasePresenter<UserInfoContract.View> implements UserInfoContract.Presenter {
    public UserInfoP(UserInfoContract.View rootView) {
        super(rootView);
    }

    @Override
    public void upPortrait(String url) {
        // One onLoadStart covers both requests; onLoadFinish is called from each of their finish
        // callbacks.
        mRootView.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getUpImg());
        // The file uploaded is the one at the path FileUtils returns, not the picked path itself.
        String imagePath = FileUtils.getCompressedImageFileUrl(url);
        params.addBodyParameter("file", new File(imagePath));
        // Multipart mode makes xUtils send the File body parameter as a form-data file part.
        params.setMultipart(true);
        x.http().post(params, new WWXCallBack("UpImage") {

            @Override
            public void onAfterSuccessOk(JSONObject response) {
                String imgUrl = response.getString("Data");
                // The header update starts only after the upload succeeds, using the URL the
                // server returned.
                UserInfoP.this.updateImg(imgUrl);
            }

            @Override
            public void onAfterFinished() {
                mRootView.onLoadFinish();
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }
        });
    }

    private void updateImg(final String imgUrl) {
        JSONObject object = new JSONObject();
        object.put("sessionId", AuthRepository.getInstance().getToken());
        object.put("imgUrl", imgUrl);
        x.http().post(ParamsUtils.getPostJsonParams(object, ApiUser.getUpdateHeader()),
                new WWXCallBack("InfoHeadUpdate") {
                    @Override
                    public void onAfterSuccessOk(JSONObject response) {
                        // The view gets the URL passed into updateImg, kept final so this callback
                        // can use it.
                        mRootView.UpPortraitSuccess(imgUrl);
                    }

                    @Override
                    public void onAfterFinished() {
                        mRootView.onLoadFinish();
                    }

                    @Override
                    public void onShowError(String error) {
                        mRootView.showSnackErrorMessage(error);
                    }

                });
    }

    @Override
    public void doRealGet() {
        // No onLoadStart here, which is why onAfterFinished below is left empty rather than
        // calling onLoadFinish.
        RequestParams params = new RequestParams(ApiUser.RealGet());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        x.http().get(params, new WWXCallBack("RealGet") {
            @Override
            public void onAfterSuccessOk(JSONObject response) {
                // fastjson yields null for a missing Data, and RealGetSuccess ignores a null
                // record.
                mRootView.RealGetSuccess(JSON.parseObject(response.getString("Data"), UserReal.class));
            }

            @Override
            public void onAfterFinished() {
            }

            @Override
            public void onShowError(String error) {
                mRootView.showSnackErrorMessage(error);
            }
        });
    }
}
