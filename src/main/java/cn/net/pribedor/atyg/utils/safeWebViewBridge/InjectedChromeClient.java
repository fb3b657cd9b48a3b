/*
 * The constructor scans injectedCls once, keying each bridge method by its name plus the type
 * codes of its parameters after the WebView, and builds the page script from the distinct names.
 * onProgressChanged loads that script into each page. Later, onJsPrompt passes a recognised
 * message to invoke, which finds the method by the same key, converts the arguments and answers
 * the prompt synchronously. mIsInjected is the only state that changes after construction.
 */
package cn.net.pribedor.atyg.utils.safeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A WebChromeClient that gives the page an object window.<injectedName> whose functions call the
 * public static methods of injectedCls that take the WebView first. A call reaches Java as a
 * prompt whose message is {"method":name,"types":"_S_N...","args":[...]} and returns the prompt's
 * answer {"code":200,"result":...}. Types: S string, N number, B boolean, F function (a
 * JsCallback on the Java side), O anything else.
 */
public class InjectedChromeClient extends WebChromeClient {

    /**
     * The page's script is injected once the load has passed this progress.
     */
    private static final int INJECT_PROGRESS = 25;

    private final String mInjectedName;
    /**
     * Keys look like pay_S_N_F for pay(WebView, String, int, JsCallback); when two methods have
     * the same key, only the one scanned last is kept.
     */
    private final Map<String, Method> mMethods = new HashMap<>();
    private final String mInjectJs;
    /**
     * Reset while progress is at or below INJECT_PROGRESS, so each new page load gets the script
     * once.
     */
    private boolean mIsInjected;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        Set<String> names = new LinkedHashSet<>();
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            int mod = method.getModifiers();
            // The WebView slot is always filled with the calling view, never from the page.
            if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod) || params.length == 0 || params[0] != WebView.class) {
                continue;
            }
            StringBuilder signature = new StringBuilder(method.getName());
            for (int i = 1; i < params.length; i++) {
                signature.append('_').append(typeCode(params[i]));
            }
            mMethods.put(signature.toString(), method);
            // Overloads share one script function; the type codes built in the page choose among
            // them.
            names.add(method.getName());
        }
        mInjectJs = buildJs(names);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= INJECT_PROGRESS) {
            mIsInjected = false;
        } else if (!mIsInjected) {
            view.loadUrl(mInjectJs);
            mIsInjected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call = null;
        // Plain prompts, unparsable text and objects without a method key fall through to the
        // default handling.
        if (message != null && message.startsWith("{")) {
            try {
                call = JSON.parseObject(message);
            } catch (RuntimeException e) {
                call = null;
            }
        }
        if (call == null || !call.containsKey("method")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // The answer becomes prompt's return value in the page, and returning true marks the
        // prompt as handled.
        result.confirm(invoke(view, call));
        return true;
    }

    private String invoke(WebView view, JSONObject call) {
        JSONObject answer = new JSONObject();
        String types = call.getString("types");
        // Without types the key is the bare name, which matches only a method that takes the
        // WebView alone.
        String signature = call.getString("method") + (types == null ? "" : types);
        Method method = mMethods.get(signature);
        if (method == null) {
            answer.put("code", 500);
            answer.put("result", "no method " + signature);
            return answer.toJSONString();
        }
        JSONArray args = call.getJSONArray("args");
        Class<?>[] params = method.getParameterTypes();
        Object[] values = new Object[params.length];
        values[0] = view;
        try {
            // Java parameter i reads args[i - 1]; missing args, too few of them or a failed cast
            // end in code 500 with the exception text.
            for (int i = 1; i < params.length; i++) {
                values[i] = convert(view, params[i], args.get(i - 1));
            }
            // A void method yields a null result, and an exception from the method itself arrives
            // wrapped, so the wrapper's text is what is sent.
            answer.put("result", method.invoke(null, values));
            answer.put("code", 200);
        } catch (Exception e) {
            answer.put("code", 500);
            answer.put("result", String.valueOf(e));
        }
        return answer.toJSONString();
    }

    private Object convert(WebView view, Class<?> type, Object arg) {
        // A page function arrives as its queue index. Numbers are narrowed to the parameter type,
        // so 3.7 for an int becomes 3, while booleans and other values pass through unchanged.
        if (type == JsCallback.class) {
            return new JsCallback(view, mInjectedName, ((Number) arg).intValue());
        }
        if (type == String.class) {
            return arg == null ? null : arg.toString();
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) arg).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) arg).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) arg).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) arg).floatValue();
        }
        return arg;
    }

    /**
     * Must agree with the codes the script builds from typeof; null has typeof object, so it can
     * only reach an O parameter.
     */
    private static String typeCode(Class<?> type) {
        if (type == String.class) {
            return "S";
        }
        if (type == boolean.class || type == Boolean.class) {
            return "B";
        }
        if (type == JsCallback.class) {
            return "F";
        }
        if (type == int.class || type == long.class || type == double.class || type == float.class
                || Number.class.isAssignableFrom(type)) {
            return "N";
        }
        return "O";
    }

    private String buildJs(Set<String> names) {
        // An object already installed in the page is kept, so a repeated injection keeps its
        // queue; a call whose answer code is not 200 throws the result text in the page.
        StringBuilder js = new StringBuilder("javascript:(function(){")
                .append("if(window.").append(mInjectedName).append("&&window.").append(mInjectedName).append(".__bridge)return;")
                .append("var o={__bridge:true,queue:[],callback:function(){")
                .append("var a=Array.prototype.slice.call(arguments,0);var f=o.queue[a.shift()];if(f)f.apply(o,a);}};")
                .append("function call(name,args){var t='',v=[];for(var i=0;i<args.length;i++){var a=args[i],k=typeof a;")
                .append("if(k=='string')t+='_S';else if(k=='number')t+='_N';else if(k=='boolean')t+='_B';")
                .append("else if(k=='function'){t+='_F';o.queue.push(a);a=o.queue.length-1;}else t+='_O';v.push(a);}")
                .append("var r=JSON.parse(prompt(JSON.stringify({method:name,types:t,args:v})));")
                .append("if(r.code!=200)throw r.result;return r.result;}");
        for (String name : names) {
            js.append("o.").append(name).append("=function(){return call('").append(name).append("',arguments);};");
        }
        js.append("window.").append(mInjectedName).append("=o;})();");
        return js.toString();
    }
}
