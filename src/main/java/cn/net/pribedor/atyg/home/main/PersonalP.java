/*
 * Presenter for the personal page. It fetches the user profile, account details, order status
 * counts and customer-service info over HTTP GET and hands each parsed result to the view.
 * InitData fires the first three requests back to back without waiting on one another, so their
 * callbacks can arrive in any order. Every request except the support-info call sends the session
 * token from AuthRepository. Errors that the callback reports through onShowError appear as
 * snackbar messages.
 */
package cn.net.pribedor.atyg.home.main;

import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.api.ApiVariable;
import cn.net.pribedor.atyg.base.AppBasePresenter;
import cn.net.pribedor.atyg.data.bean.AccountInfo;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalP extends AppBasePresenter<PersonalContract.View> implements PersonalContract.Presenter
{
	public PersonalP (PersonalContract.View rootView)
	{
		super(rootView);
	}

	@Override
	public void InitData ()
	{
		getUserInfo(); //获取用户信息
		getAccountInfo();//获取账户信息

		//这两边异步执行
		doOrderStatusCount();// 获取用户订单状态统计
	}

	@Override
	public void getUserInfo ()
	{
		// The loading indicator opened here is closed in onAfterFinished. The account and
		// order-count requests open none, so only this call and SupportInfo drive it.
		mRootView.onLoadStart(false);
		RequestParams params = new RequestParams(ApiUser.getUserInfo());
		params.addBodyParameter("sessionId", AuthRepository.getInstance()
				.getToken());
		x.http().get(params, new WWXCallBack("InfoGet") {
			@Override
			public void onAfterSuccessOk (JSONObject jo)
			{
				User user = JSON.parseObject(jo.getString("Data"), User.class);
				// The parsed user is stored in AuthRepository so that a later failed request can
				// fall back to it in onError.
				AuthRepository.getInstance().saveAuthBean(user);

				mRootView.UerInfoSuccess(user);
			}

			@Override
			public void onError (Throwable ex, boolean isOnCallback)
			{
				// After the base class handles the error, the view still receives a User: whatever
				// bean AuthRepository last saved, cast to User, so the page shows stale data
				// instead of nothing.
				super.onError(ex, isOnCallback);
				// 请求失败时使用本地缓存的用户信息
				mRootView.UerInfoSuccess((User) AuthRepository.getInstance().getAuthBean());
			}

			@Override
			public void onAfterFinished ()
			{
				mRootView.onLoadFinish();
			}

			@Override
			public void onShowError (String msg)
			{
				mRootView.showSnackErrorMessage(msg);
			}
		});
	}

	@Override
	public void getAccountInfo ()
	{

		RequestParams params = new RequestParams(ApiUser.getAccountInfo());
		params.addBodyParameter("sessionId", AuthRepository.getInstance()
				.getToken());
		x.http().get(params, new WWXCallBack("AccountGet") {
			@Override
			public void onAfterSuccessOk (JSONObject jo)
			{
				mRootView.AccountGetSuccess(JSON.parseObject(jo.getString
						("Data"), AccountInfo.class));
			}


			@Override
			public void onShowError (String msg)
			{
				mRootView.showSnackErrorMessage(msg);
			}

			@Override
			public void onAfterFinished ()
			{

			}
		});
	}

	@Override
	public void doOrderStatusCount ()
	{
		//获取订单状态统计：status = 0,1,2
		RequestParams params = new RequestParams(ApiShop.OrderStatusCount());
		params.addBodyParameter("sessionId", AuthRepository.getInstance()
				.getToken());
		// The statuses go out as one comma-separated value. The Data field comes back as a JSON
		// array, which is parsed into a List of Long and passed to the view unchanged.
		params.addBodyParameter("status", "0,1,2");
		x.http().get(params, new WWXCallBack("OrderStatusCount") {
			@Override
			public void onAfterSuccessOk (JSONObject jo)
			{
				List<Long> lon = JSONArray.parseArray(jo.getString("Data"),
						Long.class);

				mRootView.InitOrderStatusCountSuccess(lon);
			}


			@Override
			public void onShowError (String msg)
			{
				mRootView.showSnackErrorMessage(msg);
			}

			@Override
			public void onAfterFinished ()
			{

			}
		});
	}

	/**
	 * 获取客服信息
	 */
	@Override
	public void SupportInfo ()
	{
		mRootView.onLoadStart(true);
		RequestParams params = new RequestParams(ApiVariable.SupportInfo());
		x.http().get(params, new WWXCallBack("SupportInfo") {
			@Override
			public void onAfterSuccessOk (JSONObject jo)
			{
				mRootView.SupportInfoSuccess(JSONObject.parseArray(jo.getString
						("Data"), String.class));

			}

			@Override
			public void onAfterFinished ()
			{
				mRootView.onLoadFinish();
			}

			@Override
			public void onShowError (String msg)
			{
				mRootView.showSnackErrorMessage(msg);

			}
		});
	}
}
