/*
 * Shows a page in a WebView under a title taken from the intent. The "module" extra picks how the
 * "data" extra is used: URL and Pay load it as an address, and DATA renders it as HTML. The
 * confirm button returns RESULT_OK only once the agreement box is ticked. A child activity started
 * with REQUEST_CODE that returns OK ends this one the same way. In Pay mode, onPageFinished hides
 * the page header, hands the listed Pay pages to the injected bridge, and sets noBack, which
 * onKeyDown reads.
 */
package cn.net.pribedor.atyg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.utils.safeWebViewBridge.HtmlInteractiveAndroid;
import cn.net.pribedor.atyg.utils.safeWebViewBridge.InjectedChromeClient;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.baseproject.base.LoanActivity;

public class WebViewSureActivity extends LoanActivity {
    @Override
    protected String setCenterTitle() {
        return getIntent().getStringExtra("title");
    }

    /**
     * While noBack is set, the back key does nothing. Otherwise Pay mode walks back through the
     * WebView history first, and every other mode closes the activity at once. Other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (noBack) {
                    return false;
                }
                if (webview.canGoBack() && mode == Pay) {
                    webview.goBack();
                } else
                    finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Values of the "module" intent extra that initBodyView switches on; URL is used when the
     * extra is absent.
     */
    public static final int URL = 0;
    public static final int DATA = 1;
    public static final int Pay = 2;
    public static final int REQUEST_CODE = 10086;
    private static final int DEFALUT_SHOW_PROGRESS = 10;
    private WebView webview;
    private int mode;
    private String data = "";
    private CheckBox mCbCheck;
    /**
     * Set only in Pay mode by onPageFinished: true on the success page, which blocks the back key
     * and hides the toolbar back button, and false again on any other page.
     */
    private boolean noBack = false;
    private ProgressBar mProgressBar;
    private boolean mIsNeedProgress = true;

    /**
     * Passes a child's RESULT_OK straight through as this activity's result, so the caller sees
     * the same outcome as a confirmed agreement.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initBodyView() {
        mCbCheck = (CheckBox) findViewById(R.id.cb_agreement);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeated taps, then requires the agreement box before reporting RESULT_OK.
                if (CheckClickUtil.isFastClick()) {
                    return;
                }
                if (!mCbCheck.isChecked()) {
                    showSnackErrorMessage(R.string.please_check_agreement3);
                    return;
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
         mode = getIntent().getIntExtra("module", URL);
        data = getIntent().getStringExtra("data");
        mProgressBar = (ProgressBar) findViewById(R.id.pb_bar);
        webview = (WebView) findViewById(R.id.webview);
        webview.setInitialScale(25);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new HtmlInteractiveAndroid(), "HtmlInteracAndroid");
        HtmlInteractiveAndroid.HtmlInteractiveSetContext(this);
        // The chrome client injects HtmlInteractiveAndroid under "htmlInteracAndroid", the name
        // the Pay-page script in onPageFinished calls toast on.
        webview.setWebChromeClient(new CustomChromeClient("htmlInteracAndroid", HtmlInteractiveAndroid.class));


        // 设置可以支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);
        //根据传入的参数再去加载相应的URL 或者数据
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that loadsInView accepts for this mode and start data stay in this
                // WebView; any other link goes to whatever app handles ACTION_VIEW. Returning true
                // means the WebView never follows the link on its own.
                if (WebViewActivity.loadsInView(mode, data, url)) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each Pay page first gets a hideHeader function, which hides the first element of
                // class sj_header, and then calls it.
                if(mode == Pay){
                    view.loadUrl("javascript:window.hideHeader=function(){if(document.getElementsByClassName('sj_header').length>0) document.getElementsByClassName('sj_header')[0].style.display='none';};");
                    view.loadUrl("javascript:hideHeader()");
                    // On one of the three listed Pay endpoints, the body HTML is passed to the
                    // bridge's toast. On the success popup with RESPONSECODE=0000, back navigation
                    // is locked. Any other page unlocks it again.
                    if(url.contains("http://api.host-a.example/Pay")||url.contains("http://api.host-b.example/Pay")||url.contains("http://api.host-c.example/Pay")){
                        view.loadUrl("javascript:window.htmlInteracAndroid.toast(document.body.innerHTML);");
                    } else if(url.contains("/newpay/success_popbox.html")&&url.contains("RESPONSECODE=0000")){
                        noBack = true;
                        findViewById(R.id.tv_toolbar_left).setVisibility(View.GONE);
                    }else {
                        noBack = false;
                        findViewById(R.id.tv_toolbar_left).setVisibility(View.VISIBLE);
                    }
                }
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        // URL and Pay both treat data as an address, and DATA renders it as UTF-8 HTML with no
        // base URL. Any other mode leaves the WebView empty.
        switch (mode) {
            case URL:
                webview.loadUrl(data);
                break;
            case DATA:
                webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                break;
            case Pay:
                webview.loadUrl(data);
                break;
            default:

                break;
        }
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.act_webveiw_sure;
    }

    @Override
    public void initData() {

    }

    public class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String interfaceName, Class<?> injectedClass) {
            super(interfaceName, injectedClass);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Shows and updates the bar only for progress strictly between 10 and progressbar_max, and
         * hides it at exactly the maximum. With a maximum of 100, progress 5 changes nothing, 60
         * shows the bar at 60, and 100 hides it.
         */
        private void setProgress(int newProgress) {
            if (!mIsNeedProgress) {
                return;
            } else if (newProgress > DEFALUT_SHOW_PROGRESS && newProgress < getResources().getInteger(R.integer.progressbar_max)) {
                if (View.GONE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);

            } else if (newProgress == getResources().getInteger(R.integer.progressbar_max)) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
