/*
 * Presenter for TramFragment. TramId looks up the featured product id, then fires ProductDetail
 * and ProductDescribe with it, one after the other without waiting between them. InviterGet loads
 * the user for sharing. BuyNowPreview posts a JSON body and, on success, tells the view to open
 * the order screen with the chosen quantity. ProductDetail and InviterGet call onLoadStart, while
 * TramId and BuyNowPreview only call onLoadFinish, and ProductDescribe calls neither.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.api.ApiVariable;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class TramP extends AppBasePresenter<TramContract.View> implements TramContract.Presenter {
	public TramP(TramContract.View rootView) {
		super(rootView);
	}


	@Override
	public void TramId() {
		RequestParams entity = new RequestParams(ApiVariable.TramId());
		x.http().get(entity, new WWXCallBack("TramId") {
			@Override
			public void onAfterSuccessOk(JSONObject result) {
				// fastjson's getLongValue gives 0 when Data is missing, and both follow-up
				// requests then go out with productId 0.
				long tramId = result.getLongValue("Data");
				ProductDetail(tramId);
				ProductDescribe(tramId);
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
	public void ProductDetail(long productId) {
		mRootView.onLoadStart(true);
		RequestParams entity = new RequestParams(ApiShop.ProductInfo());
		entity.addBodyParameter("productId", productId + "");
		x.http().get(entity, new WWXCallBack("ProductInfo") {
			@Override
			public void onAfterSuccessOk(JSONObject result) {
				// Data is parsed as a single ShopProduct. Null text gives a null model, which
				// InitDetailSuccess ignores.
				ShopProduct model = JSONObject.parseObject(result.getString("Data"), ShopProduct.class);
				mRootView.InitDetailSuccess(model);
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
	public void ProductDescribe(long productId) {
		RequestParams entity = new RequestParams(ApiShop.ProductDescribe());
		entity.addBodyParameter("productId", "" + productId);
		x.http().get(entity, new WWXCallBack("ProductDescribe") {
			@Override
			public void onAfterSuccessOk(JSONObject result) {
				// The Data string is passed unchanged as the HTML that the fragment loads into its
				// WebView.
				mRootView.InitDescribeSuccess(result.getString("Data"));
			}

			@Override
			public void onShowError(String msg) {
				mRootView.showSnackErrorMessage(msg);
			}

			// Left empty so this request never ends a loading state, which matches it never
			// starting one.
			@Override
			public void onAfterFinished() {
			}
		});
	}

	@Override
	public void InviterGet() {
		RequestParams entity = new RequestParams(ApiUser.InviterGet());
		entity.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
		mRootView.onLoadStart(true);
		x.http().get(entity, new WWXCallBack("InviterGet") {
			@Override
			public void onAfterSuccessOk(JSONObject result) {
				// Data is expected as a JSON object and is re-parsed into a User, whose InviterNo
				// ends up in the share link.
				User user = JSON.parseObject(result.getJSONObject("Data").toJSONString(), User.class);
				mRootView.InitShareContentSuccess(user);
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
	public void BuyNowPreview(final long ProductId, final int Quantity, long SkuId) {
		// The ids and quantity are sent as strings, and skuId as a number only when it is not -1.
		// For example, (12, 2, -1) sends sessionId, productId "12" and quantity "2".
		JSONObject params = new JSONObject();
		params.put("sessionId", AuthRepository.getInstance().getToken());
		params.put("productId", ProductId + "");
		params.put("quantity", Quantity + "");
		if (SkuId != -1) {
			params.put("skuId", SkuId);
		}
		// ParamsUtils turns the JSON object into the request params for the BuyNow endpoint, which
		// is then posted.
		RequestParams entity = ParamsUtils.getPostJsonParams(params, ApiShop.BuyNow());
		x.http().post(entity, new WWXCallBack("BuyNow") {
			@Override
			public void onAfterSuccessOk(JSONObject result) {
				// Only the quantity goes back to the view. The fragment adds the product id from
				// its own mShopProduct.
				mRootView.OrderPreviewSuccess(Quantity);
			}

			@Override
			public void onAfterSuccessError(JSONObject error) {
				super.onAfterSuccessError(error);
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
}
