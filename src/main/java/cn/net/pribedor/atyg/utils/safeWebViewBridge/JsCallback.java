/*
 * Keeps the page's queue index of one JavaScript function, and apply loads a javascript: URL
 * passing each argument's JSON text, e.g. apply("ok", 3) on index 0 calls callback(0,"ok",3). The
 * WebView is held weakly, so a collected view makes apply throw rather than being kept alive. The
 * page never removes queued functions, so one JsCallback can be applied again; after a reload the
 * index finds nothing and the call does nothing.
 */
package cn.net.pribedor.atyg.utils.safeWebViewBridge;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;

/**
 * A JavaScript function passed to a bridge method: apply calls it in the page with the given
 * arguments, through window.<injectedName>.callback(index, args...).
 */
public class JsCallback {

    private final WeakReference<WebView> mWebView;
    private final String mInjectedName;
    private final int mIndex;

    public JsCallback(WebView webView, String injectedName, int index) {
        mWebView = new WeakReference<>(webView);
        mInjectedName = injectedName;
        mIndex = index;
    }

    public void apply(Object... args) throws JsCallbackException {
        WebView webView = mWebView.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of the callback is gone");
        }
        StringBuilder js = new StringBuilder("javascript:window.").append(mInjectedName)
                .append(".callback(").append(mIndex);
        for (Object arg : args) {
            js.append(',').append(JSON.toJSONString(arg));
        }
        js.append(");");
        webView.loadUrl(js.toString());
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
