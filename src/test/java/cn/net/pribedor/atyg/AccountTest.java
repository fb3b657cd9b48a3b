/*
 * Robolectric tests drive the account screens end to end: login, registration with captcha and SMS
 * code, login and pay password recovery and change, the six-digit password keypad, settings and
 * logout. Static helpers fill a form's inputs by position, tap a button with the clock moved
 * forward, and run the main looper. They then read visible text, follow the next started activity
 * or read codes and orders from the backend APIs. net and offline swap the default ProxySelector
 * for one test body and restore it after. This lets a test see or block each request address.
 */
package cn.net.pribedor.atyg;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.mine.SettingActivity;
import cn.net.pribedor.atyg.modules.login.LoginActivity;
import cn.net.pribedor.atyg.modules.login.RegisterActivity;
import cn.net.pribedor.atyg.modules.password.EditPayPwdActivity;
import cn.net.pribedor.atyg.modules.password.EditPwdActivity;
import cn.net.pribedor.atyg.modules.password.LoginPwdCodeActivity;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.modules.password.SetPayPwdActivity;
import cn.net.pribedor.atyg.modules.password.SetPwdActivity;
import cn.net.pribedor.atyg.modules.password.VerifyPwdActivity;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSON;
import com.geetest.android.sdk.GtDialog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import stub.backend.AccountApi;
import stub.backend.OrderApi;
import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
    /**
     * Each array lists a form's inputs in the order fill and steps take values. A step's strings
     * must line up with these ids, plus one trailing expected message.
     */
    static final int[] REGISTER = {R.id.et_register_code, R.id.et_register_pwd, R.id.et_register_pwd_re},
            SET = {R.id.et_set_pwd_new, R.id.et_set_pwd_new_again}, ACCOUNT = {R.id.et_account, R.id.et_password},
            EDIT = {R.id.et_alter_pwd_old, R.id.et_alter_pwd_new, R.id.et_alter_pwd_new_again},
            MOBILE = {R.id.et_register_mobile}, CODE = {R.id.et_login_pwd_code};
    /**
     * LOGIN is compared with the action home starts after the session ends. NET_ERROR is the
     * message expected when a request fails before any reply.
     */
    static final String LOGIN = "pribedor.atyg.intent.action.LOGIN", NET_ERROR = "网络错误，请稍后再试";

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Values are applied by position, so values needs at least ids.length entries. Any extra
     * entries, such as a step's trailing message, are never read here.
     */
    static void fill(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) ((TextView) a.findViewById(ids[i])).setText(values[i]);
    }

    static void tap(Activity a, int id) {
        // Moves the simulated clock a second before every click, so consecutive taps are never
        // closer than that. Idling the main looper afterwards runs whatever the click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Each step fills the fields, taps the button and waits for its message (the last value). */
    static void steps(Activity a, int[] ids, int button, String[]... steps) {
        for (String[] s : steps) {
            fill(a, ids, s);
            tap(a, button);
            // The last element plays two roles: fill skips it because it lies past ids, and here
            // it is the text to wait for.
            waitFor(() -> shows(a, s[s.length - 1]));
        }
    }

    /** Runs r with each connection's address handed to seen first, which may fail it before it reaches the server. */
    static void net(Consumer<URI> seen, Runnable r) {
        // The previous default is captured so every select still delegates to it. The finally
        // block can then put it back even if r throws.
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // seen runs before delegation, so a throw from it ends the lookup before any proxy
                // list is returned.
                seen.accept(uri);
                return online.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            r.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    static void offline(Runnable r) {
        // Every address is refused by throwing, so each request made while r runs fails before a
        // reply. Requests made outside r are untouched.
        net(uri -> {
            throw new IllegalStateException("offline");
        }, r);
    }

    static String[] s(String... values) {
        return values;
    }

    static AuthRepository auth() {
        return AuthRepository.getInstance();
    }

    static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static boolean shows(Activity a, String text) {
        // texts yields separate strings and contains matches a whole one, so a message only counts
        // when a view shows exactly that text.
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    static View dialog() {
        // Returns the decor view of the latest dialog, whether or not it is still showing.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void clickText(View root, String text) {
        // Checks the root before its children and does not stop at the first hit, so every
        // TextView with that exact text in the tree gets clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            clickText(((ViewGroup) root).getChildAt(i), text);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity a) throws Exception {
        // Pops the next started intent and resolves it through the package manager to a class
        // name. That class is built with the same intent and run through setup. The cast is
        // unchecked because the class is found by name, and a missing start makes this throw.
        Intent i = shadowOf(a).getNextStartedActivity();
        String name = a.getPackageManager().resolveActivity(i, 0).activityInfo.name;
        return Robolectric.buildActivity((Class<T>) Class.forName(name), i).setup().get();
    }

    static Intent started(Activity a, Class<?> c) {
        // Waits until any start is queued, then pops it and checks its class. A different first
        // start fails the test even if the expected one follows.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits for the success snack of a and for its timeout, which closes a. */
    static void succeeds(Activity a, int message) {
        waitFor(() -> shows(a, str(message)));
        // Two simulated seconds must cover the snack's timeout; if the activity is still open
        // after them, the assertion fails.
        idle(2);
        assertTrue(a.isFinishing());
    }

    static boolean login(String account, String pwd) {
        // A fresh LoginActivity is built on each call, so earlier login screens do not interfere.
        LoginActivity a = start(LoginActivity.class, null);
        fill(a, ACCOUNT, account, pwd);
        tap(a, R.id.tv_login);
        // Waiting on either outcome lets a refused login return false, instead of waiting only for
        // a user that never comes.
        waitFor(() -> user() != null || shows(a, "账号或密码错误"));
        return user() != null;
    }

    static User user() {
        return (User) auth().getAuthBean();
    }

    /** Asks for the SMS code, waits for the countdown; answers the code sent. */
    static String code(Activity a, String mobile) {
        tap(a, R.id.tv_login_pwd_code);
        // A label ending in the seconds suffix is taken as proof that the request went through.
        // Only then is the code read from AccountApi for that mobile.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_login_pwd_code)).getText().toString().endsWith(str(R.string.seconds)));
        return AccountApi.smsCode(mobile);
    }

    static void captcha(RegisterActivity a) {
        // The permission is granted before the tap, so the code request runs with READ_PHONE_STATE
        // available.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(a, R.id.tv_register_do_code);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GtDialog);
        clickText(dialog(), "验证");
    }

    @Test
    public void loginFromGatedTabOpensTheTabs() throws Exception {
        // Home is built through setup and kept as a controller, so the test can later pause and
        // resume it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.ll_my);
        // Pressing the personal tab while signed out starts LoginActivity, which next builds from
        // the captured intent.
        LoginActivity a = next(home.get());
        fill(a, ACCOUNT, "13800000001", "123456");
        tap(a, R.id.tv_login);
        waitFor(() -> user() != null);
        assertTrue(a.isFinishing());
        assertEquals("13800000001", auth().getPhone());
        assertEquals("User10001", JPushInterface.getAlias());
        // Home is paused and resumed after the login screen closes, as when a user returns to it.
        // The page count is checked only after that.
        home.pause().resume();
        assertEquals(5, ((ViewPager) home.get().findViewById(R.id.viewpager_main)).getAdapter().getCount());
        tap(home.get(), R.id.ll_my);
        // Null means no start was queued, so the second press reached the tab without another
        // login.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void loginChecksAndRefusal() {
        auth().savePhone("13800000002");
        LoginActivity a = start(LoginActivity.class, null);
        // The saved phone pre-fills the account field.
        assertEquals("13800000002", ((TextView) a.findViewById(R.id.et_account)).getText().toString());
        // The steps follow the screen's order of checks: empty account, then empty password, then
        // a five-character password refused before any request. Last comes a six-character wrong
        // one that the server refuses.
        steps(a, ACCOUNT, R.id.tv_login, s("", "", str(R.string.please_input_account)),
                s("13800000002", "", str(R.string.please_input_password)), s("13800000002", "12345", str(R.string.pwd_input_error)),
                s("13800000002", "654321", "账号或密码错误"));
        // Neither a local refusal nor the server's refusal closes the screen or starts a session.
        assertFalse(a.isFinishing() || auth().isLogin());
    }

    @Test
    public void registerWithCaptchaAndSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, R.id.tv_register);
        RegisterActivity a = next(login);
        TextView agreement = a.findViewById(R.id.tv_register_agreement);
        // The clock is moved a second before clicking the span, just as tap does for buttons.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        // The agreement link opens WebViewActivity with the agreement text in extra data and the
        // protocol title in extra title.
        Intent web = started(a, WebViewActivity.class);
        assertTrue(web.getStringExtra("data").contains("用户注册协议"));
        assertEquals(str(R.string.register_protocol), web.getStringExtra("title"));

        fill(a, MOBILE, "13900000009");
        // a captcha answered too late (the backend held past the 5 s read timeout) leaves the next one working
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        synchronized (Backend.class) {
            tap(a, R.id.tv_register_do_code);
            Thread.sleep(6000);
        }
        captcha(a);
        TextView button = a.findViewById(R.id.tv_register_do_code);
        // Once the countdown label appears, the button stays disabled. After 61 simulated seconds
        // it is enabled again with its first label, so the countdown lasts no longer than that.
        waitFor(() -> button.getText().toString().endsWith(str(R.string.seconds)));
        assertFalse(button.isEnabled());
        idle(61);
        assertTrue(button.isEnabled());
        assertEquals(str(R.string.do_code), button.getText().toString());

        // The SMS code is the one stored for this mobile by the captcha request above. The invite
        // field takes an already registered account.
        fill(a, REGISTER, AccountApi.smsCode("13900000009"), "abc12345", "abc12345");
        fill(a, new int[]{R.id.et_register_invite}, "13800000001");
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
        List<URI> sent = new ArrayList<>();
        net(sent::add, () -> {
            tap(a, R.id.tv_register_sure);
            // The wait runs inside net, so every address the registration call uses is recorded in
            // sent.
            waitFor(() -> user() != null);
        });
        assertTrue(sent.toString().contains("/Register") && !sent.toString().contains("logpsd")); // the password goes in the body
        // Registration signs the user in and starts HomeActivity with a true boolean in extra
        // data.
        assertTrue(started(a, HomeActivity.class).getBooleanExtra("data", false));
        assertEquals("13900000009", user().Mobile);
        assertEquals("张三", user().InviterName);

        // Dropping the session and logging in again with the new password shows that the account
        // was stored with it.
        auth().clearAuthBean();
        assertTrue(login("13900000009", "abc12345"));
    }

    @Test
    public void registerFormChecksAndRefusals() {
        RegisterActivity a = start(RegisterActivity.class, null);
        // A ten-digit mobile is refused before any captcha is shown.
        steps(a, MOBILE, R.id.tv_register_do_code, s("1380000000", str(R.string.phone_num_error)));
        // The agreement check comes before every field, since empty fields give its message until
        // the box is ticked. After it the order is phone, code presence, code length, confirm
        // presence, match and the rule against an all-digit password. The server's refusal of a
        // registered phone comes last.
        steps(a, REGISTER, R.id.tv_register_sure, s("", "", "", str(R.string.please_check_agreement)));
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
        steps(a, REGISTER, R.id.tv_register_sure, s("", "", "", str(R.string.phone_num_error)));
        fill(a, MOBILE, "13800000001");
        steps(a, REGISTER, R.id.tv_register_sure, s("", "", "", str(R.string.please_input_verification_code)),
                s("12345", "", "", str(R.string.code_input_error)),
                s("123456", "abc12345", "", str(R.string.input_password_limit2)),
                s("123456", "abc12345", "abc12346", str(R.string.input_password_equal)),
                s("123456", "12345678", "12345678", str(R.string.reset_pwd_regular_tips)),
                s("123456", "abc12345", "abc12345", "该手机号已注册"));
        // a registered phone gets no code: the refusal stays on screen and the button comes back
        captcha(a);
        waitFor(() -> shows(a, "该手机号已注册") && a.findViewById(R.id.tv_register_do_code).isEnabled());
        assertNull(AccountApi.smsCode("13800000001"));
        // a request that fails before the server answers gives the button back too
        fill(a, MOBILE, "13900000009");
        tap(a, R.id.tv_register_do_code);
        // The captcha dialog opens while still online. Only the answer click runs offline, so its
        // code request is the one that fails.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GtDialog && ShadowDialog.getLatestDialog().isShowing());
        offline(() -> {
            clickText(dialog(), "验证");
            waitFor(() -> shows(a, NET_ERROR) && a.findViewById(R.id.tv_register_do_code).isEnabled());
        });
    }

    @Test
    public void forgottenLoginPasswordIsReplaced() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, R.id.tv_forget_password);
        LoginPwdCodeActivity a = next(login);
        fill(a, new int[]{R.id.et_pwd_mobile}, "13800000002");
        fill(a, CODE, code(a, "13800000002"));
        tap(a, R.id.tv_login_code_next);
        SetPwdActivity s = next(a);
        fill(s, SET, "new12345", "new12345");
        tap(s, R.id.tv_set_pwd_sure);
        succeeds(s, R.string.set_success);
        // receiveResult hands SetPwdActivity's result code back to the code screen, which finishes
        // on it. No data intent is passed.
        shadowOf(a).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), null);
        assertTrue(a.isFinishing());

        // The old password is now refused and the new one signs in.
        assertFalse(login("13800000002", "123456"));
        assertTrue(login("13800000002", "new12345"));
    }

    @Test
    public void codeAndNewPasswordChecks() throws Exception {
        LoginPwdCodeActivity a = start(LoginPwdCodeActivity.class, null);
        // An unregistered mobile gets the server's refusal.
        steps(a, new int[]{R.id.et_pwd_mobile}, R.id.tv_login_pwd_code, s("", str(R.string.please_input_account)),
                s("1380000000", str(R.string.phone_num_error)), s("13912345678", "该手机号未注册"));
        // The next request waits for the button to be enabled, so it does not start while the
        // button is still disabled.
        waitFor(() -> a.findViewById(R.id.tv_login_pwd_code).isEnabled());
        // A request that fails before any reply also leaves the button enabled.
        offline(() -> steps(a, new int[]{R.id.et_pwd_mobile}, R.id.tv_login_pwd_code, s("13800000002", NET_ERROR)));
        assertTrue(a.findViewById(R.id.tv_login_pwd_code).isEnabled());
        steps(a, CODE, R.id.tv_login_code_next, s("", str(R.string.please_input_verification_code)),
                s("12345", str(R.string.code_input_error)));

        // SetPwdActivity is built straight from code and phone extras. The server rejects this
        // code, and the screen stays open.
        SetPwdActivity s = start(SetPwdActivity.class, new Intent().putExtra("code", "123456").putExtra("phone", "13800000002"));
        steps(s, SET, R.id.tv_set_pwd_sure, s("", "", str(R.string.input_new_passwrod)),
                s("abc12345", "", str(R.string.input_new_passwrod_again)),
                s("abc12345", "abc12346", str(R.string.psw_check_different)),
                s("12345678", "12345678", str(R.string.reset_pwd_regular_tips)),
                s("abc12345", "abc12345", "验证码错误"));
        assertFalse(s.isFinishing());
        // The pay-password form rejects a six-character value that contains a letter.
        steps(start(SetPayPwdActivity.class, null), SET, R.id.tv_set_pwd_sure, s("12345a", "12345a", str(R.string.psw_must_six)));
    }

    @Test
    public void payPasswordIsSetThenForgotten() throws Exception {
        signIn("10002");
        auth().savePhone("13800000002"); // the account typed at login
        SettingActivity set = start(SettingActivity.class, null);
        // For a user without a pay password, the settings screen offers to set one.
        waitFor(() -> shows(set, str(R.string.set_pay_pwd)));
        assertFalse(shows(set, str(R.string.edit_pay_psw))); // the row to change it is hidden
        tap(set, R.id.rl_forget_pay_pwd);
        PayPwdCodeActivity a = next(set);
        // The code screen is started with module 127. It shows the set-pay-password title and the
        // phone saved above.
        assertEquals(127, a.getIntent().getIntExtra("module", 0));
        assertTrue(shows(a, str(R.string.set_pay_pwd)) && shows(a, "13800000002"));
        fill(a, CODE, code(a, "13800000002"));
        tap(a, R.id.tv_login_code_next);
        SetPayPwdActivity s = next(a);
        fill(s, SET, "135790", "135790");
        tap(s, R.id.tv_set_pwd_sure);
        succeeds(s, R.string.set_success);
        // As with the login password, the set screen's result code finishes the code screen.
        shadowOf(a).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), null);
        assertTrue(a.isFinishing());

        SettingActivity again = start(SettingActivity.class, null);
        // Once a pay password exists, both the forgotten row and the change row show. The
        // forgotten row then opens a screen titled for recovery.
        waitFor(() -> shows(again, str(R.string.forget_pwd_pay)) && shows(again, str(R.string.edit_pay_psw)));
        tap(again, R.id.rl_forget_pay_pwd);
        assertTrue(shows(next(again), str(R.string.find_pay_pwd)));
    }

    @Test
    public void passwordsAreChangedFromSettings() throws Exception {
        signIn("10001");
        SettingActivity set = start(SettingActivity.class, null);
        waitFor(() -> shows(set, str(R.string.edit_pay_psw)));
        tap(set, R.id.rl_alter_login_pwd);
        EditPwdActivity e = next(set);
        // Both old passwords are 123456. The login password becomes abc12345 and the pay password
        // becomes 654321.
        fill(e, EDIT, "123456", "abc12345", "abc12345");
        tap(e, R.id.tv_alter_pwd_sure);
        succeeds(e, R.string.set_succuss);
        tap(set, R.id.ll_alter_pay_pwd);
        EditPayPwdActivity p = next(set);
        fill(p, EDIT, "123456", "654321", "654321");
        tap(p, R.id.tv_alter_pwd_sure);
        succeeds(p, R.string.set_succuss);

        auth().clearAuthBean();
        // Only the changed login password works afterwards.
        assertFalse(login("13800000001", "123456"));
        assertTrue(login("13800000001", "abc12345"));
    }

    @Test
    public void passwordChangeChecks() {
        signIn("10001");
        EditPwdActivity e = start(EditPwdActivity.class, null);
        // The change form checks current password, new, confirm, match, new equal to old, then the
        // all-digit rule.
        steps(e, EDIT, R.id.tv_alter_pwd_sure, s("", "", "", str(R.string.please_now_psw)),
                s("123456", "", "", str(R.string.input_new_passwrod)),
                s("123456", "abc12345", "", str(R.string.input_new_passwrod_again)),
                s("123456", "abc12345", "abc12346", str(R.string.psw_check_different)),
                s("123456", "123456", "123456", str(R.string.new_old_like)),
                s("123456", "12345678", "12345678", str(R.string.reset_pwd_regular_tips)));
        // The pay form's new value must be six digits; a letter fails it.
        steps(start(EditPayPwdActivity.class, null), EDIT, R.id.tv_alter_pwd_sure,
                s("123456", "12345a", "12345a", str(R.string.psw_must_six)));
    }

    @Test
    public void verifyPasswordHandsBackSixDigits() {
        VerifyPwdActivity a = start(VerifyPwdActivity.class, new Intent().putExtra("module", VerifyPwdActivity.MODE_NOMAL));
        tap(a, R.id.tv_forgetpsw);
        // The forgot link starts its screen with module 111.
        assertEquals(111, shadowOf(a).getNextStartedActivity().getIntExtra("module", 0));
        for (int key : new int[]{R.id.kb_2, R.id.kb_4, R.id.kb_6, R.id.kb_8, R.id.kb_0}) tap(a, key);
        tap(a, R.id.ll_commit);
        // Five digits (2, 4, 6, 8, 0) are refused with the error text.
        assertTrue(shows(a, str(R.string.pwd_error)));
        tap(a, R.id.kb_1);
        tap(a, R.id.kb_del); // five digits again: no password to hand back
        // Typing 1 and deleting it leaves 24680, so this commit neither shows a result nor closes.
        tap(a, R.id.ll_commit);
        assertFalse(a.isFinishing());
        // Adding 9 makes 246809, six digits, which is handed back in extra data with RESULT_OK.
        tap(a, R.id.kb_9);
        tap(a, R.id.ll_commit);
        assertTrue(a.isFinishing());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("246809", shadowOf(a).getResultIntent().getStringExtra("data"));

        signIn("10001"); // order-pay mode pays the order from the balance
        VerifyPwdActivity pay = start(VerifyPwdActivity.class, new Intent().putExtra("module", VerifyPwdActivity.MODE_ORDER_PAY).putExtra("orderId", 11L));
        typePwd(pay.getWindow().getDecorView(), "123456");
        tap(pay, R.id.ll_commit);
        waitFor(pay::isFinishing);
        // In order-pay mode a correct password closes the screen, and order 11's Status field then
        // reads 1.
        assertEquals(1, JSON.parseObject(OrderApi.order(11)).getIntValue("Status"));
    }

    @Test
    public void settingsShowVersionAboutAndLogOut() throws Exception {
        signIn("10001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        tap(home.get(), R.id.ll_my);
        tap(home.get(), R.id.ll_my_setting);
        SettingActivity set = next(home.get());
        waitFor(() -> shows(set, str(R.string.forget_pwd_pay)));

        tap(set, R.id.rl_setting_version); // the stand-in's InterNo 2 is above versionCode 1
        // The version row opens a dialog announcing a new version, with the release notes in it.
        waitFor(() -> texts(dialog()).contains(str(R.string.have_new_version)));
        assertTrue(texts(dialog()).contains("1. 修复已知问题\n2. 优化购物体验"));
        // The ignore button closes that dialog.
        clickText(dialog(), str(R.string.ignore));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tap(set, R.id.rl_about_us);
        Intent about = started(set, WebViewActivity.class);
        assertTrue(about.getStringExtra("data").contains("关于我们"));
        assertEquals(str(R.string.my_about), about.getStringExtra("title"));

        String token = auth().getToken();
        tap(set, R.id.tv_exit);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButtonRight().performClick();
        waitFor(set::isFinishing);
        assertFalse(auth().isLogin());
        assertNull(user());
        // The HomeActivity intent started on logout goes to the existing home as a new intent.
        // Home then starts the LOGIN action.
        home.newIntent(started(set, HomeActivity.class));
        assertEquals(LOGIN, shadowOf(home.get()).getNextStartedActivity().getAction());
        // the session ended on the server too: using it again is a rejected session
        auth().saveToken(token);
        start(SettingActivity.class, null);
        waitFor(() -> !auth().isLogin());
    }

    @Test
    public void rejectedSessionDropsTheLoginAndShowsHomeAsTourist() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home is built before sign-in, so it is already open when the session is found rejected.
        signIn("10001");
        Backend.reset(); // the stand-in forgets every session: this one has expired
        SettingActivity set = start(SettingActivity.class, null);
        waitFor(() -> !auth().isLogin());
        assertNull(user());
        // Losing the session also clears the push alias to an empty string.
        assertEquals("", JPushInterface.getAlias());
        home.newIntent(started(set, HomeActivity.class));
        // Home comes back on its first page and starts the LOGIN action.
        assertEquals(0, ((ViewPager) home.get().findViewById(R.id.viewpager_main)).getCurrentItem());
        assertEquals(LOGIN, shadowOf(home.get()).getNextStartedActivity().getAction());
    }
}
