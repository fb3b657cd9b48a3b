package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.main.MyTramsFragment;
import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.home.mine.address.AddAddressActivity;
import cn.net.pribedor.atyg.home.mine.address.AddressActivity;
import cn.net.pribedor.atyg.modules.pay.ResultActivity;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.home.shop.SubmitOrderActivity;
import cn.net.pribedor.atyg.home.shop.car.ShopCarActivity;
import cn.net.pribedor.atyg.home.shop.car.ShopCarFragment;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.CartApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartTest extends AppTestBase {

    /** The fast-click guard's last click is static: a new test's clock starts before it. */
    @Before
    public void resetClickGuard() throws Exception {
        Field last = CheckClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
    }

    /** The visible TextView showing exactly text under root, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The list row (child of an AdapterView) showing text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Clicks the view, then lets the lists lay out again (as a frame would). */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void click(View root, String text, int id) {
        tap(row(root, text).findViewById(id));
    }

    static String total(View root) {
        return ((TextView) root.findViewById(R.id.tv_total_price)).getText().toString();
    }

    static JSONArray rows(String list, String userId) {
        return JSON.parseArray(CartApi.rows(list, userId));
    }

    static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialog d = null;
        for (android.app.Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof CommonDialog && x.isShowing()) d = (CommonDialog) x;
        d.getButtonRight().performClick();
    }

    static String orderTotal(View o) {
        return ((TextView) o.findViewById(R.id.tv_sure_order_total)).getText().toString();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the pay password on the shown PwdPop's keyboard. */
    static void typePayPassword(String digits) {
        View pop = popup().getContentView();
        for (char d : digits.toCharArray())
            pop.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier("kb_" + d, "id", "cn.net.pribedor.atyg")).performClick();
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The toolbar's right button, clicked past the fast-click guard. */
    static void toolbarRight(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(root.findViewById(R.id.tv_toolbar_right));
    }

    /** Wheel i of the picker, or null. */
    static NumberPicker wheel(View picker, int i) {
        List<NumberPicker> found = new ArrayList<>();
        collectWheels(picker, found);
        return found.size() > i ? found.get(i) : null;
    }

    static void collectWheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            collectWheels(((ViewGroup) v).getChildAt(i), out);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void drag(View v, int... ys) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 50, ys[i], 0));
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void cartTabCountsTotalsDeletesAndSettlesThenReloads() {
        signIn("10001");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_2).performClick();
        View cart = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof ShopCarFragment) cart = f.getView();
        View c = cart;
        waitFor(() -> find(c, "哑光口红") != null);
        click(c, "瑜伽垫 6mm", R.id.tv_car_add);
        waitFor(() -> texts(row(c, "瑜伽垫 6mm")).contains("3"));
        click(c, "森野服饰", R.id.ll_shop);
        assertEquals("¥177.00", total(c));
        tap(c.findViewById(R.id.ll_all_select));
        assertEquals("¥344.00", total(c));
        click(c, "瑜伽垫 6mm", R.id.tv_car_subtract);
        waitFor(() -> "¥285.00".equals(total(c)));

        c.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals("删除", ((TextView) c.findViewById(R.id.tv_go_pay)).getText().toString());
        tap(c.findViewById(R.id.ll_all_select));
        click(c, "哑光口红", R.id.ll_check);
        c.findViewById(R.id.tv_go_pay).performClick();
        confirmDialog();
        waitFor(() -> find(c, "哑光口红") == null && find(c, "坚果礼盒 750g") != null);
        assertEquals(2, rows("carts", "10001").size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.findViewById(R.id.tv_toolbar_right).performClick();
        tap(c.findViewById(R.id.ll_all_select));
        c.findViewById(R.id.tv_go_pay).performClick();
        ShadowActivity.IntentForResult settle = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(121, settle.intent.getIntExtra("module", 0));
        SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, settle.intent).setup().get();
        View o = order.getWindow().getDecorView();
        waitFor(() -> "¥224.00".equals(((TextView) o.findViewById(R.id.tv_sure_order_total)).getText().toString()));
        assertTrue(texts(o).containsAll(Arrays.asList("森野服饰", "良仓食品", "(含运费¥10.00)", "(含运费¥8.00)", "张三")));
        o.findViewById(R.id.tv_submit_order).performClick();
        waitFor(() -> order.isFinishing());
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(224.0, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals(2, pay.getLongArrayExtra("orderId").length);
        shadowOf(home).receiveResult(settle.intent, shadowOf(order).getResultCode(), null);
        waitFor(() -> c.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows("carts", "10001").size());
    }

    @Test
    public void productDetailAddsToCartWithBadgeAndBuysNowOutsideTheCart() {
        signIn("10001");
        ProductDetailActivity detail = start(ProductDetailActivity.class, intent(ProductDetailActivity.class).putExtra("data", 1002L));
        View d = detail.getWindow().getDecorView();
        waitFor(() -> find(d, "蓝牙耳机 Air") != null);
        d.findViewById(R.id.tv_add_cart).performClick();
        TextView badge = d.findViewById(R.id.tv_shop_cart_count);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));

        d.findViewById(R.id.rl_shop_car).performClick();
        View cart = next(detail, ShopCarActivity.class).getWindow().getDecorView();
        waitFor(() -> find(cart, "优品数码专营店") != null && find(cart, "蓝牙耳机 Air") != null);

        d.findViewById(R.id.tv_go_pay).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent buy = shadowOf(detail).peekNextStartedActivity();
        assertEquals(120, buy.getIntExtra("module", 0));
        View o = next(detail, SubmitOrderActivity.class).getWindow().getDecorView();
        waitFor(() -> "¥199.00".equals(orderTotal(o)));
        assertTrue(texts(o).containsAll(Arrays.asList("优品数码专营店", "蓝牙耳机 Air", "×1")));
        assertEquals(4, rows("carts", "10001").size());
    }

    @Test
    public void submitOrderPicksAddressSwitchesDeductionsAndSubmitsWithPayPassword() {
        signIn("10001");
        SubmitOrderActivity order = start(SubmitOrderActivity.class, intent(SubmitOrderActivity.class)
                .putExtra("data", 1005L).putExtra("num", 2).putExtra("module", 120));
        View o = order.getWindow().getDecorView();
        waitFor(() -> "¥176.00".equals(orderTotal(o)));
        assertTrue(texts(o).contains("(含运费¥0.00)"));

        tap(o.findViewById(R.id.rl_select_address));
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(118, pick.intent.getIntExtra("module", 0));
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, pick.intent).setup().get();
        waitFor(() -> find(list.getWindow().getDecorView(), "李四") != null);
        tap(row(list.getWindow().getDecorView(), "李四"));
        shadowOf(order).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(texts(o).containsAll(Arrays.asList("李四", "北京市 北京市 朝阳区 建国路88号")));

        ViewGroup items = o.findViewById(R.id.ll_integral_item_container);
        tap(items.getChildAt(0).findViewById(R.id.sb_is_use_balance));
        assertEquals("¥0.00", orderTotal(o));
        tap(items.getChildAt(0).findViewById(R.id.sb_is_use_balance));
        assertEquals("¥176.00", orderTotal(o));
        tap(items.getChildAt(2).findViewById(R.id.sb_is_use_balance));
        assertEquals("¥76.00", orderTotal(o));
        assertTrue(texts(items.getChildAt(2)).contains("-¥100.00"));
        ((EditText) o.findViewById(R.id.et_leave_message)).setText("请周末送货");

        tap(o.findViewById(R.id.tv_submit_order));
        waitFor(() -> popup() != null
                && popup().isShowing());
        typePayPassword("123456");
        waitFor(order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(76.0, pay.getDoubleExtra("money", 0), 0.001);
        JSONObject made = rows("orders", "10001").getJSONObject(0);
        assertEquals(pay.getLongArrayExtra("orderId")[0], made.getLongValue("OrderId"));
        assertEquals("李四", made.getString("Consignee"));
        assertEquals("请周末送货", made.getString("Explain"));
        assertEquals(0, made.getIntValue("Status"));
        JSONObject acc = rows("users", "10001").getJSONObject(0).getJSONObject("Account");
        assertEquals(0.0, acc.getDoubleValue("VipAccount"), 0.001);
        assertEquals(356.0, acc.getDoubleValue("InternalBalance"), 0.001);
    }

    @Test
    public void addressesAddWithRegionPickerDeleteFromEditAndSetDefault() {
        signIn("10001");
        AddressActivity list = start(AddressActivity.class, intent(AddressActivity.class).putExtra("module", 997));
        View l = list.getWindow().getDecorView();
        waitFor(() -> find(l, "李四") != null);
        toolbarRight(l);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
        View f = form.getWindow().getDecorView();
        assertEquals(View.GONE, f.findViewById(R.id.tv_toolbar_right).getVisibility());
        type(f, R.id.et_region_consignee, "王五");
        type(f, R.id.et_region_phone, "13700000003");
        type(f, R.id.et_region_detail, "东城大道8号");
        tap(f.findViewById(R.id.rl_region));
        waitFor(() -> wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 2) != null);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("东城区", wheel(picker, 2).getDisplayedValues()[0]);
        form.onOption1Select(2); // the province wheel settles on 广东省
        waitFor(() -> Arrays.asList(wheel(picker, 1).getDisplayedValues()).contains("东莞市"));
        form.onOption2Select(2); // the city wheel settles on 东莞市, which has no counties
        waitFor(() -> wheel(picker, 2).getVisibility() == View.GONE);
        tap(find(picker, "确定"));
        assertEquals("广东省 东莞市", ((TextView) f.findViewById(R.id.tv_region)).getText().toString());
        tap(f.findViewById(R.id.tv_region_save));
        waitFor(() -> find(f, "提交成功") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(form.isFinishing());
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> find(l, "王五") != null);
        JSONObject added = rows("addresses", "10001").getJSONObject(2);
        assertEquals("4419", added.getString("City"));
        assertEquals("0", added.getString("County"));
        assertFalse(added.getBooleanValue("IsDefault"));

        click(l, "李四", R.id.tv_edit);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity editing = Robolectric.buildActivity(AddAddressActivity.class, edit.intent).setup().get();
        View e = editing.getWindow().getDecorView();
        assertEquals("建国路88号", ((TextView) e.findViewById(R.id.et_region_detail)).getText().toString());
        toolbarRight(e);
        confirmDialog();
        assertEquals(666, shadowOf(editing).getResultCode());
        shadowOf(list).receiveResult(edit.intent, 666, null);
        waitFor(() -> find(l, "李四") == null);

        click(l, "王五", R.id.check);
        waitFor(() -> rows("addresses", "10001").getJSONObject(1).getBooleanValue("IsDefault"));
        assertFalse(rows("addresses", "10001").getJSONObject(0).getBooleanValue("IsDefault"));
        assertEquals(2, rows("addresses", "10001").size());
    }

    @Test
    public void addressFormRefusesMissingOrBadFieldsBeforeSaving() {
        signIn("10001");
        String zhang = rows("addresses", "10001").getString(0);
        AddAddressActivity form = start(AddAddressActivity.class, intent(AddAddressActivity.class)
                .putExtra("module", false).putExtra("data", zhang));
        View f = form.getWindow().getDecorView();
        String[][] cases = {{"", "13800000001", "科技园路1号", "请填写收货人姓名"},
                {"张三", "", "科技园路1号", "请填写收货人手机号码"},
                {"张三", "1380000000", "科技园路1号", "手机号码格式不正确"},
                {"张三", "13800000001", "", "请填写详细地址"},
                {"张三#", "13800000001", "科技园路1号", "收货人姓名不能包含特殊符号"},
                {"张三3", "13800000001", "科技园路1号", "收货人姓名不能包含数字"}};
        for (String[] c : cases) {
            type(f, R.id.et_region_consignee, c[0]);
            type(f, R.id.et_region_phone, c[1]);
            type(f, R.id.et_region_detail, c[2]);
            tap(f.findViewById(R.id.tv_region_save));
            assertTrue(c[3], find(f, c[3]) != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertFalse(form.isFinishing());
        assertEquals("张三", rows("addresses", "10001").getJSONObject(0).getString("Consignee"));
    }

    @Test
    public void tramTabBuysWithTheAgreementAndPaysTheRest() {
        signIn("10001");
        HomeActivity home = start(HomeActivity.class, null);
        View h = home.getWindow().getDecorView();
        home.findViewById(R.id.ll_home).performClick();
        waitFor(() -> "云算力托管套餐".equals(((TextView) h.findViewById(R.id.tv_goods_name)).getText().toString()));
        tap(h.findViewById(R.id.tv_go_pay));
        View pop = popup().getContentView();
        tap(pop.findViewById(R.id.num_add));
        tap(pop.findViewById(R.id.num_add));
        tap(pop.findViewById(R.id.num_sub));
        assertEquals("2", ((TextView) pop.findViewById(R.id.tv_num)).getText().toString());
        tap(pop.findViewById(R.id.tv_sure));
        assertEquals("请先阅读并同意《认购托管协议》", ShadowToast.getTextOfLatestToast());

        TextView agreement = pop.findViewById(R.id.tv_agreement);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("data").contains("认购托管协议"));
        assertEquals(1, web.getIntExtra("module", 0));

        ((android.widget.CheckBox) pop.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(pop.findViewById(R.id.tv_sure));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(119, shadowOf(home).peekNextStartedActivity().getIntExtra("module", 0));
        SubmitOrderActivity order = next(home, SubmitOrderActivity.class);
        View o = order.getWindow().getDecorView();
        waitFor(() -> "¥2000.00".equals(orderTotal(o)));
        ViewGroup items = o.findViewById(R.id.ll_integral_item_container);
        tap(items.getChildAt(1).findViewById(R.id.sb_is_use_balance));
        assertEquals("¥719.50", orderTotal(o));
        tap(o.findViewById(R.id.tv_submit_order));
        waitFor(() -> popup().isShowing() && popup().getContentView().findViewById(R.id.password_view) != null);
        typePayPassword("123456");
        waitFor(order::isFinishing);
        assertEquals(719.5, shadowOf(order).getNextStartedActivity().getDoubleExtra("money", 0), 0.001);
        JSONObject made = rows("orders", "10001").getJSONObject(0);
        assertEquals(2, made.getIntValue("Quantity"));
        assertEquals(0, made.getIntValue("Status"));
        assertEquals(12, rows("trams", "10001").size());
    }

    /** Opens the confirm screen as the tram tab (119) or the product page (120) does, preview shown. */
    static SubmitOrderActivity buyNow(int module, long productId, int num, String total) {
        SubmitOrderActivity order = start(SubmitOrderActivity.class, intent(SubmitOrderActivity.class)
                .putExtra("data", productId).putExtra("num", num).putExtra("module", module));
        waitFor(() -> total.equals(orderTotal(order.getWindow().getDecorView())));
        return order;
    }

    static void useDeduction(SubmitOrderActivity order, int index) {
        tap(((ViewGroup) order.findViewById(R.id.ll_integral_item_container)).getChildAt(index).findViewById(R.id.sb_is_use_balance));
    }

    static void submitWithPayPassword(SubmitOrderActivity order, String pwd) {
        tap(order.findViewById(R.id.tv_submit_order));
        waitFor(() -> popup() != null && popup().isShowing());
        typePayPassword(pwd);
    }

    @Test
    public void aFullyDeductedTramIsPaidAtOnceAndMyTramsPagesTheHoldings() {
        signIn("10001");
        SubmitOrderActivity order = buyNow(119, 9001, 1, "¥1000.00");
        useDeduction(order, 1);
        assertEquals("¥0.00", orderTotal(order.getWindow().getDecorView()));
        submitWithPayPassword(order, "123456");
        waitFor(order::isFinishing);
        Intent done = shadowOf(order).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1, rows("orders", "10001").getJSONObject(0).getIntValue("Status"));

        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_3).performClick();
        PullListView pv = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MyTramsFragment) pv = f.getView().findViewById(R.id.pv);
        ListView l = pv.getRefreshableView();
        waitFor(() -> l.getCount() - l.getFooterViewsCount() - l.getHeaderViewsCount() == 10);
        assertTrue(texts(l).containsAll(Arrays.asList("云算力托管套餐", "¥1000.00", "每日收益：¥3.00（1份）")));
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        drag(pv, 400, 250, 100, 100);
        waitFor(() -> l.getCount() - l.getFooterViewsCount() - l.getHeaderViewsCount() == 13);
        assertEquals(14, JSON.parseArray(CartApi.rows("trams", "10001")).size() + 1);
    }

    @Test
    public void pointsPayOnlyGoodsAndDeductionsNeedTheRightPayPassword() {
        signIn("10001");
        SubmitOrderActivity order = buyNow(120, 1012, 1, "¥69.00");
        View o = order.getWindow().getDecorView();
        useDeduction(order, 2);
        assertEquals("¥10.00", orderTotal(o));
        useDeduction(order, 0);
        assertEquals("¥0.00", orderTotal(o));
        assertTrue(texts(o).containsAll(Arrays.asList("-¥59.00", "-¥10.00")));

        submitWithPayPassword(order, "111111");
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        assertFalse(order.isFinishing()); // refused: the presenter shows no message for it
        assertEquals(0, rows("orders", "10001").size());
        assertEquals(356.0, rows("users", "10001").getJSONObject(0).getJSONObject("Account").getDoubleValue("InternalBalance"), 0.001);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        submitWithPayPassword(order, "123456");
        waitFor(order::isFinishing);
        assertEquals(ResultActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        JSONObject acc = rows("users", "10001").getJSONObject(0).getJSONObject("Account");
        assertEquals(41.0, acc.getDoubleValue("VipAccount"), 0.001);
        assertEquals(346.0, acc.getDoubleValue("InternalBalance"), 0.001);
        JSONObject made = rows("orders", "10001").getJSONObject(0);
        assertEquals(0.0, made.getDoubleValue("PayAmt"), 0.001);
        assertEquals(2, made.getJSONArray("InternalPayList").size());
    }
}
