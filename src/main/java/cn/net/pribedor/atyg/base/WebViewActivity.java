/*
 * Screen that shows a URL, an inline HTML string or a payment page in a web view, chosen by the
 * "module" extra, with the address or markup in "data". initBodyView registers the JavaScript
 * bridge and gives it this activity as its static context; finish clears that context again. A
 * custom chrome client drives the progress bar, and a web view client decides for each link
 * whether it stays in the view or goes to another app. In pay mode, each finished page gets its
 * header hidden and the back key locked or unlocked, and result pages pass their HTML to the
 * bridge.
 */
package cn.net.pribedor.atyg.base;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.utils.safeWebViewBridge.HtmlInteractiveAndroid;
import cn.net.pribedor.atyg.utils.safeWebViewBridge.InjectedChromeClient;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.Api;
import cn.net.pribedor.baseproject.base.LoanActivity;

public class WebViewActivity extends LoanActivity {


    /**
     * An OK result for this request code makes this screen finish with OK too, passing the result
     * back to its own caller.
     */
    public final static int REQUEST_CODE = 10086;

    /**
     * Values of the "module" extra; any other value loads nothing, since the switch in
     * initBodyView has no default.
     */
    public final static int URL = 0;
    public final static int DATA = 1;
    public final static int Pay = 2;//支付

    /**
     * Progress at or below this value leaves the bar untouched, so it only appears once loading is
     * under way.
     */
    private final static int DEFALUT_SHOW_PROGRESS = 10;


    private int mode;
    private String data = "";
    private WebView webview;
    /**
     * Set while the pay success popup page is shown; while true, the back key does nothing.
     */
    private boolean noBack = false;
    private ProgressBar mProgressBar;
    private boolean mIsNeedProgress = true;

    @Override
    protected String setCenterTitle() {
        return getIntent().getStringExtra("title");
    }

    public class CustomChromeClient extends InjectedChromeClient {


        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        //设置进度
        private void setProgress(int newProgress) {
            if (!mIsNeedProgress) {return;}
            if (newProgress > DEFALUT_SHOW_PROGRESS && newProgress < getResources().getInteger(R.integer.progressbar_max)) {
                if (View.GONE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            } else if (newProgress == getResources().getInteger(R.integer.progressbar_max)) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the superclass. It is ignored while noBack is set, steps back
        // through the web history only in pay mode, and otherwise closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (noBack) {
                return false;
            }
            if (webview.canGoBack() && mode == Pay) {
                webview.goBack();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initData() {
    }

    /**
     * Whether a link loads in the web view, which carries the bridge. A pay page passes through the
     * gateways' sites; any other page keeps to the first page's site and the backend's, and other
     * sites open in the browser.
     */
    public static boolean loadsInView(int mode, String data, String url) {
        String host = Uri.parse(url).getHost();
        return mode == Pay || host != null && (mode != DATA && host.equals(Uri.parse(String.valueOf(data)).getHost()) || host.equals(Uri.parse(Api.WW_ONLINE).getHost()));
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initBodyView() {
        // Falls back to URL when the extra is missing; data is null if no "data" extra was passed.
        mode = getIntent().getIntExtra("module", URL);
        data = getIntent().getStringExtra("data");
        mProgressBar = (ProgressBar) findViewById(R.id.pb_bar);
        webview = (WebView) findViewById(R.id.webview);
        webview.setInitialScale(25);
        //启用支持JavaScript
        WebSettings webSetting = webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Pages reach the bridge as HtmlInteracAndroid, the name the pay-mode scripts below call;
        // the chrome client is given the differently cased name htmlInteracAndroid.
        webview.addJavascriptInterface(new HtmlInteractiveAndroid(), "HtmlInteracAndroid");

        // The context is static, so the bridge works with whichever WebViewActivity set it last.
        HtmlInteractiveAndroid.HtmlInteractiveSetContext(this);
        webview.setWebChromeClient(new CustomChromeClient("htmlInteracAndroid", HtmlInteractiveAndroid.class));

        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the view never navigates on its own: allowed links
                // are loaded explicitly and the rest go to an ACTION_VIEW intent.
                if (loadsInView(mode, data, url)) {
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
                LogUtils.e(url);
                // Runs on every finished pay page: the first load defines hideHeader, which hides
                // the first element with class sj_header if there is one, and the second load
                // calls it.
                if (mode == Pay) {
                    //隐藏Payheader
                    String javascript = "javascript:window.hideHeader=function(){if(document.getElementsByClassName('sj_header').length>0) document.getElementsByClassName('sj_header')[0].style.display='none';};";
                    view.loadUrl(javascript);
                    javascript = "javascript:hideHeader()";
                    view.loadUrl(javascript);
                    // On the shops' pay result pages, the whole body HTML is handed to the
                    // bridge's PaySuccess.
                    if (url.contains("http://api.shop-one.example/Pay") || url.contains("http://api.shop-two.example/Pay") || url.contains("http://api.shop-three.example/Pay")) {
                        view.loadUrl("javascript:window.HtmlInteracAndroid.PaySuccess(document.body.innerHTML);");
                    } else if (url.contains("/newpay/success_popbox.html") && url.contains("RESPONSECODE=0000")) {//设置隐藏返回键
                        noBack = true;
                        WebViewActivity.this.findViewById(R.id.tv_toolbar_left).setVisibility(View.GONE);
                    } else {
                        noBack = false;
                        WebViewActivity.this.findViewById(R.id.tv_toolbar_left).setVisibility(View.VISIBLE);
                    }
                }
                // A separate result page, checked on its own, that also hands its body HTML to
                // PaySuccess.
                if (mode == Pay && url.contains("https://cash.yeepay.com/wap/query/result")) {
                    view.loadUrl("javascript:window.HtmlInteracAndroid.PaySuccess(document.body.innerHTML);");
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // Pay loads like URL; DATA renders the string itself as UTF-8 HTML with a null base URL.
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
        }
    }


    @Override
    protected int getBodyLayoutId() {
        return R.layout.act_webveiw;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE closes this screen; every other result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the bridge no longer holds this activity once the screen has
        // closed.
        HtmlInteractiveAndroid.HtmlInteractiveSetContext(null);
    }
}
