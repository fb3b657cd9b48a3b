/*
 * Robolectric tests for push handling and app updates. Fake JPush broadcasts go to the app's
 * receiver; the tests check its log lines and whether a tapped notification starts HomeActivity.
 * The push alias is set at login, cleared at logout, and retried after a failure only when the
 * network is back. The update check, at home start or on demand in settings, leads through a
 * dialog and a permission prompt to UpdateVersionService and then to an installer intent. Tests
 * share the JPush alias (reset before each test), PushApi's served version, the preference
 * get_version_time, and Robolectric's queues of started activities and services, which are read in
 * order.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.mine.SettingActivity;
import cn.net.pribedor.atyg.jpush.JpushAlias;
import cn.net.pribedor.atyg.modules.login.LoginActivity;
import cn.net.pribedor.atyg.utils.update.UpdateVersionService;
import cn.net.pribedor.base.utils.SharePreferenceUtils;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stub.backend.PushApi;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    /**
     * The expected release notes, compared against the dialog text, the progress notification text
     * and the service extra.
     */
    private static final String EXPLAIN = "1. 修复已知问题\n2. 优化购物体验";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noAlias() {
        // Clearing the alias before each test lets alias assertions start from the empty string.
        JPushInterface.setAliasAndTags(app, "", null, null);
    }

    /** A broadcast as the JPush service sends it to the app. */
    private void push(String action, String key, Object value) {
        // The action gets JPush's intent prefix, and the category and package are set to this app,
        // so only the app's receiver gets the broadcast.
        Intent i = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        if (value instanceof Integer) i.putExtra(key, (int) value);
        else if (value instanceof Boolean) i.putExtra(key, (boolean) value);
        else i.putExtra(key, (String) value);
        // Every push carries the same extra JSON, which the receiver logs and passes on to
        // HomeActivity.
        i.putExtra("cn.jpush.android.EXTRA", "{\"orderId\":\"42\"}");
        app.sendBroadcast(i);
        // Idling the main looper delivers the broadcast before push returns, so its effects can be
        // asserted right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String logs() {
        StringBuilder sb = new StringBuilder();
        // Joins the messages logged under the JPush tag, one per line, so that checks can search
        // the whole text and print it on failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    /** The user answers the system's permission prompt that AndPermission opened. */
    private void answerPrompt(boolean allow) {
        // The permission screen is built from the intent AndPermission started, and its last
        // requested permission holds the request code and names.
        Activity prompt = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
        // Clears the intent of the system prompt, so later checks do not take it for a start by
        // the app.
        shadowOf(app).clearNextStartedActivities(); // the system's prompt
        // Granting happens before the result is delivered, so a later permission check also sees
        // the grant.
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Only one result is given, so this holds only for a request of a single permission.
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** AndPermission answers a little later on the main looper's clock. */
    private static boolean ticked() {
        // Returns true so it can be chained with && inside waitFor; each poll first moves the
        // clock 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }

    private static CommonDialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null both when no dialog exists and when the latest one is dismissed or is not a
        // CommonDialog.
        return d instanceof CommonDialog && d.isShowing() ? (CommonDialog) d : null;
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling after the click runs any work the click posted to the looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverLogsEachPushAndATappedNotificationOpensHomeWhenTheAppIsNotInFront() {
        push("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970a9f3b2c");
        push("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "余额已到账");
        push("NOTIFICATION_RECEIVED", "cn.jpush.android.NOTIFICATION_ID", 7);
        push("CONNECTION", "cn.jpush.android.CONNECTION_CHANGE", true);
        String logs = logs();
        assertTrue(logs, logs.contains("接收Registration Id : 1a0018970a9f3b2c"));
        assertTrue(logs, logs.contains("自定义消息: 余额已到账"));
        assertTrue(logs, logs.contains("通知的ID: 7"));
        assertTrue(logs, logs.contains("connected state change to true"));
        assertTrue(logs, logs.contains("key:cn.jpush.android.EXTRA, value: [orderId - 42]"));
        // None of the four pushes above may start an activity; only a tapped notification does.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The app has no task (its process was started by the tap): HomeActivity opens with the push.
        push("NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "您的订单已发货");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TOP, since the start comes from a receiver
        // rather than an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertEquals("您的订单已发货", home.getStringExtra("cn.jpush.android.ALERT"));
        assertEquals("{\"orderId\":\"42\"}", home.getStringExtra("cn.jpush.android.EXTRA"));
        // Building HomeActivity from that intent checks that it can start with the push extras.
        Robolectric.buildActivity(HomeActivity.class, home).setup();

        // Another app in front, this one behind it: opens; this app in front: nothing opens.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app, SettingActivity.class);
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // The launcher's task is listed first, so another app is in front and this app's task is
        // behind it.
        shadowOf(am).setTasks(Arrays.asList(launcher, own));
        push("NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "您的订单已发货");
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With only this app's task listed, the app is in front and the tap starts nothing.
        shadowOf(am).setTasks(Collections.singletonList(own));
        push("NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "您的订单已发货");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aliasIsTheUserAtLoginAndClearedAtLogout() {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_my).performClick();
        // Opening the "my" tab while signed out starts LoginActivity, which is built here from
        // that queued intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The alias is "User" followed by the user ID.
        waitFor(() -> "User10001".equals(JPushInterface.getAlias()));

        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.tv_exit).performClick();
        click(shownDialog(), R.id.tv_dialog_right);
        waitFor(setting::isFinishing);
        // The logout confirm clears the alias back to the empty string.
        assertEquals("", JPushInterface.getAlias());
    }

    @Test
    public void aliasFailedOfflineIsRetriedAMinuteLaterOnlyIfTheNetworkIsBack() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        new JpushAlias(app, "User10001").setAlias();
        // The alias call fails while offline. The network comes back only after the one-minute
        // retry was due, so the retry is skipped and no later one follows; the alias stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("", JPushInterface.getAlias());

        // The call fails offline, and the network is back when the failure is answered.
        shadowOf(cm).setActiveNetworkInfo(null);
        new JpushAlias(app, "User10001").setAlias();
        // runOneTask runs only the failing call, so the network is already back when the retry is
        // scheduled.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(cm).setActiveNetworkInfo(online);
        // At 59 seconds nothing has happened yet; at 60 seconds the retry sets the alias, so the
        // delay is one minute counted from the failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("", JPushInterface.getAlias());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("User10001", JPushInterface.getAlias());
    }

    @Test
    public void updateAtHomeStartDownloadsTheApkAndHandsItToTheInstaller() {
        // The storage permission is granted up front, so the update runs without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> shownDialog() != null);
        CommonDialog dialog = shownDialog();
        assertEquals(EXPLAIN, dialog.getContentView().getText().toString());
        click(dialog, R.id.tv_dialog_right);
        assertFalse(dialog.isShowing());
        assertTrue(texts(home.getWindow().getDecorView()).contains("正在下载..."));

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and its start command
        // is run by hand.
        Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
        // The progress notification uses ID 1001 and a maximum of 100.
        Notification progress = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals("示例商城", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(EXPLAIN, progress.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded file must be 64 × 1024 = 65,536 bytes, the length the stub serves.
        assertEquals(64 * 1024, apk.length());
        // The progress notification is removed once the installer has been handed the file.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001));
    }

    @Test
    public void homeAsksOnceADayAndAForcedUpdateCannotBeDismissed() {
        // Checked today already: no dialog on the next start.
        SharePreferenceUtils.saveLong(app, "get_version_time", System.currentTimeMillis());
        HomeActivity home = start(HomeActivity.class, null);
        View root = home.getWindow().getDecorView();
        // The product name shows that home content has loaded; one more second lets any late
        // dialog appear before the null check.
        waitFor(() -> texts(root).contains("智能手机 X1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shownDialog());
        home.finish();

        // Checked yesterday, not forced: Cancel closes the dialog and Home stays.
        SharePreferenceUtils.saveLong(app, "get_version_time", System.currentTimeMillis() - 86_400_001L);
        home = start(HomeActivity.class, null);
        waitFor(() -> shownDialog() != null);
        click(shownDialog(), R.id.tv_dialog_left);
        assertNull(shownDialog());
        assertFalse(home.isFinishing());

        // Forced: Back leaves it open and Cancel closes Home.
        PushApi.setVersion(2, true);
        // A check time of 0 is always over a day old, so the forced version is offered.
        SharePreferenceUtils.saveLong(app, "get_version_time", 0);
        home = start(HomeActivity.class, null);
        waitFor(() -> shownDialog() != null);
        CommonDialog forced = shownDialog();
        // Back must not dismiss a forced update; only Cancel closes it, and that also finishes
        // Home.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        click(forced, R.id.tv_dialog_left);
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsChecksTheVersionOnDemandAndOffersTheUpdate() {
        signIn("10001");
        PushApi.setVersion(1, false);
        SettingActivity setting = start(SettingActivity.class, null);
        View root = setting.getWindow().getDecorView();
        TextView payPwd = (TextView) setting.findViewById(R.id.tv_forget_pay_pwd);
        // The pay-password row's text shows that settings have loaded before the version row is
        // clicked.
        waitFor(() -> setting.getString(R.string.forget_pwd_pay).equals(payPwd.getText().toString()));
        // Up to date: the answer replaces the loading snack and stays; no dialog.
        setting.findViewById(R.id.rl_setting_version).performClick();
        assertTrue(texts(root).contains("正在加载..."));
        waitFor(() -> texts(root).contains("当前已是最新版本"));
        // idle(300) moves past the request's end, so the answer snack must still be shown and the
        // loading snack gone.
        idle(300); // the request's end has passed
        assertTrue(texts(root).contains("当前已是最新版本"));
        assertFalse(texts(root).contains("正在加载..."));
        assertNull(shownDialog());

        PushApi.setVersion(2, false);
        setting.findViewById(R.id.rl_setting_version).performClick();
        waitFor(() -> shownDialog() != null);
        assertFalse(texts(root).contains("正在加载..."));
        // The dialog shows title, notes, ignore and update, in that order.
        assertEquals(Arrays.asList("发现新版本", EXPLAIN, "忽略", "立即更新"), texts(shownDialog().getWindow().getDecorView()));
        click(shownDialog(), R.id.tv_dialog_left);
        assertNull(shownDialog());

        setting.findViewById(R.id.rl_setting_version).performClick();
        waitFor(() -> shownDialog() != null);
        click(shownDialog(), R.id.tv_dialog_right);
        // Denying the prompt shows a snack naming the permission, and no service is started.
        answerPrompt(false);
        waitFor(() -> ticked() && texts(root).contains("权限被拒绝：android.permission.WRITE_EXTERNAL_STORAGE"));
        assertNull(shadowOf(app).getNextStartedService());

        setting.findViewById(R.id.rl_setting_version).performClick();
        waitFor(() -> shownDialog() != null);
        click(shownDialog(), R.id.tv_dialog_right);
        answerPrompt(true);
        waitFor(() -> ticked() && shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        // On a grant the service gets the app-name title ID, the download URL and the notes as
        // extras.
        assertEquals(R.string.app_name, start.getIntExtra("titleId", 0));
        assertTrue(start.getStringExtra("downloadUrl"), start.getStringExtra("downloadUrl").endsWith("/files/app-update.apk"));
        assertEquals(EXPLAIN, start.getStringExtra("app_desc"));
        assertTrue(texts(root).contains("正在下载..."));
    }
}
