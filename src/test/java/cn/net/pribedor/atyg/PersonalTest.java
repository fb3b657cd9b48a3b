package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stub.backend.Backend;
import stub.backend.PersonalApi;

@RunWith(RobolectricTestRunner.class)
// LEGACY: under NATIVE, BitmapFactory.decodeFile (the app compresses before upload) needs java.io opened.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PersonalTest extends AppTestBase {

    @Test
    public void personalTabShowsTheUserAndItsBalancesAndEachRowOpensItsScreen() {
        signIn("10001");
        HomeActivity home = home();
        TextView id = home.findViewById(R.id.tv_user_id);
        waitFor(() -> "ID：10001".equals(id.getText().toString()));
        waitFor(() -> "¥1280.50".equals(text(home, R.id.tv_my_earn)));
        assertEquals("账号：13800000001", text(home, R.id.tv_user_mobile));
        assertEquals("区代", text(home, R.id.tv_user_level));
        assertEquals("¥356.00", text(home, R.id.tv_my_balance));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_agency).getVisibility());

        home.findViewById(R.id.fl_qr_code).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrCodeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.ll_my_data, UserInfoActivity.class);
        rows.put(R.id.ll_my_setting, SettingActivity.class);
        rows.put(R.id.ll_my_location, AddressActivity.class);
        rows.put(R.id.ll_opinion, OpinionActivity.class);
        rows.put(R.id.ll_my_wallet, WalletActivity.class);
        rows.put(R.id.ll_balance, BalanceActivity.class);
        rows.put(R.id.ll_earning_detail, EarnDetailActivity.class);
        rows.put(R.id.ll_personal_team, MyTeamActivity.class);
        rows.put(R.id.ll_my_collect, CollectActivity.class);
        rows.put(R.id.ll_system_notice, NoticeActivity.class);
        rows.put(R.id.ll_personal_qr_code, ShareActivity.class);
        rows.put(R.id.ll_agency, AgencyActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            home.findViewById(row.getKey()).performClick();
            assertEquals(row.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        int[] orders = {R.id.ll_shop_all, R.id.ll_shop_wait_pay, R.id.ll_shop_wait_send, R.id.ll_shop_wait_goods};
        for (int i = 0; i < orders.length; i++) {
            home.findViewById(orders[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("data", -1));
        }
    }

    @Test
    public void ordinaryMemberHasNoQrAgencyOrBadgesAndCannotShare() {
        signIn("10002");
        HomeActivity home = home();
        waitFor(() -> "普通用户".equals(text(home, R.id.tv_user_level)));
        assertEquals(View.GONE, home.findViewById(R.id.fl_qr_code).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_agency).getVisibility());
        for (int badge : new int[]{R.id.tv_shop_wait_pay_num, R.id.tv_shop_wait_send_num, R.id.tv_shop_wait_goods_num}) {
            assertTrue(home.findViewById(badge).getVisibility() != View.VISIBLE);
        }
        home.findViewById(R.id.ll_personal_qr_code).performClick();
        waitFor(() -> snack(home, "亲~普通会员不能分享哦"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void callCenterAsksThenDialsTheSupportNumber() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        signIn("10001");
        HomeActivity home = home();
        home.findViewById(R.id.ll_call_center).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打客服电话？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void callCenterScreenShowsTheQqWechatAndMailRows() {
        CallCenterActivity center = start(CallCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), CallCenterActivity.class));
        waitFor(() -> center.findViewById(R.id.ll_email).getVisibility() == View.VISIBLE);
        assertEquals("kefu@portal.example", text(center, R.id.tv_email));
        assertEquals("800012345", text(center, R.id.tv_qq_1));
        assertEquals("800067890", text(center, R.id.tv_qq_2));
        assertEquals("atyg_kf01", text(center, R.id.tv_wechat_1));
        assertEquals("atyg_kf02", text(center, R.id.tv_wechat_2));
        for (int row : new int[]{R.id.ll_QQ_1, R.id.ll_QQ_2, R.id.ll_wechat_1, R.id.ll_wechat_2}) {
            assertEquals(View.VISIBLE, center.findViewById(row).getVisibility());
        }
    }

    @Test
    public void userInfoShowsTheStoredUserAndTakesANewAvatarFromTheCamera() {
        signIn("10002");
        HomeActivity home = home();
        home.findViewById(R.id.ll_my_data).performClick();
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        UserInfoActivity info = controller.get();
        assertEquals("13800000002", text(info, R.id.tv_data_account));
        assertEquals("13800000001", text(info, R.id.tv_invite_id));
        assertEquals("10002", text(info, R.id.tv_user_id));
        waitFor(() -> "未认证".equals(text(info, R.id.tv_auth_status)));

        info.findViewById(R.id.rl_my_portrait).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_photo_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        Intent photo = takePhoto(pick.intent);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, photo);

        waitFor(() -> ((User) AuthRepository.getInstance().getAuthBean()).HeadUrl.contains("/img/up/"));
        String head = ((User) AuthRepository.getInstance().getAuthBean()).HeadUrl;
        assertTrue(head.endsWith(JSON.parseObject(Backend.userInfo("10002")).getString("HeadUrl")));
    }

    @Test
    public void opinionCountsAndRefusesEmptyThenSubmits() {
        signIn("10001");
        OpinionActivity opinion = next(mine(R.id.ll_opinion), OpinionActivity.class);
        opinion.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> snack(opinion, "提交内容不能为空"));
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText("希望增加夜间模式");
        assertEquals("已输入8字", text(opinion, R.id.tv_opinion_num));
        opinion.findViewById(R.id.tv_sure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定提交反馈吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        waitFor(() -> snack(opinion, "感谢您的建议与意见"));
        assertEquals("[\"希望增加夜间模式\"]", PersonalApi.advices("10001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(opinion.isFinishing());
    }

    @Test
    public void noticesLoadNewestFirstAndPageOnPullUp() {
        signIn("10001");
        NoticeActivity notices = next(mine(R.id.ll_system_notice), NoticeActivity.class);
        PullListView pull = notices.findViewById(R.id.pv);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 10);
        assertEquals("隐私政策更新", ((Notice) list.getAdapter().getItem(list.getHeaderViewsCount())).Title);
        pullUp(pull);
        waitFor(() -> rows(list) == 12);
    }

    @Test
    public void shareShowsTheInviteNumberAndReportsTheShareSdksAnswers() {
        signIn("10001");
        HomeActivity home = home();
        waitFor(() -> "区代".equals(text(home, R.id.tv_user_level)));
        home.findViewById(R.id.ll_personal_qr_code).performClick();
        ShareActivity share = next(home, ShareActivity.class);
        waitFor(() -> "邀请码：10001".equals(text(share, R.id.tv_invite_no)));
        waitFor(() -> ((ImageView) share.findViewById(R.id.iv_share_qr)).getDrawable() != null);

        share.findViewById(R.id.tv_share).performClick();
        assertEquals("http://portal.example/mobile/register.html?inviter=10001", share.mShareContent.getUrl());
        ViewGroup platforms = ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_platforms);
        platforms.getChildAt(0).performClick();
        waitFor(() -> snack(share, "分享失败"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        share.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_cancel).performClick();
        waitFor(() -> snack(share, "分享已取消"));
    }

    @Test
    public void memberWithoutInviterSetsOneAndJoinsTheInvitersPagedTeam() {
        signIn("10091");
        MyTeamActivity team = next(mine(R.id.ll_personal_team), MyTeamActivity.class);
        TextView referrer = team.findViewById(R.id.tv_my_referrer);
        waitFor(() -> referrer.getVisibility() == View.VISIBLE);
        assertEquals("0", text(team, R.id.tv_team_number));
        referrer.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(input.isShowing());
        type(input, "13800000001");
        waitFor(() -> "推荐人：10001".equals(referrer.getText().toString()));
        assertFalse(referrer.isEnabled());

        signIn("10001");
        MyTeamActivity inviter = next(mine(R.id.ll_personal_team), MyTeamActivity.class);
        PullListView pull = inviter.findViewById(R.id.pr_team);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 3);
        assertEquals("4", text(inviter, R.id.tv_team_number));
        assertEquals("13800000091", ((User) list.getAdapter().getItem(list.getHeaderViewsCount())).Mobile);
        pullUp(pull);
        waitFor(() -> rows(list) == 4);
    }

    @Test
    public void changeInviterRefusesAnUnknownNumberTheUserAndTheUsersOwnTeam() {
        signIn("10001");
        MyTeamActivity team = next(mine(R.id.ll_personal_team), MyTeamActivity.class);
        TextView referrer = team.findViewById(R.id.tv_my_referrer);
        waitFor(() -> referrer.getVisibility() == View.VISIBLE);
        String[][] cases = {{"13900000000", "推荐人不存在"}, {"13800000001", "推荐人不能是自己"},
                {"13800000002", "推荐人不能是自己团队的成员"}};
        for (String[] c : cases) {
            referrer.performClick();
            type(ShadowDialog.getLatestDialog(), c[0]);
            waitFor(() -> snack(team, c[1]));
        }
        assertTrue(referrer.isEnabled());
        assertEquals("", JSON.parseObject(Backend.userInfo("10001")).getString("InviterId"));
    }

    @Test
    public void webViewLoadsAUrlOrHtmlAndAPayPageReportsThePaymentThroughTheBridge() {
        WebViewActivity url = start(WebViewActivity.class, web(WebViewActivity.class, 0, "http://portal.example/activity.html"));
        assertEquals("http://portal.example/activity.html", shadowOf((WebView) url.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("网页", text(url, R.id.tv_toolbar_center));
        WebViewActivity html = start(WebViewActivity.class, web(WebViewActivity.class, 1, "<h3>关于我们</h3>"));
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("<h3>关于我们</h3>", data.data);
        assertEquals("text/html", data.mimeType);

        String payUrl = "http://api.shop-one.example/Pay/GhtNet?orderId=1";
        WebViewActivity pay = start(WebViewActivity.class, web(WebViewActivity.class, 2, payUrl));
        WebView web = pay.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(payUrl, page.getLastLoadedUrl());
        page.getWebChromeClient().onProgressChanged(web, 100);
        // The bridge object the page gets under the name its scripts call carries PaySuccess.
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:(function(){if(window.HtmlInteracAndroid&&"));
        assertTrue(page.getLastLoadedUrl().contains("o.PaySuccess=function"));
        page.getWebViewClient().onPageFinished(web, payUrl);
        assertEquals("javascript:window.HtmlInteracAndroid.PaySuccess(document.body.innerHTML);", page.getLastLoadedUrl());
        // The page runs that script: the bridge object's call arrives as a prompt.
        prompt(web, "PaySuccess", "<p>支付处理中</p>");
        assertFalse(pay.isFinishing());
        prompt(web, "PaySuccess", "<p>您已经付款成功</p>");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void agreementScreenConfirmsOnlyOnceTheBoxIsTicked() {
        WebViewSureActivity sure = start(WebViewSureActivity.class, web(WebViewSureActivity.class, 1, "<p>托管协议</p>"));
        assertEquals("<p>托管协议</p>", shadowOf((WebView) sure.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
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
    public void applyResultReturnsToTheHomeScreen() {
        ApplyResultActivity result = start(ApplyResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyResultActivity.class));
        result.findViewById(R.id.tv_return_main).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("data", false));
        assertEquals(0, home.getIntExtra("module", -1));
        assertTrue(result.isFinishing());
    }

    // ----------------------------------------------------------------------------------------

    private static HomeActivity home() {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_my).performClick();
        waitFor(() -> home.findViewById(R.id.ll_my_wallet) != null);
        return home;
    }

    private static HomeActivity mine(int id) {
        HomeActivity home = home();
        home.findViewById(id).performClick();
        return home;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean snack(Activity activity, String message) {
        return texts(activity.getWindow().getDecorView()).contains(message);
    }

    private static Intent web(Class<?> screen, int module, String data) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "网页").putExtra("module", module).putExtra("data", data);
    }

    /** A call of the page's bridge object, as its script sends it. */
    private static void prompt(WebView web, String method, String arg) {
        String call = "{\"method\":\"" + method + "\",\"types\":\"_S\",\"args\":[" + JSON.toJSONString(arg) + "]}";
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, "", call, "", result));
        assertEquals(200, JSON.parseObject(result.getStringResult()).getIntValue("code"));
    }

    /** Types into the input dialog and taps its OK button. */
    private static void type(Dialog dialog, String text) {
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        dialog.findViewById(R.id.tv_dialog_right).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Rows of the list, without its header and footer rows. */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Lays the list out, scrolls it to its end and drags it up. */
    private static void pullUp(PullListView pull) {
        ListView list = pull.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 250, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            pull.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Runs ImageSelectActivity in camera mode with a camera app that returns a small picture. */
    private static Intent takePhoto(Intent intent) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        shadowOf(select).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        return shadowOf(select).getResultIntent();
    }
}
