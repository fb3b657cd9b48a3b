/*
 * Drives the shop flows end to end against Backend and checks both the screens and the stored
 * rows. It covers the cart tab's totals, edit-mode delete and settle, and product detail's
 * add-to-cart and buy now. It also covers confirm order with address picking, deductions and the
 * pay password, the address list and form, the tram purchase and the paging of my trams.
 * Activities are built directly from the intents the screen under test queued, and results are
 * handed back with receiveResult, because nothing runs the activity stack between them. Helpers
 * find a view by its shown text, climb to its list row and tap, then let 50 ms pass so the lists
 * lay out again.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.pribedor.atyg.adapter.ShopCartAdapter;
import cn.net.pribedor.atyg.data.bean.shop.ShopCar;
import cn.net.pribedor.atyg.data.bean.shop.ShopCarGroup;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.main.MyTramsFragment;
import cn.net.pribedor.atyg.home.main.TramFragment;
import cn.net.pribedor.atyg.home.mine.address.AddAddressActivity;
import cn.net.pribedor.atyg.home.mine.address.AddressActivity;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.home.shop.SubmitOrderActivity;
import cn.net.pribedor.atyg.home.shop.car.ShopCarActivity;
import cn.net.pribedor.atyg.home.shop.car.ShopCarFragment;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.atyg.modules.pay.ResultActivity;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.CartApi;

/** Cart, buy now, confirm order with deductions, addresses, the tram purchase and my trams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartTest extends AppTestBase {

    /** The visible TextView showing exactly text under root, or null. */
    static TextView find(View root, String text) {
        // Depth-first: a view that is not VISIBLE hides its whole subtree, and the loop stops at
        // the first match. Unlike AppTestBase.find, this one matches by exact text and ignores the
        // view's type.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        TextView t = null;
        for (int i = 0; t == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) t = find(((ViewGroup) root).getChildAt(i), text);
        return t;
    }

    static View row(View root, String text) {
        // The text must be shown inside a row of an AdapterView or RecyclerView. The climb stops
        // at the view whose parent is the list, which is the row itself, so ids looked up on it
        // stay within that row.
        View v = find(root, text);
        while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Clicks, then lets the lists lay out again as a frame would. */
    static void tap(View v) {
        v.performClick();
        idle(50);
    }

    static void tap(View root, String rowText, int id) {
        // Example: tap(c, "瑜伽垫 6mm", R.id.tv_car_add) presses the add button in that product's
        // row, not the first one in the list.
        tap(row(root, rowText).findViewById(id));
    }

    static void toolbarRight(View root) {
        idle(1000);
        tap(root.findViewById(R.id.tv_toolbar_right));
    }

    static View decor(Object o) {
        // Only an Activity or a Dialog is accepted; any other object fails the cast.
        return (o instanceof Activity ? ((Activity) o).getWindow() : ((Dialog) o).getWindow()).getDecorView();
    }

    static String text(Object o, int id) {
        // A View is searched directly, while an Activity or Dialog is searched through its decor
        // view.
        return ((TextView) (o instanceof View ? (View) o : decor(o)).findViewById(id)).getText().toString();
    }

    static String total(Object o) {
        // A Fragment means the cart's total. Anything else is taken as the confirm-order screen,
        // whose total has another id.
        return o instanceof Fragment ? text(((Fragment) o).getView(), R.id.tv_total_price) : text(o, R.id.tv_sure_order_total);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The signed-in user's rows of the stand-in's list. */
    static JSONArray rows(String list) {
        // This always returns user 10001's rows, so a test signed in as another user calls
        // CartApi.rows directly, as the cart test does for 10002.
        return JSON.parseArray(CartApi.rows(list, "10001"));
    }

    static JSONObject account() {
        // This is the Account object of user 10001's first users row; its Balance and VipAccount
        // are checked after payments.
        return rows("users").getJSONObject(0).getJSONObject("Account");
    }

    static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // Returns the first added fragment of that type, or null while the tab that adds it has
        // not been shown.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    static void confirmDialog() {
        // The idle lets a dialog posted by the last tap be shown. Looping over a copy keeps the
        // iteration intact when a click dismisses a dialog. Every showing CommonDialog gets its
        // right-hand button pressed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs()))
            if (d instanceof CommonDialog && d.isShowing()) ((CommonDialog) d).getButtonRight().performClick();
    }

    static PopupWindow popup() {
        // This is the latest popup window created anywhere in the app, which may be an older one
        // already dismissed, so callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Flips deduction row i (0 余额, 1 收益, 2 积分). */
    static void deduction(Activity order, int i) {
        // Each row of the container has its own sb_is_use_balance switch, and a second flip turns
        // that deduction off again.
        tap(((ViewGroup) order.findViewById(R.id.ll_integral_item_container)).getChildAt(i).findViewById(R.id.sb_is_use_balance));
    }

    static void submitWithPayPassword(Activity order, String pwd) {
        tap(order.findViewById(R.id.tv_submit_order));
        waitFor(() -> popup() != null && popup().isShowing());
        // The pay keyboard lives in the popup, and each digit's key id is looked up by name, so
        // "123456" taps kb_1 through kb_6 inside it.
        for (char d : pwd.toCharArray())
            popup().getContentView().findViewById(order.getResources().getIdentifier("kb_" + d, "id", order.getPackageName())).performClick();
    }

    /** Wheel i of the options picker (a row of NumberPickers under its title bar). */
    static NumberPicker wheel(View picker, int i) {
        // Child 0 of the layout is the title bar and child 1 the row of wheels. The address test
        // uses i 0, 1 and 2 as province, city and county.
        View root = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (NumberPicker) ((ViewGroup) ((ViewGroup) root).getChildAt(1)).getChildAt(i);
    }

    /**
     * User 10002's cart. Adding a yoga mat makes three, ticking the 森野服饰 shop gives ¥177.00, and
     * select-all gives ¥344.00. Taking one mat away gives ¥285.00, so one mat costs 344 − 285 =
     * ¥59.00.
     */
    @Test
    public void cartTabCountsTotalsDeletesAndSettlesThenReloads() {
        signIn("10002");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_2).performClick();
        ShopCarFragment f = fragment(home, ShopCarFragment.class);
        View c = f.getView();
        waitFor(() -> find(c, "哑光口红") != null);
        tap(c, "瑜伽垫 6mm", R.id.tv_car_add);
        waitFor(() -> texts(row(c, "瑜伽垫 6mm")).contains("3"));
        tap(c, "森野服饰", R.id.ll_shop);
        assertEquals("¥177.00", total(f));
        tap(c.findViewById(R.id.ll_all_select));
        assertEquals("¥344.00", total(f));
        tap(c, "瑜伽垫 6mm", R.id.tv_car_subtract);
        waitFor(() -> "¥285.00".equals(total(f)));

        // Edit mode turns the pay button into 删除. The delete must remove the 哑光口红 line while 坚果礼盒
        // 750g stays.
        toolbarRight(c);
        assertEquals("删除", text(c, R.id.tv_go_pay));
        tap(c.findViewById(R.id.ll_all_select));
        tap(c, "哑光口红", R.id.ll_check);
        tap(c.findViewById(R.id.tv_go_pay));
        confirmDialog();
        waitFor(() -> find(c, "哑光口红") == null && find(c, "坚果礼盒 750g") != null);

        // Leaving edit mode and selecting all settles every remaining line. The intent carries
        // module 121, and the confirm-order total is ¥224.00.
        toolbarRight(c);
        tap(c.findViewById(R.id.ll_all_select));
        tap(c.findViewById(R.id.tv_go_pay));
        IntentForResult settle = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(121, settle.intent.getIntExtra("module", 0));
        SubmitOrderActivity order = start(SubmitOrderActivity.class, settle.intent);
        waitFor(() -> "¥224.00".equals(total(order)));
        tap(order.findViewById(R.id.tv_submit_order));
        // Submitting finishes the order screen and starts payment with the same ¥224.00. Handing
        // its result code back to home makes the cart reload, now empty both on screen and in the
        // backend.
        waitFor(order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(224.0, pay.getDoubleExtra("money", 0), 0.001);
        shadowOf(home).receiveResult(settle.intent, shadowOf(order).getResultCode(), null);
        waitFor(() -> c.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals("[]", CartApi.rows("carts", "10002"));
    }

    /**
     * A line with 1 ordered and stock 0 cannot be ticked in normal mode but can be in edit mode.
     * The second getChildView reuses the first row view as its convert view.
     */
    @Test
    public void soldOutLineIsTickedOnlyInEditMode() {
        ShopCar gone = new ShopCar();
        gone.Quantity = 1; // StockQty 0
        SparseArray<List<ShopCar>> lines = new SparseArray<>();
        lines.put(0, Arrays.asList(gone));
        ShopCartAdapter adapter = new ShopCartAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(new ShopCarGroup()), lines);
        View line = adapter.getChildView(0, 0, true, null, null);
        assertFalse(line.findViewById(R.id.ll_check).isClickable());
        adapter.setEdit(true);
        assertTrue(adapter.getChildView(0, 0, true, line, null).findViewById(R.id.ll_check).isClickable());
    }

    @Test
    public void productDetailAddsToCartWithinStockAndBuysNowOutsideTheCart() {
        // Product 1003: five taps on plus take the quantity from 1 to 6, and confirming adds one
        // cart line. A second add of 6 would make 12 where only 10 are in stock, so it is refused
        // and the line stays at SKU 3001 with 6.
        signIn("10001");
        ProductDetailActivity d = start(ProductDetailActivity.class, new Intent().putExtra("data", 1003L));
        waitFor(() -> find(decor(d), "纯棉男士T恤") != null);
        tap(d.findViewById(R.id.tv_add_cart));
        waitFor(() -> popup() != null && popup().isShowing());
        for (int i = 0; i < 5; i++) tap(popup().getContentView().findViewById(R.id.num_add));
        tap(popup().getContentView().findViewById(R.id.tv_sure));
        waitFor(() -> "1".equals(text(d, R.id.tv_shop_cart_count)));
        tap(d.findViewById(R.id.tv_add_cart)); // 6 more white M, of which 10 are in stock
        waitFor(() -> find(decor(d), "纯棉男士T恤 库存不足") != null);
        JSONObject line = rows("carts").getJSONObject(0);
        assertEquals(3001, line.getIntValue("SkuId"));
        assertEquals(6, line.getIntValue("Quantity"));

        // next consumes each started intent in turn, so the cart page and then the confirm-order
        // page are taken from d's queue in the order they were opened.
        tap(d.findViewById(R.id.rl_shop_car));
        View cart = decor(next(d, ShopCarActivity.class));
        waitFor(() -> find(cart, "纯棉男士T恤") != null && texts(row(cart, "纯棉男士T恤")).contains("6"));

        // Buy now passes the SKU straight to confirm order and leaves the cart at one row.
        tap(d.findViewById(R.id.tv_go_pay));
        SubmitOrderActivity order = next(d, SubmitOrderActivity.class);
        assertEquals(3001, order.getIntent().getLongExtra("sku", 0));
        waitFor(() -> "¥414.00".equals(total(order)));
        assertEquals(1, rows("carts").size());
    }

    @Test
    public void submitOrderPicksAddressSwitchesDeductionsAndNeedsTheRightPayPassword() {
        signIn("10001");
        // Product 999 does not exist, yet the screen still takes an address: the picker's result
        // carrying address row 1 shows 李四.
        SubmitOrderActivity failed = start(SubmitOrderActivity.class, new Intent().putExtra("data", 999L).putExtra("module", 120));
        waitFor(() -> texts(decor(failed)).contains("商品不存在")); // no preview: an address is still picked
        tap(failed.findViewById(R.id.tv_add_address));
        shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", rows("addresses").getJSONObject(1).toJSONString()));
        assertTrue(texts(decor(failed)).contains("李四"));

        // Product 1012 comes to ¥69.00 in all. The pick intent carries module 118, and tapping the
        // 李四 row sets a result that is handed back to the order.
        SubmitOrderActivity order = start(SubmitOrderActivity.class, new Intent().putExtra("data", 1012L).putExtra("module", 120));
        waitFor(() -> "¥69.00".equals(total(order)));
        View o = decor(order);
        tap(o.findViewById(R.id.rl_select_address));
        IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(118, pick.intent.getIntExtra("module", 0));
        AddressActivity list = start(AddressActivity.class, pick.intent);
        waitFor(() -> find(decor(list), "李四") != null);
        tap(row(decor(list), "李四"));
        shadowOf(order).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(texts(o).containsAll(Arrays.asList("李四", "北京市 北京市 朝阳区 建国路88号")));

        // Balance (row 0) covers the whole ¥69.00, and turning it off restores the total. Points
        // (row 2) cover only the ¥59.00 of goods and leave the ¥10.00 post fee.
        deduction(order, 0);
        assertEquals("¥0.00", total(order));
        deduction(order, 0);
        assertEquals("¥69.00", total(order));
        deduction(order, 2);
        assertEquals("¥10.00", total(order)); // points pay the goods, not the post fee
        type(o, R.id.et_leave_message, "请周末送货");
        // A wrong password closes the waiting dialog but creates no order and leaves VipAccount at
        // 100.
        submitWithPayPassword(order, "111111");
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        assertFalse(order.isFinishing()); // refused; the presenter shows no message for it
        assertEquals(12, rows("orders").size()); // the seeded ones only
        assertEquals(100.0, account().getDoubleValue("VipAccount"), 0.001);

        // The right password finishes the screen and sends ¥10.00 to payment. The 13th order holds
        // the chosen address and message and is unpaid (Status 0). VipAccount drops to 100 − 59 =
        // 41, logged as a −59 move.
        submitWithPayPassword(order, "123456");
        waitFor(order::isFinishing);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(10.0, pay.getDoubleExtra("money", 0), 0.001);
        JSONObject made = rows("orders").getJSONObject(12); // after the 12 seeded
        assertEquals("李四", made.getString("Consignee"));
        assertEquals("请周末送货", made.getString("Explain"));
        assertEquals(0, made.getIntValue("Status"));
        assertEquals(41.0, account().getDoubleValue("VipAccount"), 0.001);
        JSONArray moves = rows("vipMoves");
        assertEquals(-59.0, moves.getJSONObject(moves.size() - 1).getDoubleValue("ChangeAmt"), 0.001);
    }

    @Test
    public void addressesAddWithRegionPickerDeleteFromEditAndSetDefault() {
        signIn("10001");
        AddressActivity list = start(AddressActivity.class, new Intent().putExtra("module", 997));
        View l = decor(list);
        waitFor(() -> find(l, "李四") != null);
        toolbarRight(l);
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity form = start(AddAddressActivity.class, add.intent);
        View f = decor(form);
        assertEquals(View.GONE, f.findViewById(R.id.tv_toolbar_right).getVisibility());
        type(f, R.id.et_region_consignee, "王五");
        type(f, R.id.et_region_phone, "13700000003");
        type(f, R.id.et_region_detail, "东城大道8号");
        tap(f.findViewById(R.id.rl_region));
        waitFor(() -> find(decor(ShadowDialog.getLatestDialog()), "确定") != null);
        View picker = decor(ShadowDialog.getLatestDialog());
        form.onOption1Select(2); // the province wheel settles on 广东省
        waitFor(() -> Arrays.asList(wheel(picker, 1).getDisplayedValues()).contains("东莞市"));
        // wheel, item -> a county it then shows: 深圳市, 北京市, 广东省 again (back on 广州市), 深圳市 again
        Object[][] picks = {{2, 1, "福田区"}, {1, 0, "东城区"}, {1, 2, "越秀区"}, {2, 1, "福田区"}};
        // Each pick changes one wheel, then waits until the county wheel shows the named county.
        // This proves the lists follow every province or city change, including a return to a
        // province already shown.
        for (Object[] p : picks) {
            if ((int) p[0] == 1) form.onOption1Select((int) p[1]);
            else form.onOption2Select((int) p[1]);
            waitFor(() -> Arrays.asList(wheel(picker, 2).getDisplayedValues()).contains(p[2]));
        }
        form.onOption2Select(2); // the city wheel settles on 东莞市, which has no counties
        waitFor(() -> wheel(picker, 2).getVisibility() == View.GONE);
        tap(find(picker, "确定"));
        assertEquals("广东省 东莞市", text(f, R.id.tv_region));
        // Saving shows 提交成功. After two seconds the form's result code is handed to the list, which
        // reloads with 王五, stored with County "0" because no county was chosen.
        tap(f.findViewById(R.id.tv_region_save));
        waitFor(() -> find(f, "提交成功") != null);
        idle(2000);
        shadowOf(list).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> find(l, "王五") != null);
        assertEquals("0", rows("addresses").getJSONObject(2).getString("County"));

        // Editing 李四: the right toolbar button deletes after confirmation and ends with result
        // code 666, after which the list reloads without that address.
        tap(l, "李四", R.id.tv_edit);
        IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AddAddressActivity editing = start(AddAddressActivity.class, edit.intent);
        toolbarRight(decor(editing));
        confirmDialog();
        assertEquals(666, shadowOf(editing).getResultCode());
        shadowOf(list).receiveResult(edit.intent, 666, null);
        waitFor(() -> find(l, "李四") == null);

        // With 李四 gone, 王五 is row 1. Its check makes it the default and takes the flag from row 0.
        tap(l, "王五", R.id.check);
        waitFor(() -> rows("addresses").getJSONObject(1).getBooleanValue("IsDefault"));
        assertFalse(rows("addresses").getJSONObject(0).getBooleanValue("IsDefault"));
    }

    @Test
    public void addressFormRefusesMissingOrBadFieldsBeforeSaving() {
        // The form is opened on address row 0 with module false. Each case first restores all
        // three fields to valid values, breaks one and expects its own message; for example, a
        // 10-digit phone gives 手机号码格式不正确.
        signIn("10001");
        AddAddressActivity form = start(AddAddressActivity.class, new Intent()
                .putExtra("module", false).putExtra("data", rows("addresses").getString(0)));
        View f = decor(form);
        Object[][] cases = {{R.id.et_region_consignee, "", "请填写收货人姓名"}, {R.id.et_region_phone, "", "请填写收货人手机号码"},
                {R.id.et_region_phone, "1380000000", "手机号码格式不正确"}, {R.id.et_region_detail, "", "请填写详细地址"},
                {R.id.et_region_consignee, "张三#", "收货人姓名不能包含特殊符号"}, {R.id.et_region_consignee, "张三3", "收货人姓名不能包含数字"}};
        for (Object[] c : cases) {
            type(f, R.id.et_region_consignee, "张三");
            type(f, R.id.et_region_phone, "13800000001");
            type(f, R.id.et_region_detail, "科技园路1号");
            type(f, (int) c[0], (String) c[1]);
            tap(f.findViewById(R.id.tv_region_save));
            assertTrue((String) c[2], find(f, (String) c[2]) != null);
            idle(2000);
        }
        assertFalse(form.isFinishing());
        // The regions cannot be reached: the error ends the loading.
        AccountTest.offline(() -> {
            tap(f.findViewById(R.id.rl_region));
            waitFor(() -> find(f, "网络错误，请稍后再试") != null && !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void tramTabSharesAndBuysWithTheAgreementPaidByEarnings() {
        signIn("10001");
        HomeActivity home = start(HomeActivity.class, null);
        View h = decor(home);
        home.findViewById(R.id.ll_home).performClick();
        waitFor(() -> "云算力托管套餐".equals(text(h, R.id.tv_goods_name)));
        tap(h.findViewById(R.id.tv_share));
        waitFor(() -> fragment(home, TramFragment.class).mShareContent != null);
        tap(find(decor(ShadowDialog.getLatestDialog()), "微信"));
        waitFor(() -> find(h, "分享失败") != null);

        tap(h.findViewById(R.id.tv_go_pay));
        View pop = popup().getContentView();
        tap(pop.findViewById(R.id.num_add));
        assertEquals("2", text(pop, R.id.tv_num));
        tap(pop.findViewById(R.id.num_sub));
        tap(pop.findViewById(R.id.tv_sure));
        assertEquals("请先阅读并同意《认购托管协议》", ShadowToast.getTextOfLatestToast());
        // The agreement text carries a clickable span that opens a page whose data holds the
        // agreement's title.
        TextView agreement = pop.findViewById(R.id.tv_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("data").contains("认购托管协议"));

        ((CheckBox) pop.findViewById(R.id.cb_agreement)).setChecked(true);
        // Once ticked, confirming opens confirm order at ¥1000.00, which earnings (row 1) cover
        // entirely. Submitting therefore goes to ResultActivity rather than PayActivity. The order
        // is stored as paid (Status 1), and a holding with its OrderId is added after the 12
        // existing ones.
        tap(pop.findViewById(R.id.tv_sure));
        SubmitOrderActivity order = next(home, SubmitOrderActivity.class);
        waitFor(() -> "¥1000.00".equals(total(order)));
        deduction(order, 1);
        assertEquals("¥0.00", total(order));
        submitWithPayPassword(order, "123456");
        waitFor(order::isFinishing);
        assertEquals(ResultActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        JSONObject made = rows("orders").getJSONObject(12); // after the 12 seeded
        assertEquals(1, made.getIntValue("Status")); // nothing left to pay: paid, and a holding
        assertEquals(made.getLongValue("OrderId"), rows("trams").getJSONObject(12).getLongValue("OrderId"));
        assertEquals(280.5, account().getDoubleValue("Balance"), 0.001);
    }

    @Test
    public void myTramsTabPagesTheHoldings() {
        signIn("10001");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_3).performClick();
        PullListView pv = fragment(home, MyTramsFragment.class).getView().findViewById(R.id.pv);
        ListView l = pv.getRefreshableView();
        // Header and footer views are not rows, so they are taken off the count.
        IntSupplier shown = () -> l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
        waitFor(() -> shown.getAsInt() == 10);
        assertTrue(texts(l.getChildAt(l.getHeaderViewsCount())).containsAll(Arrays.asList("云算力托管套餐", "¥4000.00", "每日收益：¥12.00（4份）")));
        l.setSelection(l.getCount() - 1);
        idle(50);
        // The events go straight to the pull view with time 0 and y falling from 400 to 100, a
        // drag up while the list sits at its last row.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        waitFor(() -> shown.getAsInt() == 12);
    }
}
