/*
 * Covers the shop browsing screens under Robolectric: the home shop tab, categories, search and
 * results with sorting and brand filter, product detail with its parameter and SKU popups,
 * evaluations, favourites and daily sign-in. Each test starts activities, waits for data served by
 * ShopBrowseApi, and drives the UI by visible text. find locates a visible TextView by its text,
 * tap climbs to the nearest listener or list cell and then idles the main looper, and opened
 * consumes the next started intent and checks where it goes. Private state such as mDatas and the
 * popup fields is read by reflection through field, which walks up the class hierarchy.
 */
package cn.net.pribedor.atyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.pribedor.atyg.data.bean.shop.ShopProduct;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.index.SignInActivity;
import cn.net.pribedor.atyg.home.mine.CollectActivity;
import cn.net.pribedor.atyg.home.shop.CategoryActivity;
import cn.net.pribedor.atyg.home.shop.ProductDetailActivity;
import cn.net.pribedor.atyg.home.shop.SearchActivity;
import cn.net.pribedor.atyg.home.shop.SearchResultActivity;
import cn.net.pribedor.atyg.home.shop.evaluate.EvaluatesActivity;
import cn.net.pribedor.baseproject.pull.PullListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.test.sign_calender.DPCManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.ShopBrowseApi;

@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest extends AppTestBase {

    @Test
    public void shopTabOpensBannerClassesProductsPagesHotAndGatesSignIn() {
        HomeActivity home = start(HomeActivity.class, null);
        View root = home.getWindow().getDecorView();
        RecyclerView hot = root.findViewById(R.id.rv);
        // The shop tab is ready once the category names and the first page of ten hot products
        // have both arrived.
        waitFor(() -> texts(root).contains("数码") && hot.getAdapter().getItemCount() == 10);

        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        // 0 is only the default when the "data" extra is absent, so the assertion also proves the
        // id was sent.
        assertEquals(1001L, opened(home, ProductDetailActivity.class).getLongExtra("data", 0));
        tap(root, "数码");
        // The opened intent is started for real so that its result list loads from the keyword or
        // category it carries.
        SearchResultActivity r = start(SearchResultActivity.class, opened(home, SearchResultActivity.class));
        waitFor(() -> names(r).equals(Arrays.asList("智能手机 X1", "蓝牙耳机 Air", "智能手机 X1 Pro", "降噪耳机 Max")));
        tap(root, "全部");
        opened(home, CategoryActivity.class);
        // The tap is limited to rv_h so that the same title elsewhere on the tab cannot match
        // first.
        tap(root.findViewById(R.id.rv_h), "保湿面霜 50ml");
        assertEquals(1009L, opened(home, ProductDetailActivity.class).getLongExtra("data", 0));

        PullToRefreshBase<?> ps = root.findViewById(R.id.ps);
        // The scroll view is moved to the bottom before the upward drag, so the drag loads the
        // next page: the hot list grows from 10 to 13.
        ps.getRefreshableView().scrollTo(0, 100000);
        drag(ps, false);
        waitFor(() -> hot.getAdapter().getItemCount() == 13);

        root.findViewById(R.id.ll_sign).performClick();
        // Without signing in, the sign entry fires the login action rather than opening
        // SignInActivity.
        assertEquals("pribedor.atyg.intent.action.LOGIN", shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void categoriesShowTheTreeRefreshAndOpenAChildsResults() {
        CategoryActivity a = start(CategoryActivity.class, null);
        View root = a.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("数码", "手机", "耳机", "服饰", "男装", "女装")));
        PullToRefreshBase<?> pv = root.findViewById(R.id.pv);
        // A downward drag shows the refresh header, which makes scrollY negative until the refresh
        // finishes and it returns to 0.
        drag(pv, true);
        assertTrue(pv.getScrollY() < 0);
        waitFor(() -> pv.getScrollY() == 0);
        ListView list = (ListView) pv.getRefreshableView();
        for (int i = 1; i < list.getCount(); i++) { // a row at a time, so rows scrolled out are reused
            list.setSelection(i);
            idle(50);
        }
        // The loop climbs from the text to the list row that contains it.
        View other = find(root, "其他");
        while (other.getParent() != list) other = (View) other.getParent();
        // A reused row must show only its own title, with no children left over from the category
        // it showed before.
        assertEquals(Arrays.asList("其他"), texts(other)); // no other class's children
        // Scrolling back to the top brings the 耳机 row into view, since find skips anything not
        // laid out.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(root, "耳机");
        SearchResultActivity r = start(SearchResultActivity.class, opened(a, SearchResultActivity.class));
        waitFor(() -> names(r).equals(Arrays.asList("蓝牙耳机 Air", "降噪耳机 Max")));
    }

    @Test
    public void searchShowsHotWordsKeepsAndClearsHistory() {
        // The controller is kept so that pause and resume can refresh the history shown on this
        // screen.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity s = c.get();
        View hot = s.findViewById(R.id.av_hot), history = s.findViewById(R.id.av_history);
        waitFor(() -> texts(hot).size() == 8);
        assertEquals(Arrays.asList("手机", "耳机", "T恤"), texts(hot).subList(0, 3));
        assertTrue(texts(history).isEmpty());

        tap(hot, "耳机");
        SearchResultActivity r = start(SearchResultActivity.class, opened(s, SearchResultActivity.class));
        // Two results for 耳机 mean the search ran, and the history records that keyword.
        waitFor(() -> names(r).size() == 2); // the search, which the history keeps

        c.pause().resume();
        assertEquals(Arrays.asList("耳机"), texts(history));
        s.findViewById(R.id.iv_clear_history).performClick();
        assertTrue(texts(history).isEmpty());

        EditText box = s.findViewById(R.id.et_search), resultBox = r.findViewById(R.id.et_search);
        box.setText("T恤");
        // IME_ACTION_SEND in the search screen opens results with the keyword in "data", but in
        // the results screen it reloads the same screen in place.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("T恤", opened(s, SearchResultActivity.class).getStringExtra("data"));
        resultBox.setText("T恤");
        resultBox.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> names(r).equals(Arrays.asList("纯棉男士T恤")));
    }

    @Test
    public void searchResultsPageOnPullUpAndOpenAProduct() {
        SearchResultActivity a = start(SearchResultActivity.class, new Intent().putExtra("data", "品质"));
        // The keyword matches 14 products: ten on the first page and four more after the pull-up.
        waitFor(() -> names(a).size() == 10);
        PullListView pv = a.findViewById(R.id.pv);
        pullUpAtEnd(pv);
        waitFor(() -> names(a).size() == 14);
        assertEquals(1, pv.getRefreshableView().getFooterViewsCount());
        // The selection moves the target row on screen so that find can see it.
        pv.getRefreshableView().setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();

        tap(a.getWindow().getDecorView(), "降噪耳机 Max");
        assertEquals(1014L, opened(a, ProductDetailActivity.class).getLongExtra("data", 0));
    }

    @Test
    public void sortTabsOrderTheResultsAndABrandFilters() {
        SearchResultActivity a = start(SearchResultActivity.class, new Intent().putExtra("data", "品质"));
        waitFor(() -> top3(a).equals(Arrays.asList("智能手机 X1", "蓝牙耳机 Air", "纯棉男士T恤")));
        // A second tap on the price tab switches its direction, which is why the two expected
        // top-three lists differ.
        a.findViewById(R.id.ll_price).performClick();
        waitFor(() -> top3(a).equals(Arrays.asList("瑜伽垫 6mm", "纯棉男士T恤", "哑光口红")));
        a.findViewById(R.id.ll_price).performClick();
        waitFor(() -> top3(a).equals(Arrays.asList("智能手机 X1 Pro", "智能手机 X1", "降噪耳机 Max")));
        a.findViewById(R.id.ll_new).performClick();
        waitFor(() -> top3(a).equals(Arrays.asList("降噪耳机 Max", "智能手机 X1 Pro", "瑜伽垫 6mm")));
        a.findViewById(R.id.ll_sales).performClick();
        waitFor(() -> top3(a).equals(Arrays.asList("高山绿茶 250g", "轻量跑步鞋", "坚果礼盒 750g")));

        a.findViewById(R.id.ll_brand).performClick();
        View brands = a.findViewById(R.id.av);
        assertEquals(Arrays.asList("优品", "森野", "良仓", "悦家"), texts(brands));
        tap(brands, "森野");
        waitFor(() -> names(a).equals(Arrays.asList("纯棉男士T恤", "女士针织开衫")));
        // Filtering by one brand leaves the brand list itself unchanged.
        assertEquals(Arrays.asList("优品", "森野", "良仓", "悦家"), texts(brands));
    }

    @Test
    public void productDetailShowsParamsBadgeFavouriteAndEvaluations() {
        signIn("10001");
        // Two cart lines are seeded: product 1001 with no SKU (-1) and quantity 1, and product
        // 1003 with SKU 3002 and quantity 2; the badge is expected to read 2.
        ShopBrowseApi.cartLine("10001", 1001, -1, 1);
        ShopBrowseApi.cartLine("10001", 1003, 3002, 2);
        ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("data", 1003L));
        ProductDetailActivity d = c.get();
        View root = d.getWindow().getDecorView();
        ShopBrowseApi.holdParams(true); // the params come late: the row is tapped before they arrive
        try {
            // setup runs inside the try so that holdParams(false) is always reached, even when the
            // wait fails, and the parameters do not stay held after the test.
            c.setup();
            waitFor(() -> texts(root).containsAll(Arrays.asList("纯棉男士T恤", "¥69.00", "已售84件", "(12)"))
                    && "2".equals(((TextView) d.findViewById(R.id.tv_shop_cart_count)).getText().toString()));
            d.findViewById(R.id.ll_product_params).performClick();
        } finally {
            ShopBrowseApi.holdParams(false);
        }
        // The parameter popup object only exists once the held parameters have arrived after the
        // tap.
        waitFor(() -> field(d, "mProductParamPop") != null);
        PopupWindow params = (PopupWindow) field(field(d, "mProductParamPop"), "mPopupWindow");
        assertTrue(params.isShowing());
        assertTrue(texts(params.getContentView()).containsAll(Arrays.asList("面料", "纯棉", "产地", "广东")));
        waitFor(() -> !((Dialog) field(d, "mDialog_wait")).isShowing());

        View collect = d.findViewById(R.id.iv_collect);
        assertFalse(collect.isSelected());
        d.findViewById(R.id.ll_collect).performClick();
        waitFor(collect::isSelected);
        // After pause and resume, the local selection is cleared by hand, and it coming back
        // proves the screen reloads the favourite state.
        c.pause().resume();
        collect.setSelected(false);
        waitFor(collect::isSelected);

        d.findViewById(R.id.ll_product_evaluate).performClick();
        assertEquals(1003L, opened(d, EvaluatesActivity.class).getLongExtra("data", 0));
    }

    @Test
    public void productDetailSharesTheUsersInviteLink() {
        signIn("10002");
        ProductDetailActivity d = start(ProductDetailActivity.class, new Intent().putExtra("data", 1001L));
        d.findViewById(R.id.tv_toolbar_right).performClick();
        // The share content loads asynchronously, so the test waits for both the dialog and
        // mShareContent before reading the URL.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && d.mShareContent != null);
        assertTrue(d.mShareContent.getUrl().endsWith("register.html?inviter=10002"));
        // Tapping 微信 under Robolectric is expected to end in the failure text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        waitFor(() -> texts(d.getWindow().getDecorView()).contains("分享失败"));
    }

    @Test
    public void skuPopEnablesCompatibleValuesAndStopsAtStock() {
        ProductDetailActivity d = start(ProductDetailActivity.class, new Intent().putExtra("data", 1003L));
        // The SKU popup needs both the SKU list and the product loaded before it can open.
        waitFor(() -> field(d, "mProductSkus") != null && field(d, "mShopProduct") != null);
        d.findViewById(R.id.ll_choose_standard).performClick();
        View pop = (View) field(field(d, "mProductSkuPop"), "content");
        TextView price = pop.findViewById(R.id.tv_price), sku = pop.findViewById(R.id.tv_skudes);
        assertEquals("已选：白色 M", sku.getText().toString());

        // Choosing 黑色 leaves only the sizes that have a black SKU clickable, and clears the size,
        // so the prompt replaces the chosen-spec text.
        tap(pop, "黑色");
        assertFalse(find(pop, "XL").isClickable() || find(pop, "S").isClickable()); // S (2:20) is grey only
        assertTrue(find(pop, "M").isClickable() && find(pop, "L").isClickable());
        assertEquals("请选择商品规格", sku.getText().toString());
        tap(pop, "L");
        assertEquals("已选：黑色 L", sku.getText().toString());
        assertEquals("¥69.00", price.getText().toString());
        // The quantity starts at 1; the first add reaches the stock of 2, and the second add is
        // refused with a toast and leaves 2.
        pop.findViewById(R.id.num_add).performClick();
        pop.findViewById(R.id.num_add).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) pop.findViewById(R.id.tv_num)).getText().toString());

        // Changing colour keeps the quantity, so the confirmed text below still ends with 2件.
        tap(pop, "灰色");
        assertFalse(find(pop, "M").isClickable());
        tap(pop, "XL");
        assertEquals("¥85.00", price.getText().toString());
        pop.findViewById(R.id.tv_sure).performClick();
        assertEquals("已选：灰色 XL 2件", ((TextView) d.findViewById(R.id.tv_standard)).getText().toString());

        d.findViewById(R.id.ll_choose_standard).performClick();
        View again = (View) field(field(d, "mProductSkuPop"), "content");
        // Choosing 黑色 again after 灰色 XL leaves no valid spec, and confirming shows an empty spec
        // with quantity 1.
        tap(again, "黑色");
        again.findViewById(R.id.tv_sure).performClick();
        assertEquals("已选： 1件", ((TextView) d.findViewById(R.id.tv_standard)).getText().toString());
    }

    @Test
    public void evaluationsListLatestFirstAndPage() {
        EvaluatesActivity e = start(EvaluatesActivity.class, new Intent().putExtra("data", 1003L));
        View root = e.getWindow().getDecorView();
        waitFor(() -> rows(e) == 10);
        List<String> shown = texts(root);
        assertTrue(shown.containsAll(Arrays.asList("匿名", "整体满意", "138****0001")));
        // Newest-first order puts 整体满意 ahead of 版型不错 in the visible texts.
        assertTrue(shown.indexOf("整体满意") < shown.indexOf("版型不错"));
        PullListView pv = e.findViewById(R.id.pv);
        pullUpAtEnd(pv);
        waitFor(() -> rows(e) == 12);
        assertEquals(1, pv.getRefreshableView().getFooterViewsCount());
    }

    @Test
    public void favouritesFromPersonalTabPageOpenAndUnfavourite() {
        signIn("10001");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_my).performClick();
        home.findViewById(R.id.ll_my_collect).performClick();
        CollectActivity c = start(CollectActivity.class, opened(home, CollectActivity.class));
        View root = c.getWindow().getDecorView();
        waitFor(() -> rows(c) == 10);
        PullListView pv = c.findViewById(R.id.pv);
        pullUpAtEnd(pv);
        waitFor(() -> rows(c) == 11);
        // The success handler is called directly for page 2 with null data, and the 11 rows must
        // survive.
        c.InitShopFavoritesSuccess(null, 2); // a later page without Data keeps the rows
        assertEquals(11, rows(c));

        pv.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(root, "瑜伽垫 6mm");
        assertEquals(1012L, opened(c, ProductDetailActivity.class).getLongExtra("data", 0));
        // The loop climbs to the list row so that its own swipe_delete button is clicked.
        View row = find(root, "瑜伽垫 6mm");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.findViewById(R.id.swipe_delete).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> !texts(root).contains("瑜伽垫 6mm") && rows(c) == 10);
        // A fresh CollectActivity reloads the list, proving the removal was stored and not only
        // hidden.
        CollectActivity again = start(CollectActivity.class, null);
        waitFor(() -> rows(again) == 10);
        assertFalse(texts(again.getWindow().getDecorView()).contains("瑜伽垫 6mm"));
    }

    @Test
    public void signInShowsDaysAndStreakSignsAndReloadsOnMonthChange() {
        signIn("10001");
        LocalDate today = LocalDate.now(), lastMonth = today.minusMonths(1).withDayOfMonth(15);
        // The sign-ins fall 1, 2 and 4 days back, so the streak is 2, because the day 3 back is
        // missing; last month's 15th tests month paging.
        List<LocalDate> days = Arrays.asList(today.minusDays(1), today.minusDays(2), today.minusDays(4));
        for (LocalDate day : days) ShopBrowseApi.sign("10001", day);
        ShopBrowseApi.sign("10001", lastMonth);
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_sign).performClick();
        Intent open = opened(home, SignInActivity.class);
        // false in "data" means today has not been signed yet.
        assertFalse(open.getBooleanExtra("data", true));

        SignInActivity s = start(SignInActivity.class, open);
        TextView streak = s.findViewById(R.id.tv_sign_continuous_day);
        waitFor(() -> "2".equals(streak.getText().toString()));
        for (LocalDate day : days)
            assertEquals(day.getMonth() == today.getMonth(), decorated(day));
        s.findViewById(R.id.tv_date_left).performClick();
        waitFor(() -> decorated(lastMonth));
        assertEquals(lastMonth.getYear() + "年" + lastMonth.getMonthValue() + "月", ((TextView) s.findViewById(R.id.tv_sign_date)).getText().toString());
        s.findViewById(R.id.tv_date_right).performClick();
        waitFor(() -> !decorated(lastMonth));
        // Signing today joins the two-day run, so the streak becomes 3.
        s.findViewById(R.id.tv_sign_in).performClick();
        waitFor(() -> texts(s.getWindow().getDecorView()).contains("已连续签到3天"));

        View month = s.findViewById(R.id.mv_sign);
        long t = SystemClock.uptimeMillis();
        // A horizontal swipe across the month view from left to right pages back to last month,
        // just as the left arrow did.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, month.getWidth() - 10, 50, 0));
        waitFor(() -> decorated(lastMonth));
        // After signing, the screen finishes itself after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s.isFinishing());

        home.findViewById(R.id.ll_sign).performClick();
        assertTrue(opened(home, SignInActivity.class).getBooleanExtra("data", false));
    }

    // ---- helpers ----

    private static int rows(Activity a) {
        // mDatas is the adapter-backing list that the screen fills page by page.
        return ((List<?>) field(a, "mDatas")).size();
    }

    private static boolean decorated(LocalDate d) {
        // DPCManager is a singleton, so decorations set by the screen stay readable here by date.
        return DPCManager.getInstance().isDecorBG(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    private static List<String> top3(SearchResultActivity a) {
        // Caps the result at three, so lists shorter than three still compare.
        return names(a).subList(0, Math.min(3, names(a).size()));
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(SearchResultActivity a) {
        List<String> out = new ArrayList<>();
        for (ShopProduct p : (List<ShopProduct>) field(a, "mDatas")) out.add(p.ProductName);
        return out;
    }

    static Object field(Object o, String name) {
        // The search starts at the runtime class and moves to each superclass until a class
        // declares the name; after Object it throws IllegalArgumentException with that name.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                if (c.getSuperclass() == null) throw new IllegalArgumentException(name);
            }
        }
    }

    /** The next activity the screen starts (waiting for the app's answers), which must be of that type. */
    private static Intent opened(Activity from, Class<?> type) {
        // A one-slot array lets the lambda store the intent it consumed, so that same intent is
        // returned.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The first visible TextView under root whose text is text. */
    private static View find(View root, String text) {
        // Hidden subtrees are skipped, and the depth-first search returns the first match in child
        // order.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the text as a user would: its nearest listening view, or its cell in a list or grid. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text + " not in " + texts(root), v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) v.performClick();
        else ((AdapterView<?>) v.getParent()).performItemClick(v, ((AdapterView<?>) v.getParent()).getPositionForView(v), 0);
        // Idling runs what the click posted before the caller checks for results.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
