/*
 * Takes PayActivity from its two entries, a submitted shop order and a wallet recharge sheet,
 * through each pay way to ResultActivity, then checks the backend rows the pay changed: orders,
 * pays, internalMoves and the user's Account. The pay way list fills only after a request, so
 * ways() runs before any tap. Balance and earnings pays type a password into a popup; WeChat,
 * Alipay, the gateway and offline pay end in a broadcast, a WebView page or an activity result
 * that the test delivers by hand. User 10001 starts at 356 of balance, so paying 69 leaves 287 and
 * a 100 recharge makes 456.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.mine.wallet.RechargeActivity;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.home.shop.SubmitOrderActivity;
import cn.net.pribedor.atyg.home.shop.car.ShopCarActivity;
import cn.net.pribedor.atyg.modules.order.OrderActivity;
import cn.net.pribedor.atyg.modules.password.PayPwdCodeActivity;
import cn.net.pribedor.atyg.modules.pay.OfflinePayActivity;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.atyg.modules.pay.ResultActivity;
import cn.net.pribedor.baseproject.common.ImageSelectActivity;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.CartApi;
import stub.backend.OrderApi;
import stub.backend.WalletApi;

/** The pay screen from a submitted order and from a recharge: balance, WeChat, Alipay, gateway, offline, result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
// LEGACY: the voucher picked for the offline pay is a PNG written with Bitmap.compress.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PayTest extends AppTestBase {

    static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Matches a whole text only, not a substring.
     */
    static boolean shows(Activity a, String text) {
        return texts(decor(a)).contains(text);
    }

    static JSONArray rows(String list, String userId) {
        return JSON.parseArray(CartApi.rows(list, userId));
    }

    static JSONObject account(String userId) {
        // The "users" list of a user holds one row, whose Account carries InternalBalance and
        // Balance.
        return rows("users", userId).getJSONObject(0).getJSONObject("Account");
    }

    static JSONObject last(JSONArray a) {
        // The newest row, so an order submitted during the test is read at the end; an empty array
        // throws.
        return a.getJSONObject(a.size() - 1);
    }

    /** The pay way names, once PaymentValid has answered. */
    static List<String> ways(PayActivity pay) {
        ViewGroup box = pay.findViewById(R.id.ll_payway_container);
        waitFor(() -> box.getChildCount() > 0);
        return texts(box);
    }

    static void tapWay(PayActivity pay, String name) {
        ViewGroup box = pay.findViewById(R.id.ll_payway_container);
        for (int i = 0; i < box.getChildCount(); i++)
            if (texts(box.getChildAt(i)).contains(name)) box.getChildAt(i).performClick();
        idle(50);
    }

    /** Balance pay: the pay password typed into PwdPop once it shows. */
    static void payWithPassword(PayActivity pay, String way, String pwd) {
        tapWay(pay, way);
        PopupWindow[] p = new PopupWindow[1];
        // The popup is taken from the application's shadow and must also be showing, so an earlier
        // dismissed popup is not typed into.
        waitFor(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0].isShowing());
        typePwd(p[0].getContentView(), pwd);
    }

    /** Waits for the snack, then lets it time out. */
    static void snack(Activity a, String text) {
        waitFor(() -> shows(a, text));
        // The 2 s idle lets the snack go, so a later shows() for the same text can't match the old
        // one.
        idle(2000);
    }

    /** Buys the product now from its page, as the user does: the pay screen of the submitted order. */
    static PayActivity buyNow(ProductDetailActivity d, String name) {
        waitFor(() -> shows(d, name));
        d.findViewById(R.id.tv_go_pay).performClick();
        SubmitOrderActivity order = next(d, SubmitOrderActivity.class);
        // Submitting waits for the total, which appears once the order preview has loaded.
        waitFor(() -> !((TextView) order.findViewById(R.id.tv_sure_order_total)).getText().toString().isEmpty());
        order.findViewById(R.id.tv_submit_order).performClick();
        return next(order, PayActivity.class);
    }

    /** A recharge of the amount from RechargeActivity (as the wallet opens it): the pay screen of its sheet. */
    static PayActivity recharge(String amount) {
        RechargeActivity r = start(RechargeActivity.class, null);
        ((EditText) r.findViewById(R.id.et_num)).setText(amount);
        r.findViewById(R.id.tv_sure).performClick();
        return next(r, PayActivity.class);
    }

    /** The next activity started for that request code (plain starts are listed too, with -1). */
    static IntentForResult forResult(Activity from, int requestCode) {
        IntentForResult[] found = new IntentForResult[1];
        waitFor(() -> {
            // Drains started activities one at a time, dropping those with other request codes,
            // until one matches; the dropped ones are consumed, so a later getNextStartedActivity
            // no longer sees them.
            for (IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null; )
                if (i.requestCode == requestCode) return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    /** A link on the page's own site loads in the view; another site's opens in the browser, away from the bridge. */
    /** A pay page follows the gateway to other sites; any other page sends them to the browser. */
    static void linksLeaveForOtherSites(Activity web, String url) {
        WebView view = web.findViewById(R.id.webview);
        // The same URL with another query step stays in the view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "&step=2");
        assertEquals(url + "&step=2", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/");
        // Either way the foreign URL must surface, as the view's last load or as the data of the
        // started intent.
        assertEquals("http://elsewhere.example/", web.getIntent().getIntExtra("module", 0) == WebViewActivity.Pay
                ? shadowOf(view).getLastLoadedUrl() : shadowOf(web).getNextStartedActivity().getDataString());
    }

    static ResultActivity result(Activity pay, boolean ok, String code) {
        ResultActivity result = next(pay, ResultActivity.class);
        // Defaulting to !ok makes a missing "data" extra fail the check whichever outcome is
        // expected.
        assertEquals(ok, result.getIntent().getBooleanExtra("data", !ok));
        assertEquals(code, result.getIntent().getStringExtra("module"));
        return result;
    }

    @Test
    public void balancePayOfASubmittedOrderRefusesAWrongPasswordThenPaysAndClosesTheProductPage() {
        signIn("10001");
        ProductDetailActivity d = start(ProductDetailActivity.class, new Intent().putExtra("data", 1012L));
        PayActivity pay = buyNow(d, "瑜伽垫 6mm");
        assertEquals(124, pay.getIntent().getIntExtra("module", 0));
        assertEquals("¥69.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(Arrays.asList("余额支付", "微信支付", "支付宝支付", "网关支付", "线下支付"), ways(pay));
        payWithPassword(pay, "余额支付", "111111");
        snack(pay, "支付密码错误");
        // A wrong password leaves the order unpaid, Status 0.
        assertEquals(0, last(rows("orders", "10001")).getIntValue("Status"));
        payWithPassword(pay, "余额支付", "12"); // a tap outside drops the digits
        CartTest.popup().dismiss();

        payWithPassword(pay, "余额支付", "123456");
        ResultActivity result = result(pay, true, "BalanPay");
        assertTrue(pay.isFinishing());
        assertTrue(d.isFinishing()); // the paid order's product page closes
        assertTrue(texts(decor(result)).containsAll(Arrays.asList("支付成功", "返回首页", "订单详情")));
        JSONObject order = last(rows("orders", "10001"));
        assertEquals(1, order.getIntValue("Status"));
        assertTrue(order.getLongValue("PayTime") > 0);
        // 356 less the order's 69 leaves 287.
        assertEquals(287.0, account("10001").getDoubleValue("InternalBalance"), 0.001);
        JSONObject move = last(rows("internalMoves", "10001"));
        // The balance move is -69, explained as a purchase, with the order id as BusId.
        assertEquals(Arrays.asList(-69.0, "购物消费", order.getString("OrderId")),
                Arrays.asList(move.getDoubleValue("ChangeAmt"), move.getString("Explain"), move.getString("BusId")));

        result.findViewById(R.id.tv_right_result).performClick();
        Intent list = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), list.getComponent().getClassName());
        // The result's right button opens the order list with "data" 0 and closes itself.
        assertEquals(0, list.getIntExtra("data", -1));
        assertTrue(result.isFinishing());
    }

    @Test
    public void submittedOrdersOfSeveralVendorsListThePayWaysAndWeChatIsNotInstalled() {
        signIn("10002");
        ShopCarActivity cart = start(ShopCarActivity.class, null);
        waitFor(() -> shows(cart, "哑光口红"));
        cart.findViewById(R.id.ll_all_select).performClick();
        cart.findViewById(R.id.tv_go_pay).performClick();
        SubmitOrderActivity order = next(cart, SubmitOrderActivity.class);
        waitFor(() -> shows(order, "¥315.00"));
        order.findViewById(R.id.tv_submit_order).performClick();
        PayActivity pay = next(order, PayActivity.class);
        long[] ids = pay.getIntent().getLongArrayExtra("orderId");
        // The cart's goods come from three vendors, so three orders are submitted and paid
        // together.
        assertEquals(3, ids.length);
        assertEquals(Arrays.asList("余额支付", "微信支付", "支付宝支付", "网关支付", "线下支付"), ways(pay));
        ViewGroup box = pay.findViewById(R.id.ll_payway_container);
        waitFor(() -> ((ImageView) box.getChildAt(4).findViewById(R.id.iv_pay_pic)).getDrawable() != null); // the icon PayIco names

        tapWay(pay, "微信支付");
        snack(pay, "请先安装微信");
        assertFalse(pay.isFinishing());
        // Even without WeChat installed a pay row is stored: WXPAY, status 0.
        JSONObject started = rows("pays", "10002").getJSONObject(0);
        // BusId joins the three order ids with commas, and PayAmt is their 315 total.
        assertEquals(Arrays.asList("WXPAY", ids[0] + "," + ids[1] + "," + ids[2], 315.0, 0), Arrays.asList(started.getString("PayCode"),
                started.getString("BusId"), started.getDoubleValue("PayAmt"), started.getIntValue("Status")));
        for (long id : ids) assertEquals(0, JSON.parseObject(OrderApi.order(id)).getIntValue("Status"));

        // WeChat's answer comes from within the app: another app's is not heard, nor is any by a closed pay screen
        ActivityController<PayActivity> closed = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup();
        ways(closed.get());
        closed.destroy();
        // An app-wide broadcast goes unheard, since the screen listens through
        // LocalBroadcastManager.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("WXPayResult"));
        idle(100);
        assertFalse(pay.isFinishing());
        // The local broadcast with code -2 ends in a failed result for WXPAY.
        LocalBroadcastManager.getInstance(pay).sendBroadcast(new Intent("WXPayResult").putExtra("data", -2));
        result(pay, false, "WXPAY");
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void rechargePaidFromEarningsCreditsTheBalance() {
        signIn("10001");
        PayActivity pay = recharge("100");
        // A recharge offers earnings in the first place, where an order offers balance.
        assertEquals(Arrays.asList("收益支付", "微信支付", "支付宝支付", "网关支付", "线下支付"), ways(pay));
        List<URI> sent = new ArrayList<>();
        AccountTest.net(sent::add, () -> {
            payWithPassword(pay, "收益支付", "123456");
            result(pay, true, "BalanPay");
        });
        assertTrue(sent.toString().contains("OrderPayGet") && !sent.toString().contains("payPsd")); // the password goes in the body
        assertEquals(1, JSON.parseObject(WalletApi.sheet(pay.getIntent().getLongExtra("orderId", -1))).getIntValue("Status"));
        JSONObject acc = account("10001");
        // 356 plus the 100 recharged.
        assertEquals(456.0, acc.getDoubleValue("InternalBalance"), 0.001);
        assertEquals(1180.5, acc.getDoubleValue("Balance"), 0.001);
        JSONObject move = last(rows("internalMoves", "10001"));
        assertEquals(Arrays.asList(100.0, "余额充值"), Arrays.asList(move.getDoubleValue("ChangeAmt"), move.getString("Explain")));
    }

    @Test
    public void alipayAnswersCancelledAndTheResultGoesHomeOrBackToPayAgain() {
        signIn("10001");
        PayActivity pay = recharge("50");
        ways(pay);
        tapWay(pay, "支付宝支付");
        // Alipay answers cancelled: a failed result while the pay screen stays open and the sheet
        // stays unpaid.
        ResultActivity result = result(pay, false, "ALIPAY");
        assertTrue(texts(decor(result)).containsAll(Arrays.asList("支付失败", "返回首页", "重新支付")));
        assertFalse(pay.isFinishing());
        assertEquals(0, JSON.parseObject(WalletApi.sheet(pay.getIntent().getLongExtra("orderId", -1))).getIntValue("Status"));
        assertTrue(rows("pays", "10001").getJSONObject(0).getString("PayCode").equals("ALIPAY"));

        result.findViewById(R.id.tv_left_result).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The left button goes home with "data" true; the right one starts nothing and just
        // finishes, back to the pay screen.
        assertTrue(home.getBooleanExtra("data", false));
        result.findViewById(R.id.tv_right_result).performClick();
        assertNull(shadowOf(result).getNextStartedActivity());
        assertTrue(result.isFinishing()); // back on the pay screen
    }

    @Test
    public void gatewayOpensThePayPageAndItsResultComesBack() throws Exception {
        signIn("10001");
        PayActivity pay = recharge("80");
        ways(pay);
        tapWay(pay, "网关支付");
        // The gateway page is started with the same request code as offline pay, so its answer
        // comes back on that path.
        IntentForResult page = forResult(pay, PayActivity.REQUEST_CODE_OFFLINE_SELF);
        assertEquals(Arrays.asList(WebViewActivity.class.getName(), "网关支付", 2), Arrays.asList(page.intent.getComponent().getClassName(),
                page.intent.getStringExtra("title"), page.intent.getIntExtra("module", 0)));
        WebViewActivity web = start(WebViewActivity.class, page.intent);
        String url = page.intent.getStringExtra("data");
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) { // the stand-in's page: the payment, waiting
            // The page's Data is the payment the tap created: GhtNet, 80, still waiting with
            // Status 0.
            JSONObject p = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Data");
            assertEquals(Arrays.asList("GhtNet", 80.0, 0), Arrays.asList(p.getString("PayCode"), p.getDoubleValue("PayAmt"), p.getIntValue("Status")));
        }
        // Back on the page closes it.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        WebViewSureActivity sure = start(WebViewSureActivity.class, new Intent(page.intent).putExtra("module", WebViewSureActivity.Pay));
        // A key the page doesn't handle is passed on, so onKeyDown answers false.
        assertFalse(sure.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        Intent urlMode = new Intent(page.intent).putExtra("module", WebViewActivity.URL);
        // Both page classes are tried in both pay and URL modes.
        for (Activity a : new Activity[]{sure, web, start(WebViewSureActivity.class, urlMode), start(WebViewActivity.class, urlMode)}) {
            linksLeaveForOtherSites(a, url);
        }
        // The page was left without paying, so handing back its result yields a failure for
        // GhtNet.
        shadowOf(pay).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        result(pay, false, "GhtNet");
    }

    @Test
    public void offlinePayShowsTheAccountsAndSendsUploadedVouchers() throws Exception {
        signIn("10001");
        PayActivity pay = recharge("300");
        long sheetNo = pay.getIntent().getLongExtra("orderId", -1);
        ways(pay);
        tapWay(pay, "线下支付");
        IntentForResult open = forResult(pay, PayActivity.REQUEST_CODE_OFFLINE_SELF);
        assertEquals(OfflinePayActivity.class.getName(), open.intent.getComponent().getClassName());
        OfflinePayActivity offline = start(OfflinePayActivity.class, open.intent);
        View o = decor(offline);
        waitFor(() -> shows(offline, "4000020209200123456"));
        // The sheet number is shown from its seventh digit on: a sheet 1234567890 would read 7890.
        assertTrue(texts(o).containsAll(Arrays.asList("中国工商银行深圳南山支行", "755912345610801", String.valueOf(sheetNo).substring(6))));
        assertFalse(texts(o).contains("44201500000052500001")); // an account no longer in use

        o.findViewById(R.id.tv_commit).performClick();
        // A commit with no voucher picked is refused with a toast.
        assertEquals("请选择要上传的支付凭证", ShadowToast.getTextOfLatestToast());
        GridView grid = o.findViewById(R.id.gv_upload);
        idle(50);
        // The first grid cell opens the image picker for a result.
        grid.getChildAt(0).performClick();
        IntentForResult pick = forResult(offline, 0x1A6);
        assertEquals(ImageSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        File png = new File(offline.getCacheDir(), "voucher.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer carries the PNG's path in "data", which starts the upload.
        shadowOf(offline).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", png.getAbsolutePath()));
        o.findViewById(R.id.tv_commit).performClick(); // before the upload's answer
        assertEquals("支付凭证尚未上传完成", ShadowToast.getTextOfLatestToast());
        // Once uploaded, the grid holds two cells and the first hides its upload state.
        waitFor(() -> grid.getChildCount() == 2 && grid.getChildAt(0).findViewById(R.id.tv_upload_state).getVisibility() == View.GONE);

        o.findViewById(R.id.tv_commit).performClick();
        waitFor(offline::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = rows("pays", "10001").getJSONObject(0);
        // The offline pay row is marked sent, with the uploaded image URLs.
        assertEquals(1, sent.getIntValue("Status"));
        assertTrue(sent.getString("ImageUrls").contains("/img/up/"));
        assertEquals(0, JSON.parseObject(WalletApi.sheet(sheetNo)).getIntValue("Status")); // paid once the transfer is confirmed
        shadowOf(pay).receiveResult(open.intent, shadowOf(offline).getResultCode(), null);
        // The pay screen reports offline pay as a success awaiting confirmation.
        ResultActivity result = result(pay, true, "Offline");
        assertTrue(shows(result, "支付凭证已提交，请等待确认"));
        assertTrue(result.findViewById(R.id.ll_offline).getGlobalVisibleRect(new Rect()));
        for (int id : new int[]{R.id.iv_result, R.id.tv_result, R.id.tv_left_result, R.id.tv_right_result})
            assertFalse(result.findViewById(id).getGlobalVisibleRect(new Rect())); // only the panel is seen
    }

    @Test
    public void balancePayRefusesShortBalancesOthersOrdersAndAsksForAPayPasswordFirst() {
        signIn("10001");
        PayActivity pay = buyNow(start(ProductDetailActivity.class, new Intent().putExtra("data", 1001L)), "智能手机 X1");
        ways(pay);
        payWithPassword(pay, "余额支付", "123456");
        // 356 of balance falls short of product 1001's order, which stays unpaid.
        snack(pay, "余额不足");
        JSONObject order = last(rows("orders", "10001"));
        assertEquals(0, order.getIntValue("Status"));
        PayActivity sheet = recharge("2000");
        ways(sheet);
        payWithPassword(sheet, "收益支付", "123456");
        snack(sheet, "可用收益不足");
        // The 2000 recharge from earnings is refused too, and the balance stays 356.
        assertEquals(356.0, account("10001").getDoubleValue("InternalBalance"), 0.001);

        PayActivity paid = start(PayActivity.class, new Intent().putExtra("money", 251.0).putExtra("orderId", new long[]{8}));
        ways(paid); // the order list's pay button (one order, no module) on an order paid meanwhile
        payWithPassword(paid, "余额支付", "123456");
        // Order 8 already sits under status 1 on the order list, so paying it is refused by id.
        snack(paid, "订单8不是待付款状态");

        signIn("10002");
        // User 10002 is paying 10001's order: WeChat answers that no such order exists.
        PayActivity other = start(PayActivity.class, new Intent().putExtra("money", 1999.0).putExtra("orderId", new long[]{order.getLongValue("OrderId")}));
        ways(other);
        tapWay(other, "微信支付");
        snack(other, "订单不存在");
        tapWay(other, "余额支付");
        Dialog[] d = new Dialog[1];
        // Searches every shown dialog for the CommonDialog still showing, since older dialogs stay
        // in the list.
        waitFor(() -> (d[0] = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof CommonDialog && x.isShowing()).findFirst().orElse(null)) != null);
        Dialog ask = d[0];
        assertEquals("您还未设置支付密码，是否去设置？", ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        ask.findViewById(R.id.tv_dialog_right).performClick();
        Intent set = shadowOf(other).getNextStartedActivity();
        assertEquals(PayPwdCodeActivity.class.getName(), set.getComponent().getClassName());
        // The dialog's right button goes to PayPwdCodeActivity with module 127 to set a pay
        // password.
        assertEquals(127, set.getIntExtra("module", 0));
    }
}
