/*
 * Static methods that a page in a WebView can call, most of them taking the calling WebView first,
 * plus sendJoToJs, which calls a function in the page. They share one static Context set by
 * HtmlInteractiveSetContext, which must run before toast, getIMSI, CommitAuthSuccess or PaySuccess
 * are used. Some methods close the activity that owns the WebView, while others close mContext
 * cast to an Activity.
 */
package cn.net.pribedor.atyg.utils.safeWebViewBridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.net.pribedor.atyg.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AddJavascriptInterface")
public class HtmlInteractiveAndroid {
	@SuppressLint("StaticFieldLeak")
    private static Context mContext;

	private static int rechargeModel;
	private static int goodType;

	public static void HtmlInteractiveSetContext(Context context) {
		mContext = context;
	}

	@JavascriptInterface
	public static void toast(WebView webView, String content) {
		Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
		// Exactly "success" sets RESULT_OK and closes the WebView's activity, "fail" closes it
		// with no result, and any other text only shows the toast.
		if (content.equals("success")) {
			((Activity) webView.getContext()).setResult(Activity.RESULT_OK);
			((Activity) webView.getContext()).finish();
		} else if (content.equals("fail")) {
			((Activity) webView.getContext()).finish();
		}
	}

	@JavascriptInterface
	@SuppressLint("MissingPermission")
	public static String getIMSI(WebView webView) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(
				Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		return imsi;
	}

	@JavascriptInterface
	public static int getOsSdk(WebView webView) {
		return Build.VERSION.SDK_INT;
	}

	@JavascriptInterface
	public static void goBack(WebView webView) {
		// Unlike toast, this checks the context type first, so a non-Activity context does
		// nothing.
		if (webView.getContext() instanceof Activity) {
			((Activity) webView.getContext()).finish();
		}
	}

	public static class RetJavaObj {
		public int intField;
		public String strField;
		public boolean boolField;
	}

	@JavascriptInterface
	public static List<RetJavaObj> retJavaObject(WebView webView) {
		// Returns a one-element list with fixed values.
		RetJavaObj retJavaObj = new RetJavaObj();
		retJavaObj.intField = 1;
		retJavaObj.strField = "mine str";
		retJavaObj.boolField = true;
		List<RetJavaObj> lst = new ArrayList<>();
		lst.add(retJavaObj);
		return lst;
	}

	@JavascriptInterface
	public static int overloadMethod(WebView webView, int para) {
		return para;
	}

	@JavascriptInterface
	public static String overloadMethod(WebView webView, String para) {
		return para;
	}

	@JavascriptInterface
	public static long passLongType(WebView webView, long l) {
		return l;
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public static void delayJsCallBack(WebView webView, int delaySeconds,
			final String backMsg, final JsCallback jsCallback) {
		// Converts seconds to milliseconds, so 3 becomes 3000.
		TaskExecutor.scheduleTaskOnUiThread(delaySeconds * 1000,
				new Runnable() {
					public void run() {
						try {
							jsCallback.apply(backMsg);
						} catch (JsCallback.JsCallbackException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@JavascriptInterface
	public static void hide(WebView webView) {
	}

	public static void sendJoToJs(WebView webView, String jsFuncName,
			String jsParm) {
		// 转义参数，避免破坏 js 字符串字面量
		String escapedParm = jsParm == null ? null : jsParm.replace("\\", "\\\\")
				.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		webView.loadUrl("javascript:" + jsFuncName + "('" + escapedParm + "')");

	}

	@JavascriptInterface
	public static void CommitAuthSuccess() {// 跳转到首页
		Intent i = new Intent(mContext, HomeActivity.class);
		// The home screen is opened with data=true and module=0, then this activity closes.
		i.putExtra("data", true);
		i.putExtra("module", 0);
		mContext.startActivity(i);
		((Activity) mContext).finish();
	}
	
	@JavascriptInterface
	public static void PaySuccess(String message) // 付款成功时返回结果并关闭页面
	{
		// Only a message containing this phrase closes the page with RESULT_OK; any other message
		// does nothing.
		if(message.contains("您已经付款成功")){
			((Activity) mContext).setResult(Activity.RESULT_OK);
			((Activity) mContext).finish();
		}
	}
}
