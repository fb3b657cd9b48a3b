/*
 * Robolectric tests for the personal area. Each test signs in a stubbed user, opens screens by
 * clicking views, and then checks shown texts, started intents, dialogs and the values the stub
 * backend kept. Async loads are awaited with waitFor on a condition. The main looper clock is
 * advanced by hand only where a delayed finish or a snack's timing matters. Activities, sign-in,
 * waiting and text gathering come from the base class; the private helpers at the end read views
 * and drive the app's dialogs. Backend and PersonalApi hold the server-side state that assertions
 * read back after an action.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.data.bean.Notice;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.dialog.QrCodeDialog;
import cn.net.pribedor.atyg.home.ApplyResultActivity;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.mine.CollectActivity;
import cn.net.pribedor.atyg.home.mine.OpinionActivity;
import cn.net.pribedor.atyg.home.mine.SettingActivity;
import cn.net.pribedor.atyg.home.mine.address.AddressActivity;
import cn.net.pribedor.atyg.home.mine.mydata.UserInfoActivity;
import cn.net.pribedor.atyg.home.mine.news.CallCenterActivity;
import cn.net.pribedor.atyg.home.mine.news.NoticeActivity;
import cn.net.pribedor.atyg.home.mine.share.ShareActivity;
import cn.net.pribedor.atyg.home.mine.team.MyTeamActivity;
import cn.net.pribedor.atyg.home.mine.wallet.BalanceActivity;
import cn.net.pribedor.atyg.home.mine.wallet.EarnDetailActivity;
import cn.net.pribedor.atyg.home.mine.wallet.WalletActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyActivity;
import cn.net.pribedor.atyg.modules.order.OrderActivity;
import cn.net.pribedor.baseproject.common.ImageSelectActivity;
import cn.net.pribedor.baseproject.pull.PullListView;

import com.alibaba.fastjson.JSON;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stub.backend.Backend;
import stub.backend.PersonalApi;

/**
 * Robolectric simulates views, dialogs and intents on the JVM, so every started screen is only
 * recorded as an intent until a test builds it itself.
 */
