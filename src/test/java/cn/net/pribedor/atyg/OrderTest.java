/*
 * Drives the order screens through Robolectric, signed in as user 10001, and checks both what the
 * screens show and what OrderApi and CartApi hold afterwards. Helpers select a tab by status and
 * find its fragment's list, read the order ids of its rows, find a row's view, and open an order's
 * detail for a result. The list only changes after a detail closes because each test hands the
 * detail's result code back to the list with receiveResult. Every test first waits for the ids it
 * expects on a tab, such as 12 and 11 on the unpaid tab, before it taps anything.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.data.bean.shop.ShopOrderOutline;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.home.shop.evaluate.EvaluateActivity;
import cn.net.pribedor.atyg.home.shop.evaluate.EvaluatesActivity;
import cn.net.pribedor.atyg.modules.order.FollowDeliverActivity;
import cn.net.pribedor.atyg.modules.order.OrderActivity;
import cn.net.pribedor.atyg.modules.order.OrderDetailActivity;
import cn.net.pribedor.atyg.modules.order.OrderFragment;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.CartApi;
import stub.backend.OrderApi;

/** The order list's tabs, cancel, confirm, pay, the order, its delivery log and the evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderTest extends AppTestBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True only when every given string is one whole text somewhere in the window's views, in any
     * order; a substring does not count.
     */
    static boolean shows(Activity a, String... texts) {
        return texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(texts));
    }

    /**
     * Pops the next start for a result and fails unless it targets the given class; the pop
     * consumes that start, so a second call sees the one after it.
     */
    static IntentForResult nextForResult(Activity from, Class<?> type) {
        IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), i.intent.getComponent().getClassName());
        return i;
    }

    /** The right button of the confirm dialog showing text. */
    static void confirm(String text) {
        // Takes the latest dialog, so it must run right after the tap that opens the confirm; the
        // message is checked before the right button, the yes of both confirms here, is pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString());
        ((CommonDialog) d).getButtonRight().performClick();
    }

    static OrderActivity orders(int tab) {
        return start(OrderActivity.class, new Intent().putExtra("data", tab));
    }

    /** The list of the tab of that status (-1 all), once its tab is selected. */
    static ListView tab(OrderActivity a, int status) {
        ((TabLayout) a.findViewById(R.id.tl)).getTabAt(status + 1).select();
        // The short idle lets the pager attach the selected page's fragment before the fragments
        // are searched.
        idle(50);
        // Tabs sit one place after their status, so status -1 (all) is tab 0 and status 2 is tab
        // 3; the fragment is matched by its "data" argument, not its place in the manager, and
        // none matching ends in AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("data") == status) return ((PullListView) f.getView().findViewById(R.id.pv)).getRefreshableView();
        throw new AssertionError();
    }

    static List<Long> ids(ListView l) {
        idle(50);
        List<Long> out = new ArrayList<>();
        // Only positions between headers and footers are orders: with one header, one footer and 3
        // orders, getCount is 5 and positions 1 to 3 are read. A null adapter gives an empty list,
        // not a failure.
        for (int i = l.getHeaderViewsCount(); l.getAdapter() != null && i < l.getCount() - l.getFooterViewsCount(); i++)
            out.add(((ShopOrderOutline) l.getAdapter().getItem(i)).OrderId);
        return out;
    }

    static void waitIds(ListView l, Long... ids) {
        // The comparison keeps order, so the list must show exactly these ids, newest first; a row
        // too many or too few keeps it waiting.
        waitFor(() -> ids(l).equals(Arrays.asList(ids)));
    }

    static View row(ListView l, long id) {
        // Turns the adapter position into a child index: one header, the order third in the list
        // and the first visible position 2 give child 1 + 2 - 2 = 1. This works only while the row
        // is on screen.
        return l.getChildAt(l.getHeaderViewsCount() + ids(l).indexOf(id) - l.getFirstVisiblePosition());
    }

    /** Taps the row of the order, which opens its detail for a result. */
    static IntentForResult open(OrderActivity a, ListView l, long id) {
        // performItemClick takes the position counted with the headers, which ids leaves out.
        int p = l.getHeaderViewsCount() + ids(l).indexOf(id);
        l.performItemClick(row(l, id), p, l.getAdapter().getItemId(p));
        IntentForResult detail = nextForResult(a, OrderDetailActivity.class);
        assertEquals(id, detail.intent.getLongExtra("data", 0));
        return detail;
    }

    static OrderDetailActivity detail(Intent intent) {
        OrderDetailActivity d = start(OrderDetailActivity.class, intent);
        // The order number stays empty until the detail's request answers, so its first text marks
        // the screen as loaded.
        waitFor(() -> text(d, R.id.tv_order_detail_number).length() > 0);
        return d;
    }

    /**
     * Reads the order straight from the backend, so Status shows what the tap really stored.
     */
    static JSONObject order(long id) {
        return JSON.parseObject(OrderApi.order(id));
    }

    static String badges(Activity home) {
        // One character per badge, in the order unpaid, to ship, to receive, with "-" for a hidden
        // badge: "223" means 2, 2 and 3, and one cancel plus one confirm later it reads "122".
        return Arrays.asList(R.id.tv_shop_wait_pay_num, R.id.tv_shop_wait_send_num, R.id.tv_shop_wait_goods_num).stream()
                .map(id -> home.findViewById(id).getVisibility() == View.VISIBLE ? text(home, id) : "-").reduce("", String::concat);
    }

    @Test
    public void orderRowsOpenTheirTabsWhichListTheirStatusAndPage() {
        signIn("10001");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_my).performClick();
        waitFor(() -> home.findViewById(R.id.ll_shop_wait_goods) != null);
        home.findViewById(R.id.ll_shop_wait_goods).performClick();
        OrderActivity a = next(home, OrderActivity.class);
        // The to-receive entry opens the pager on page 3, the tab of status 2.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        Long[][] byStatus = {{12L, 11L}, {10L, 8L}, {9L, 7L, 5L}, {4L, 2L, 1L}};
        // byStatus[s] holds the ids of status s, so status 1 lists 10 and 8; tabs are visited from
        // 3 down to 0 so each one loads before it is checked.
        for (int s = 3; s >= 0; s--) waitIds(tab(a, s), byStatus[s]);
        ListView pay = tab(a, 0);
        assertTrue(texts(row(pay, 11)).containsAll(Arrays.asList("订单号11", "待付款", "保湿面霜 50ml", "共3件", "¥289.0", "取消", "去付款")));
        assertEquals(Arrays.asList("订单号9", "待收货", "女士针织开衫", "共1件", "¥169.0"), texts(row(tab(a, 2), 9)).subList(0, 5));

        ListView all = tab(a, -1);
        // The all tab's first page is ten orders, 12 down to 3, with 6 and 3 found under none of
        // the statuses 0 to 3; orders 2 and 1 only come with the next page.
        waitIds(all, 12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L);
        int p = all.getHeaderViewsCount() + ids(all).indexOf(3L);
        ((ShopOrderOutline) all.getAdapter().getItem(p)).Status = 5; // refunding, shown in the row of an unpaid order
        // Passing row 11's view as convertView makes the adapter reuse a row whose cancel and pay
        // buttons were visible; both must come back GONE for status 5, so a recycled row never
        // keeps the previous order's buttons.
        View reused = all.getAdapter().getView(p, row(all, 11), all);
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(reused.findViewById(R.id.tv_order_sure).getVisibility(),
                reused.findViewById(R.id.tv_order_cancel).getVisibility()));
        View pull = all;
        while (!(pull instanceof PullListView)) pull = (View) pull.getParent();
        all.setSelection(all.getCount() - 1);
        idle(100);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // With the list scrolled to its end, a drag from y 400 through 250 to 100 over 30 ms moves
        // the finger 300 px up, which the wrapper takes as a pull for the next page, taking the
        // list from 10 rows to 12.
        for (int i = 0; i < 4; i++)
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 100, new float[]{400, 250, 100, 100}[i], 0));
        waitFor(() -> ids(all).size() == 12);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof OrderFragment && f.getArguments().getInt("data") == -1) ((OrderFragment) f).MyRecordSuccess(null, 2); // a later page without rows
        // An empty later page must leave the 12 rows in place, neither clearing nor repeating
        // them.
        assertEquals(12, ids(all).size());
        assertEquals(Arrays.asList(2L, 1L), ids(all).subList(10, 12));
    }

    @Test
    public void listCancelsAndConfirmsAndThePersonalBadgesFollow() {
        signIn("10001");
        // The controller is kept so the home screen can be paused and resumed later, after which
        // its badges are read again.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        home.findViewById(R.id.ll_my).performClick();
        waitFor(() -> "223".equals(badges(home)));
        home.findViewById(R.id.ll_shop_wait_pay).performClick();
        OrderActivity a = next(home, OrderActivity.class);
        ListView pay = tab(a, 0);
        waitIds(pay, 12L, 11L);
        row(pay, 11).findViewById(R.id.tv_order_cancel).performClick();
        confirm("确定取消该订单吗？");
        waitIds(pay, 12L);
        // Status 4 is what a cancel stores; 406 below is the 356 the account holds at sign-in (as
        // PayTest reads it) plus the 50 the order took.
        assertEquals(4, order(11).getIntValue("Status"));
        // the 50 of 余额 it took goes back, and so does the stock of its goods
        assertEquals(406.0, JSON.parseArray(CartApi.rows("users", "10001")).getJSONObject(0)
                .getJSONObject("Account").getDoubleValue("InternalBalance"), 0.001);

        ListView goods = tab(a, 2);
        waitIds(goods, 9L, 7L, 5L);
        row(goods, 7).findViewById(R.id.tv_order_sure).performClick();
        confirm("确认已收到商品吗？");
        waitIds(goods, 9L, 5L);
        // Confirming receipt also opens the evaluation, with the order id in "data".
        assertEquals(7L, next(a, EvaluateActivity.class).getIntent().getLongExtra("data", 0));
        assertEquals(3, order(7).getIntValue("Status"));

        // Pausing and resuming makes the home screen fetch its counts again: one fewer unpaid and
        // one fewer to receive gives "122".
        c.pause().resume();
        waitFor(() -> "122".equals(badges(home)));
    }

    @Test
    public void detailCancelsAndConfirmsThenTheListReloads() {
        signIn("10001");
        OrderActivity a = orders(1);
        ListView pay = tab(a, 0);
        waitIds(pay, 12L, 11L);
        IntentForResult open = open(a, pay, 12);
        OrderDetailActivity d = detail(open.intent);
        d.findViewById(R.id.tv_order_detail_cancel).performClick();
        confirm("确定取消该订单吗？");
        waitFor(d::isFinishing);
        // The list hears of the cancel only through its activity result, so the detail's result
        // code is handed back by hand, and only then does 12 leave the list.
        shadowOf(a).receiveResult(open.intent, shadowOf(d).getResultCode(), null);
        waitIds(pay, 11L);

        ListView goods = tab(a, 2);
        waitIds(goods, 9L, 7L, 5L);
        open = open(a, goods, 5);
        OrderDetailActivity g = detail(open.intent);
        g.findViewById(R.id.tv_order_detail_sure).performClick();
        confirm("确认已收到商品吗？");
        waitFor(g::isFinishing);
        // Confirming in the detail starts the evaluation of order 5 before the detail finishes.
        assertEquals(5L, shadowOf(g).getNextStartedActivity().getLongExtra("data", 0));
        shadowOf(a).receiveResult(open.intent, shadowOf(g).getResultCode(), null);
        waitIds(goods, 9L, 7L);
    }

    @Test
    public void payOpensThePayScreenAndAPaidDetailReloadsTheList() {
        signIn("10001");
        OrderActivity a = orders(1);
        ListView pay = tab(a, 0);
        waitIds(pay, 12L, 11L);
        // On an unpaid row the sure button pays: it starts PayActivity for a result with the
        // order's amount and id.
        row(pay, 11).findViewById(R.id.tv_order_sure).performClick();
        Intent fromList = nextForResult(a, PayActivity.class).intent;
        // 239 is order 11's payable: goods 119 + 2 × 79 = 277, plus 12 freight, less 50 of
        // balance, as the detail shows.
        assertEquals(239.0, fromList.getDoubleExtra("money", 0), 0.001);
        assertArrayEquals(new long[]{11}, fromList.getLongArrayExtra("orderId"));

        IntentForResult open = open(a, pay, 12);
        OrderDetailActivity d = detail(open.intent);
        d.findViewById(R.id.tv_order_detail_sure).performClick();
        IntentForResult fromDetail = nextForResult(d, PayActivity.class);
        assertEquals(299.0, fromDetail.intent.getDoubleExtra("money", 0), 0.001);
        assertArrayEquals(new long[]{12}, fromDetail.intent.getLongArrayExtra("orderId"));
        OrderApi.pay(12); // as the pay screen does, which then answers RESULT_OK
        shadowOf(d).receiveResult(fromDetail.intent, Activity.RESULT_OK, null);
        // A RESULT_OK from the pay screen finishes the detail at once, and passing its result on
        // reloads the list without 12.
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(open.intent, shadowOf(d).getResultCode(), null);
        waitIds(pay, 11L);
    }

    @Test
    public void detailShowsTheOrderWithTheTimeRowsAndButtonsOfItsStatus() {
        signIn("10001");
        OrderActivity a = orders(0);
        ListView all = tab(a, -1);
        waitFor(() -> ids(all).size() == 10);
        OrderDetailActivity d = detail(open(a, all, 11).intent);
        assertTrue(shows(d, "待付款", "11", "张三", "13800000001", "广东省 深圳市 南山区 科技园路1号", "悦家生活馆",
                "保湿面霜 50ml", "¥119.00", "×1", "哑光口红", "¥79.00", "×2", "余额: ", "-¥50.00", "¥277.00", "¥12.00", "¥239.00"));
        // Visibilities are read into 1s and 0s in this order: create, pay, send and receive time,
        // button bar, integral block.
        int[] rows = {R.id.ll_create_time, R.id.ll_pay_time, R.id.ll_send_time, R.id.ll_receive_time, R.id.ll_detail_btn,
                R.id.ll_integral_item_container};
        // per order: the rows shown, then the buttons' labels
        Object[][] cases = {{11L, "100011", "取消订单", "去付款"}, {10L, "110000", null, null},
                {9L, "111010", "查看物流", "确认收货"}, {4L, "111100", null, null}};
        // Unpaid 11 shows its create time, buttons and integral block; 10 adds the pay time and
        // drops the buttons; 9 shows the send time with track and confirm buttons; 4 shows all
        // four times and no buttons.
        for (Object[] c : cases) {
            // Order 11's detail, already opened from the list, is reused; the others start with
            // just their id.
            OrderDetailActivity o = (long) c[0] == 11 ? d : detail(new Intent().putExtra("data", (long) c[0]));
            StringBuilder shown = new StringBuilder();
            for (int id : rows) shown.append(o.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
            assertEquals(c[1], shown.toString());
            if (c[2] != null) assertEquals(Arrays.asList(c[2], c[3]), texts(o.findViewById(R.id.ll_detail_btn)));
        }
        // Tapping the container's child at index 1 starts the product page with id 1010 in "data".
        View goods = ((ViewGroup) d.findViewById(R.id.ll_orderd_detail_container)).getChildAt(1);
        goods.performClick();
        assertEquals(1010L, shadowOf(d).getNextStartedActivity().getLongExtra("data", 0));
    }

    @Test
    public void deliveryLogShowsStateCourierAndLogNewestFirst() {
        signIn("10001");
        OrderActivity a = orders(3);
        ListView goods = tab(a, 2);
        waitIds(goods, 9L, 7L, 5L);
        // On a row awaiting receipt the cancel button tracks the delivery and starts
        // FollowDeliverActivity directly.
        row(goods, 5).findViewById(R.id.tv_order_cancel).performClick();
        FollowDeliverActivity f = next(a, FollowDeliverActivity.class);
        waitFor(() -> shows(f, "物流状态：运输中", "物流公司：京东物流"));
        RecyclerView logs = f.findViewById(R.id.rv_follow);
        assertEquals(5, logs.getAdapter().getItemCount());
        idle(50);
        // Newest first: the top entry is the latest event and the fifth is the order's submission.
        assertTrue(texts(logs.getChildAt(0)).contains("快件已到达【深圳市】，正在派送"));
        assertTrue(texts(logs.getChildAt(4)).contains("订单已提交，等待付款"));
    }

    /** Rates the order 4 stars, anonymously, with the comment, and sends it. */
    static EvaluateActivity evaluate(long orderId, String comment) {
        EvaluateActivity e = start(EvaluateActivity.class, new Intent().putExtra("data", orderId));
        // Lets the screen lay out first; before layout getWidth is 0 and the touch would land at x
        // 0.
        idle(100);
        View bar = e.findViewById(R.id.rb_e);
        // An ACTION_UP at 70% of the bar's width sets the rating that order 4's judge row later
        // stores as JudgeLevel 4.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * 0.7f, 5, 0));
        ((CheckBox) e.findViewById(R.id.cb_no_name_comm)).setChecked(true);
        ((EditText) e.findViewById(R.id.ed_comm_detail)).setText(comment);
        idle(1000);
        e.findViewById(R.id.tv_toolbar_right).performClick();
        return e;
    }

    @Test
    public void evaluationOfAReceivedOrderShowsOnItsProduct() {
        signIn("10001");
        // as the confirm of order 4 (白色 M of 纯棉男士T恤) opens it
        EvaluateActivity e = evaluate(4, " 很合身，下次还买 ");
        waitFor(() -> ((ImageView) e.findViewById(R.id.iv)).getDrawable() != null && shows(e, "提交成功"));
        idle(2000);
        // After the success snack the screen finishes by itself within the 2 s idle.
        assertTrue(e.isFinishing());

        ProductDetailActivity p = start(ProductDetailActivity.class, new Intent().putExtra("data", 1003L));
        // Product 1003's count, 13, includes the new evaluation.
        waitFor(() -> "(13)".equals(text(p, R.id.tv_evaluate_num)));
        p.findViewById(R.id.ll_product_evaluate).performClick();
        EvaluatesActivity list = next(p, EvaluatesActivity.class);
        ListView l = ((PullListView) list.findViewById(R.id.pv)).getRefreshableView();
        // The comment was sent with spaces around it and is listed trimmed.
        waitFor(() -> l.getChildCount() > l.getHeaderViewsCount() && texts(l.getChildAt(l.getHeaderViewsCount())).contains("很合身，下次还买"));
        // The anonymous box makes 匿名 the row's first text instead of the user's name.
        assertEquals("匿名", texts(l.getChildAt(l.getHeaderViewsCount())).get(0));
        assertEquals(4, ((JSONObject) JSON.parseArray(CartApi.rows("judges", "10001")).stream()
                .filter(j -> ((JSONObject) j).getLongValue("OrderId") == 4).findFirst().get()).getIntValue("JudgeLevel"));
    }

    @Test
    public void staleButtonsAndASecondEvaluationAreRefused() {
        signIn("10001");
        OrderActivity a = orders(1);
        ListView pay = tab(a, 0);
        waitIds(pay, 12L, 11L);
        OrderApi.pay(12); // paid meanwhile on another screen
        row(pay, 12).findViewById(R.id.tv_order_cancel).performClick();
        confirm("确定取消该订单吗？");
        // The backend refuses because the order is no longer unpaid, and its Status stays 1.
        waitFor(() -> shows(a, "只有待付款的订单可以取消"));
        assertEquals(1, order(12).getIntValue("Status"));

        ListView goods = tab(a, 2);
        waitIds(goods, 9L, 7L, 5L);
        // The detail of 9 is opened before the list confirms 9, so the detail's own confirm button
        // is stale by the time it is tapped.
        OrderDetailActivity d = detail(open(a, goods, 9).intent);
        row(goods, 9).findViewById(R.id.tv_order_sure).performClick();
        confirm("确认已收到商品吗？");
        waitIds(goods, 7L, 5L);
        d.findViewById(R.id.tv_order_detail_sure).performClick();
        confirm("确认已收到商品吗？");
        waitFor(() -> shows(d, "只有待收货的订单可以确认收货"));

        EvaluateActivity first = evaluate(9, "不错");
        waitFor(() -> shows(first, "提交成功"));
        // A second evaluation of the same order is refused, the screen stays open past 2 s, and
        // only one judge row exists for order 9.
        EvaluateActivity again = evaluate(9, "再评一次");
        waitFor(() -> shows(again, "该订单已评价"));
        idle(2000);
        assertFalse(again.isFinishing());
        assertEquals(1, JSON.parseArray(CartApi.rows("judges", "10001")).stream()
                .filter(j -> ((JSONObject) j).getLongValue("OrderId") == 9).count());
    }
}
