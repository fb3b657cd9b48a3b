/*
 * Receives JPush broadcasts, logs their extras and branches on the intent action. It logs
 * registration IDs, notification arrivals, rich-push callbacks and connection changes, and hands
 * custom messages to processCustomMessage. When a notification is tapped while the app is not in
 * the foreground, it opens HomeActivity with the push extras. printBundle turns every extra into a
 * readable log line, and isAppRuning inspects the running-task list to decide foreground state.
 */
package cn.net.pribedor.atyg.jpush;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.net.pribedor.atyg.home.HomeActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @SuppressLint("LogNotUsed")
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the action is checked, so every received intent has all its
        // extras walked and logged.
        Log.d(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[JpushReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[JpushReceiver] 用户点击打开了通知");

            // Type 2 asks whether the front task's top activity belongs to this package, meaning
            // the app is in the foreground.
            boolean appRuning = isAppRuning(context, 2);

            // If the app is already in front nothing is launched, so tapping the notification
            // leaves the current screen as it is.
            if (!appRuning) {//应用不在前台

                //打开自定义的Activity
                Intent i = new Intent(context, HomeActivity.class);
                // The whole push bundle is forwarded so HomeActivity can read the notification's
                // extras.
                i.putExtras(bundle);
                // NEW_TASK is required to start an Activity from a receiver's non-Activity
                // context; CLEAR_TOP brings an existing HomeActivity to the top and removes the
                // activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Falls back to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    @SuppressLint("LogNotUsed")
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, each starting with a newline. The notification ID and the
        // connection flag use typed getters because they hold an int and a boolean, and getString
        // would give null for them.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA string is logged and skipped instead of being handed to the JSON
                // parser, which would throw on it.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON field becomes its own line; for example {"a":1,"b":"x"}
                    // adds two lines, ending in [a - 1] and [b - x].
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // On malformed JSON the EXTRA entry adds no lines, and the loop goes on with
                    // the next key.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }

    //启动程序
    private void startApp(Context mContext, String key, String value) {
        // Targets the welcome activity by explicit package and class name; the type and value
        // extras are added only when both key and value are non-null.
        Intent dialogIntent = new Intent();
        dialogIntent.setComponent(new ComponentName("cn.net.pribedor.atyg", "cn.net.pribedor.atyg.WelcomeActivity"));
        dialogIntent.setAction(Intent.ACTION_VIEW);
        if(key!=null&&value!=null){
            dialogIntent.putExtra("type", key);
            dialogIntent.putExtra("value", value);
        }
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(dialogIntent);
    }

    /**
     * @param context
     * @param type    1.判断是否有本app的任务栈，2.判断app是否在前台
     * @return
     */
    private boolean isAppRuning(Context context, int type) {
        Boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are returned, most recent first, so index 0 is the task in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);

        if (type == 1) {
            //查找栈顶和栈底都属于本程序的任务栈
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                // Type 1 is true as soon as any listed task has both its top and its base activity
                // in this package.
                if (taskInfo.topActivity.getPackageName().equals("cn.net.pribedor.atyg") &&
                        taskInfo.baseActivity.getPackageName()
                                .equals("cn.net.pribedor.atyg")) {
                    isAppRunning = true;
                    break;
                }
            }
        } else if (type == 2) {
            //判断程序是否在前台
            if (!runningTaskInfos.isEmpty() && runningTaskInfos.get(0).topActivity
                    .getPackageName().equals("cn.net.pribedor.atyg")) {
                isAppRunning = true;
            }
        }

        // Any type other than 1 or 2 returns false.
        return isAppRunning;
    }
}