@RunWith(RobolectricTestRunner.class)
// LEGACY: under NATIVE, BitmapFactory.decodeFile (the app compresses before upload) needs java.io opened.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PersonalTest extends AppTestBase {

    @Test
    public void personalTabShowsUserAndBalancesAndOpensEachRow() {
        // User 10001 is an area-level user with balances, so the QR frame and the agency row are
        // both shown for it.
        signIn("10001");
        HomeActivity home = home();
        // Both the earning and the ID texts arrive from an async load, so the test waits for them
        // before it checks the other user fields without waiting.
        waitFor(() -> "¥1280.50".equals(text(home, R.id.tv_my_earn)) && "ID：10001".equals(text(home, R.id.tv_user_id)));
        assertEquals("账号：13800000001", text(home, R.id.tv_user_mobile));
        assertEquals("区代", text(home, R.id.tv_user_level));
        assertEquals("¥356.00", text(home, R.id.tv_my_balance));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_agency).getVisibility());

        home.findViewById(R.id.fl_qr_code).performClick();
        // The QR frame opens a QrCodeDialog rather than a screen, so it is checked through the
        // latest shown dialog and is kept out of the row loop below.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrCodeDialog && ShadowDialog.getLatestDialog().isShowing());

        // rows and screens are parallel. The first 12 rows map to screens[i]. The last four are
        // order rows that all open OrderActivity.
        int[] rows = {R.id.ll_my_data, R.id.ll_my_setting, R.id.ll_my_location, R.id.ll_opinion, R.id.ll_my_wallet,
                R.id.ll_balance, R.id.ll_earning_detail, R.id.ll_personal_team, R.id.ll_my_collect, R.id.ll_system_notice,
                R.id.ll_personal_qr_code, R.id.ll_agency, R.id.ll_shop_all, R.id.ll_shop_wait_pay, R.id.ll_shop_wait_send,
                R.id.ll_shop_wait_goods};
        Class<?>[] screens = {UserInfoActivity.class, SettingActivity.class, AddressActivity.class, OpinionActivity.class,
                WalletActivity.class, BalanceActivity.class, EarnDetailActivity.class, MyTeamActivity.class,
                CollectActivity.class, NoticeActivity.class, ShareActivity.class, AgencyActivity.class};
        // For example, i = 13 is ll_shop_wait_pay, which must start OrderActivity with an int
        // extra "data" of 13 - 12 = 1.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // intent its own click started. Home stays in front because nothing is really
            // launched.
            Intent intent = shadowOf(home).getNextStartedActivity();
            // the order rows open the order list on tab 0 (all) to 3
            assertEquals((i < 12 ? screens[i] : OrderActivity.class).getName(), intent.getComponent().getClassName());
            // The first 12 screens carry no int "data" extra, so the -1 default comes back for
            // them.
            assertEquals(i < 12 ? -1 : i - 12, intent.getIntExtra("data", -1));
        }
    }

    @Test
    public void levelZeroHasNoQrOrAgencyAndCannotShare() {
        // User 10002 is a level-zero user.
        signIn("10002");
        HomeActivity home = home();
        waitFor(() -> "普通用户".equals(text(home, R.id.tv_user_level)));
        // The QR frame is GONE while the agency row is INVISIBLE, so the two views are hidden in
        // different ways and each is asserted as it is.
        assertEquals(View.GONE, home.findViewById(R.id.fl_qr_code).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_agency).getVisibility());
        home.findViewById(R.id.ll_personal_qr_code).performClick();
        waitFor(() -> snack(home, "亲~普通会员不能分享哦"));
        // Sharing is refused with a snack only, so no screen may have been started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void callCenterAsksThenDials() {
        // The call permission is granted before the click, so the dial path runs without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        signIn("10001");
        HomeActivity home = home();
        home.findViewById(R.id.ll_call_center).performClick();
        confirm("是否拨打客服电话？");
        // The dial intent is started only after the confirm dialog's right button, and possibly
        // later on the looper, so the test peeks until it appears and only then takes it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void callCenterScreenShowsQqWechatAndMail() {
        // The call-center screen needs no sign-in; its contact rows become visible once its data
        // has loaded.
        CallCenterActivity center = start(CallCenterActivity.class, null);
        waitFor(() -> center.findViewById(R.id.ll_email).getVisibility() == View.VISIBLE);
        assertEquals("kefu@portal.example", text(center, R.id.tv_email));
        assertEquals("800067890", text(center, R.id.tv_qq_2));
        assertEquals("atyg_kf02", text(center, R.id.tv_wechat_2));
    }

    @Test
    public void userInfoShowsUserAndTakesNewAvatar() {
        signIn("10002");
        HomeActivity home = home();
        home.findViewById(R.id.ll_my_data).performClick();
        UserInfoActivity info = next(home, UserInfoActivity.class);
        assertEquals("13800000002", text(info, R.id.tv_data_account));
        // The invite field shows the inviter's account, which is the account of user 10001 from
        // the first test.
        assertEquals("13800000001", text(info, R.id.tv_invite_id));
        assertEquals("10002", text(info, R.id.tv_user_id));
        waitFor(() -> "未认证".equals(text(info, R.id.tv_auth_status)));

        info.findViewById(R.id.rl_my_portrait).performClick();
        // The portrait click opens a photo menu as a PopupWindow, which is read from the
        // application's shadow rather than the activity's.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_photo_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(999, pick.requestCode);
        // The result data is the result that a real ImageSelectActivity produced in camera mode,
        // so UserInfoActivity handles the same intent it would get outside the test.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, takePhoto(pick.intent));

        // HeadUrl changes only after the upload has finished and the stored user has been
        // refreshed, so waiting on the upload path marks the end of the whole round trip.
        waitFor(() -> ((User) AuthRepository.getInstance().getAuthBean()).HeadUrl.contains("/img/up/"));
        String stored = JSON.parseObject(Backend.userInfo("10002")).getString("HeadUrl");
        // Only the end of the local HeadUrl is compared with the backend's stored path, so a
        // prefix on the local value does not fail the check.
        assertTrue(((User) AuthRepository.getInstance().getAuthBean()).HeadUrl.endsWith(stored));
    }

    @Test
    public void opinionCountsRefusesEmptyAndSubmits() {
        signIn("10001");
        OpinionActivity opinion = next(mine(R.id.ll_opinion), OpinionActivity.class);
        // An empty submit is refused before any confirm dialog is shown.
        opinion.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> snack(opinion, "提交内容不能为空"));
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText("希望增加夜间模式");
        // The counter follows the text length: the eight characters typed give 8.
        assertEquals("已输入8字", text(opinion, R.id.tv_opinion_num));
        opinion.findViewById(R.id.tv_sure).performClick();
        confirm("确定提交反馈吗？");
        waitFor(() -> snack(opinion, "感谢您的建议与意见"));
        // advices returns the user's stored feedback as a JSON array, so exactly one entry proves
        // a single submission.
        assertEquals("[\"希望增加夜间模式\"]", PersonalApi.advices("10001"));
        // The screen finishes after a delay; advancing the clock two seconds runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void noticesPageOnPullUp() {
        signIn("10001");
        NoticeActivity notices = next(mine(R.id.ll_system_notice), NoticeActivity.class);
        PullListView pull = notices.findViewById(R.id.pv);
        ListView list = pull.getRefreshableView();
        // The first page holds 10 notices. After a pull-up the second page adds 2 more, for 12.
        waitFor(() -> rows(list) == 10);
        // Header rows come before the data, so the item at the header count is the first notice.
        assertEquals("隐私政策更新", ((Notice) list.getAdapter().getItem(list.getHeaderViewsCount())).Title);
        pullUpAtEnd(pull);
        waitFor(() -> rows(list) == 12);
        notices.InitNoticesSuccess(null, 2); // a later page without Data keeps the rows
        assertEquals(12, rows(list));
    }

    @Test
    public void shareShowsInviteNoAndShareAnswers() {
        signIn("10001");
        HomeActivity home = home();
        // Sharing is refused for level zero, so the level must have loaded before the row is
        // clicked.
        waitFor(() -> "区代".equals(text(home, R.id.tv_user_level)));
        home.findViewById(R.id.ll_personal_qr_code).performClick();
        ShareActivity share = next(home, ShareActivity.class);
        waitFor(() -> "邀请码：10001".equals(text(share, R.id.tv_invite_no)));
        // The invite number and the QR image load separately, so each is awaited on its own.
        waitFor(() -> ((ImageView) share.findViewById(R.id.iv_share_qr)).getDrawable() != null);

        share.findViewById(R.id.tv_share).performClick();
        // The share link carries the user's ID as the inviter parameter.
        assertEquals("http://portal.example/mobile/register.html?inviter=10001", share.mShareContent.getUrl());
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_platforms)).getChildAt(0).performClick();
        waitFor(() -> snack(share, "分享失败"));
        // The clock moves two seconds so that the failure snack's time passes before the cancel
        // snack is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        share.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_cancel).performClick();
        waitFor(() -> snack(share, "分享已取消"));
    }

    @Test
    public void newInviterAndPagedTeam() {
        // User 10091 has no inviter and no team, so the referrer button is shown and the team
        // count is zero.
        signIn("10091");
        MyTeamActivity team = next(mine(R.id.ll_personal_team), MyTeamActivity.class);
        TextView referrer = team.findViewById(R.id.tv_my_referrer);
        waitFor(() -> referrer.getVisibility() == View.VISIBLE);
        assertEquals("0", text(team, R.id.tv_team_number));
        referrer.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // With the input empty, the right button leaves the dialog open.
        input.findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(input.isShowing());
        type(input, "13800000001");
        waitFor(() -> "推荐人：10001".equals(referrer.getText().toString()));
        // Once an inviter is set, the button is disabled, so an inviter can be chosen only once.
        assertFalse(referrer.isEnabled());

        signIn("10001");
        MyTeamActivity inviter = next(mine(R.id.ll_personal_team), MyTeamActivity.class);
        PullListView pull = inviter.findViewById(R.id.pr_team);
        ListView list = pull.getRefreshableView();
        // User 10001 now has four team members, including 10091; the first page shows three of
        // them and a pull-up brings the fourth.
        waitFor(() -> rows(list) == 3);
        assertEquals("4", text(inviter, R.id.tv_team_number));
        assertEquals("13800000091", ((User) list.getAdapter().getItem(list.getHeaderViewsCount())).Mobile);
        pullUpAtEnd(pull);
        waitFor(() -> rows(list) == 4);
        inviter.InitTeamsSuccess(null, 2, 4, ""); // a later page without Data keeps the rows
        assertEquals(4, rows(list));
    }

    @Test
    public void changeInviterRefusals() {
        signIn("10001");
        MyTeamActivity team = next(mine(R.id.ll_personal_team), MyTeamActivity.class);
        TextView referrer = team.findViewById(R.id.tv_my_referrer);
        waitFor(() -> referrer.getVisibility() == View.VISIBLE);
        // Each case pairs an entered account with the refusal snack it must produce. The third
        // case is 10002, who is already in 10001's team.
        String[][] cases = {{"13900000000", "推荐人不存在"}, {"13800000001", "推荐人不能是自己"},
                {"13800000002", "推荐人不能是自己团队的成员"}};
        for (String[] c : cases) {
            referrer.performClick();
            type(ShadowDialog.getLatestDialog(), c[0]);
            waitFor(() -> snack(team, c[1]));
        }
        // After three refusals the button stays enabled, and the backend still stores no inviter.
        assertTrue(referrer.isEnabled());
        assertEquals("", JSON.parseObject(Backend.userInfo("10001")).getString("InviterId"));
    }

    @Test
    public void webViewModesAndPayBridge() {
        String url = "http://portal.example/activity.html", payUrl = "http://api.shop-one.example/Pay/GhtNet?orderId=1";
        // module 0 loads data as a URL, module 1 loads it as HTML with a base URL, and module 2 is
        // the pay page.
        assertEquals(url, shadowOf(webView(start(WebViewActivity.class, web(WebViewActivity.class, 0, url)))).getLastLoadedUrl());
        WebViewActivity html = start(WebViewActivity.class, web(WebViewActivity.class, 1, "<h3>关于我们</h3>"));
        assertEquals("<h3>关于我们</h3>", shadowOf(webView(html)).getLastLoadDataWithBaseURL().data);

        WebViewActivity pay = start(WebViewActivity.class, web(WebViewActivity.class, 2, payUrl));
        WebView web = webView(pay);
        ShadowWebView page = shadowOf(web);
        // The shadow WebView loads nothing, so the page-finished callback is called by hand. The
        // client answers by loading a javascript: URL that hands the body HTML to the bridge.
        page.getWebViewClient().onPageFinished(web, payUrl);
        assertEquals("javascript:window.HtmlInteracAndroid.PaySuccess(document.body.innerHTML);", page.getLastLoadedUrl());
        // the page's script calls the object added under that name
        Object bridge = page.getJavascriptInterface("HtmlInteracAndroid");
        // A body without the success wording must leave the pay screen open. A body with it
        // finishes the screen with RESULT_OK.
        paySuccess(bridge, "<p>支付处理中</p>");
        assertFalse(pay.isFinishing());
        paySuccess(bridge, "<p>您已经付款成功</p>");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void agreementNeedsTheBoxTicked() {
        WebViewSureActivity sure = start(WebViewSureActivity.class, web(WebViewSureActivity.class, 1, "<p>托管协议</p>"));
        // Without the box ticked, the sure button only shows a snack and the screen stays.
        sure.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> snack(sure, "请先阅读并勾选同意协议"));
        assertFalse(sure.isFinishing());
        ((CheckBox) sure.findViewById(R.id.cb_agreement)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sure.findViewById(R.id.tv_sure).performClick();
        assertTrue(sure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sure).getResultCode());
    }

    @Test
    public void applyResultReturnsHome() {
        ApplyResultActivity result = start(ApplyResultActivity.class, null);
        result.findViewById(R.id.tv_return_main).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries data = true and module 0, and the result screen finishes itself
        // after starting it.
        assertTrue(home.getBooleanExtra("data", false));
        assertEquals(0, home.getIntExtra("module", -1));
        assertTrue(result.isFinishing());
    }

    /** The confirm dialog says text; its right button is tapped. */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The wording is compared exactly, so a changed message fails here rather than in a later
        // wait.
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_right).performClick();
    }

    private static String text(Activity activity, int id) {
        // The view must exist and be a TextView, or the cast or getText throws and the test fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean snack(Activity activity, String message) {
        // Any view under the decor view that shows the message counts, whether or not it is a
        // snackbar.
        return texts(activity.getWindow().getDecorView()).contains(message);
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static Intent web(Class<?> screen, int module, String data) {
        // The screens read "module" to choose their mode and "data" as the URL or HTML.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("module", module).putExtra("data", data);
    }

    /** A call of the page's bridge object, as its script sends it. */
    private static void paySuccess(Object bridge, String body) {
        try {
            // The bridge's type is not referenced here, so PaySuccess is found by reflection;
            // getMethod finds only a public method.
            bridge.getClass().getMethod("PaySuccess", String.class).invoke(bridge, body);
        } catch (ReflectiveOperationException e) {
            // A missing method and an exception thrown inside PaySuccess are both rethrown as an
            // AssertionError, so the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }

    /** Types into the input dialog and taps its OK button. */
    private static void type(Dialog dialog, String text) {
        // The dialog has no ID on its input field. The EditText is taken as the sibling right
        // after the content text, so this depends on that layout order.
        View content = dialog.findViewById(R.id.tv_dialog_content);
        ViewGroup parent = (ViewGroup) content.getParent();
        ((EditText) parent.getChildAt(parent.indexOfChild(content) + 1)).setText(text);
        dialog.findViewById(R.id.tv_dialog_right).performClick();
    }


    /** Rows of the list, without its header and footer rows. */
    private static int rows(ListView list) {
        // A null adapter counts as 0. Otherwise headers and footers are subtracted: an adapter
        // count of 12 with one header and one footer gives 10.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Runs ImageSelectActivity in camera mode with a camera app that returns a small picture. */
    private static Intent takePhoto(Intent intent) {
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so the capture intent resolves
        // when ImageSelectActivity starts it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(select).getNextStartedActivityForResult();
        // The 120×120 bitmap is returned in the "data" extra, the form in which a camera returns a
        // thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        shadowOf(select).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // ImageSelectActivity's own result intent is what the caller passes on to
        // UserInfoActivity.
        return shadowOf(select).getResultIntent();
    }
}
