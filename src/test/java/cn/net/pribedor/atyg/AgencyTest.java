/*
 * Robolectric tests walk an agent through the agency screens, starting from the personal tab. The
 * agency row opens a list of areas with balances, and from there the tests start area detail,
 * daily balance, withdrawal and cash-detail screens. Each is built by hand from the intent the
 * previous screen started. Each test first signs in a user by id, and what the screens show
 * depends on that user. Private helpers read list rows straight from the adapter, turn the picker
 * wheels and find the CommonDialog that is showing. idle() moves the main looper two seconds
 * between actions.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.mine.bank.BankActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyBalanceActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyCashActivity;
import cn.net.pribedor.atyg.modules.agent.AgencyWithDrawActivity;
import cn.net.pribedor.atyg.modules.agent.AreaDetailActivity;
import cn.net.pribedor.atyg.modules.auth.IdentifyResultActivity;
import cn.net.pribedor.atyg.modules.password.VerifyPwdActivity;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

@RunWith(RobolectricTestRunner.class)
public class AgencyTest extends AppTestBase {

    @Test
    public void agentOpensAgencyFromPersonalTabAndAnAreaDetail() {
        // The headline total is the sum of the two area balances: 5698.50 + 330.00 = 6028.50.
        AgencyActivity agency = openAgency("10001");
        View root = agency.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("13800000001", "¥6028.50",
                "广东省深圳市南山区", "DL20250001", "¥5698.50", "广东省广州市天河区", "¥330.00")));

        ViewGroup rv = root.findViewById(R.id.rv_agency);
        // Pressing the first area row starts AreaDetailActivity, which shows that area's code and
        // amounts.
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(agency).getNextStartedActivity();
        assertEquals(AreaDetailActivity.class.getName(), detail.getComponent().getClassName());
        View area = start(AreaDetailActivity.class, detail).getWindow().getDecorView();
        waitFor(() -> texts(area).containsAll(Arrays.asList("广东省深圳市南山区", "DL20250001", "2025-11-20", "3800.00")));
    }

    @Test
    public void balanceByDayPagesFiltersByMonthAndOpensTheDaysMovements() {
        AgencyActivity agency = openAgency("10001");
        View root = agency.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("¥5698.50"));
        ((ViewGroup) root.findViewById(R.id.rv_agency)).getChildAt(0).findViewById(R.id.ll_yue).performClick();
        AgencyBalanceActivity days = start(AgencyBalanceActivity.class, shadowOf(agency).getNextStartedActivity());
        ListView list = listOf(days);
        // The first page holds ten days, and pulling up loads ten more.
        waitFor(() -> rows(list).size() == 10);
        assertEquals(Arrays.asList("共2笔", "2026-12-15", "¥380.00"), texts(rows(list).get(0)));
        pull(days.findViewById(R.id.pv), false);
        waitFor(() -> rows(list).size() == 20);
        days.InitBalanceSuccess(null, 3); // a later page whose reply has no row list
        assertEquals(20, rows(list).size());

        // Choosing a year and month with no day reloads the list with that month's five days.
        query(days, "2026", "11月", null);
        waitFor(() -> rows(list).size() == 5);
        assertEquals(Arrays.asList("共2笔", "2026-11-03", "¥388.00"), texts(rows(list).get(4)));

        // Tapping the fifth day starts AgencyBalanceActivity again with a date extra. That
        // instance lists the day's movements instead of days.
        tap(list, 4);
        Intent dayIntent = shadowOf(days).getNextStartedActivity();
        assertEquals("2026-11-03", dayIntent.getStringExtra("date"));
        AgencyBalanceActivity moves = start(AgencyBalanceActivity.class, dayIntent);
        ListView moveList = listOf(moves);
        waitFor(() -> rows(moveList).size() == 2);
        assertEquals("区域业绩分红", text(rows(moveList).get(0), R.id.tv_mark));
        assertEquals("+¥300.00", text(rows(moveList).get(1), R.id.tv_price));
    }

    @Test
    public void withdrawFromAnotherAreaToAnotherCardShowsInCashDetail() {
        AgencyActivity agency = openAgency("10001");
        AgencyWithDrawActivity withdraw = openWithdraw(agency);
        View root = withdraw.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("广东省深圳市南山区", "¥5698.50", "中国工商银行", "尾号3334 储蓄卡")));

        root.findViewById(R.id.ll_select_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first wheel's value 1 is the second area. Confirming switches the form to that
        // area's balance.
        wheels(picker).get(0).setValue(1);
        click(picker, "确定");
        waitFor(() -> texts(root).containsAll(Arrays.asList("广东省广州市天河区", "¥330.00")));

        root.findViewById(R.id.ll_select_card).performClick();
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        BankActivity bank = start(BankActivity.class, pick);
        ListView cards = bank.findViewById(R.id.pv_bank).findViewById(android.R.id.list);
        waitFor(() -> rows(cards).size() == 2);
        tap(cards, 1);
        // The bank list returns its pick as a result intent, and the test hands that intent back
        // to the withdraw screen.
        shadowOf(withdraw).receiveResult(pick, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        assertTrue(texts(root).contains("招商银行"));

        ((EditText) root.findViewById(R.id.et_num)).setText("250");
        // An amount of 250 shows a fee of 17.50.
        assertEquals("¥17.50", ((TextView) root.findViewById(R.id.tv_service_fee)).getText().toString());
        root.findViewById(R.id.tv_commit).performClick();
        typePwd(CartTest.popup().getContentView(), "123456");
        waitFor(() -> dialogWith("您的代理提现申请已提交，请等待审核") != null);
        click(dialogWith("您的代理提现申请已提交，请等待审核"), "我知道了");
        assertTrue(withdraw.isFinishing());

        // After a pull down refreshes, 250 has left the second area (330.00 − 250 = 80.00) and the
        // total (6028.50 − 250 = 5778.50).
        pull(agency.findViewById(R.id.psv_agency), true);
        waitFor(() -> texts(agency.getWindow().getDecorView()).containsAll(Arrays.asList("¥5778.50", "¥80.00")));
        ListView cash = listOf(openCashDetail(openWithdraw(agency)));
        waitFor(() -> rows(cash).size() == 10);
        // The new request heads the cash list, still waiting for review.
        assertEquals(Arrays.asList("代理提现（广东省广州市天河区）", "¥250.00", "待审核"), cashRow(rows(cash).get(0)));
    }

    @Test
    public void cashDetailPagesAndFiltersByDay() {
        signIn("10001");
        AgencyCashActivity cash = openCashDetail(start(AgencyWithDrawActivity.class, null));
        ListView list = listOf(cash);
        waitFor(() -> rows(list).size() == 10);
        assertEquals("待审核", text(rows(list).get(0), R.id.tv_status));
        pull(cash.findViewById(R.id.pv), false);
        // The second page adds one row, so eleven in all.
        waitFor(() -> rows(list).size() == 11);
        cash.InitCashSuccess(null, 2); // a later page whose reply has no row list
        assertEquals(11, rows(list).size());

        // A year, month and day filter leaves the single request made on that day.
        query(cash, "2026", "10月", "8日");
        waitFor(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("代理提现（广东省深圳市南山区）", "¥600.00", "处理中"), cashRow(rows(list).get(0)));
    }

    @Test
    public void verifyPwdAgencyModeCommitsTheWithdrawal() {
        signIn("10001");
        // The extras give amount, bank and area directly, so no form is filled. A correct password
        // then finishes the screen with RESULT_OK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyPwdActivity.class)
                .putExtra("module", VerifyPwdActivity.MODE_WITH_DRAW_AGENCY).putExtra("data", "300")
                .putExtra("bankId", 302L).putExtra("agentId", 502L);
        VerifyPwdActivity verify = start(VerifyPwdActivity.class, intent);
        typePwd(verify.getWindow().getDecorView(), "123456");
        verify.findViewById(R.id.ll_commit).performClick();
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        ListView list = listOf(start(AgencyCashActivity.class, null));
        waitFor(() -> !rows(list).isEmpty());
        // The request made through the keypad heads a freshly opened cash list.
        assertEquals(Arrays.asList("代理提现（广东省广州市天河区）", "¥300.00", "待审核"), cashRow(rows(list).get(0)));
    }

    @Test
    public void withdrawChecksAreaAmountsAndPayPassword() {
        signIn("10002");
        // User 10002 has no agency area, so submitting asks for an area first.
        AgencyWithDrawActivity none = start(AgencyWithDrawActivity.class, null);
        idle();
        none.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> texts(none.getWindow().getDecorView()).contains("请选择提现代理区域"));

        signIn("10001");
        AgencyWithDrawActivity withdraw = start(AgencyWithDrawActivity.class, null);
        View root = withdraw.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("¥5698.50", "中国工商银行")));
        EditText amount = root.findViewById(R.id.et_num);
        // Each case trips one check: an empty amount, one cent under 200, and one cent over the
        // 5698.50 balance.
        String[][] cases = {{"", "请输入提现金额"}, {"199.99", "提现金额不能少于200元"}, {"5698.51", "可提现余额不足"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            root.findViewById(R.id.tv_commit).performClick();
            waitFor(() -> texts(root).contains(c[1]));
            // idle lets the shown message time out before the next case is submitted.
            idle();
        }
        amount.setText("5698.50");
        // Submit is pressed in a loop until the pay-password pop exists.
        waitFor(() -> {
            root.findViewById(R.id.tv_commit).performClick();
            return CartTest.popup() != null;
        });
        // A wrong pay password is refused and the withdraw screen stays open.
        typePwd(CartTest.popup().getContentView(), "654321");
        waitFor(() -> texts(root).contains("支付密码错误"));
        assertFalse(withdraw.isFinishing());
        idle();
        amount.setText("500"); // the pay password pop shows the amount now asked for
        waitFor(() -> {
            root.findViewById(R.id.tv_commit).performClick();
            return CartTest.popup().isShowing();
        });
        assertEquals("¥500.00", ((TextView) CartTest.popup().getContentView().findViewById(R.id.tv_amt)).getText().toString());
    }

    @Test
    public void agencyRowOnlyForAgentsAndWithdrawGatedByRealName() {
        signIn("10002");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_my).performClick();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("账号：13800000002"));
        // For user 10002 the agency row is not shown, since that user is not an agent.
        assertFalse(home.findViewById(R.id.ll_agency).isShown());

        AgencyActivity agency = openAgency("10122");
        // Any dialog left by an earlier press is dismissed before each press, until the real-name
        // failure prompt appears.
        waitFor(() -> {
            Dialog old = shown();
            if (old != null) old.dismiss();
            agency.findViewById(R.id.ll_agency_withdraw).performClick();
            return dialogWith("实名认证失败，查看结果？") != null;
        });
        click(dialogWith("实名认证失败，查看结果？"), "去查看");
        Intent result = shadowOf(agency).getNextStartedActivity();
        assertEquals(IdentifyResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen gets true in extra module and the refusal reason in extra data.
        assertTrue(result.getBooleanExtra("module", false));
        assertEquals("身份证反面照片不清晰，请重新上传", result.getStringExtra("data"));
    }

    // ---------------------------------------------------------------------------------------

    /** Signs in, opens the personal tab and its agency row, and starts the screen it opens. */
    private static AgencyActivity openAgency(String userId) {
        signIn(userId);
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.ll_my).performClick();
        View row = home.findViewById(R.id.ll_agency);
        // The agency row is waited on, since it appears only after the user data arrives.
        waitFor(() -> row.isShown());
        row.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AgencyActivity.class.getName(), intent.getComponent().getClassName());
        return start(AgencyActivity.class, intent);
    }

    /** The agency withdraw row, pressed until the real-name status (approved) has come. */
    private static AgencyWithDrawActivity openWithdraw(AgencyActivity agency) {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Dialog notYet = shown();
            if (notYet != null) notYet.dismiss();
            agency.findViewById(R.id.ll_agency_withdraw).performClick();
            return (started[0] = shadowOf(agency).getNextStartedActivity()) != null;
        });
        assertEquals(AgencyWithDrawActivity.class.getName(), started[0].getComponent().getClassName());
        return start(AgencyWithDrawActivity.class, started[0]);
    }

    private static AgencyCashActivity openCashDetail(AgencyWithDrawActivity withdraw) {
        // Idling first lets two seconds pass, so the toolbar press that follows is not too soon
        // after the screen opened.
        idle();
        withdraw.findViewById(R.id.tv_toolbar_right).performClick();
        Intent intent = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(AgencyCashActivity.class.getName(), intent.getComponent().getClassName());
        return start(AgencyCashActivity.class, intent);
    }

    private static ListView listOf(Activity activity) {
        // Each list screen's pull view holds its ListView under the platform's list id.
        return activity.findViewById(R.id.pv).findViewById(android.R.id.list);
    }

    /** Each data row of the list, as the adapter makes it. */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        int headers = list.getHeaderViewsCount();
        // Adapter positions include header and footer views, so the loop skips both. getView with
        // no recycled view builds every data row fresh, including rows off screen.
        for (int i = headers; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    private static void tap(ListView list, int index) {
        // performItemClick counts headers, so the data index is shifted past them.
        int pos = list.getHeaderViewsCount() + index;
        list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> cashRow(View row) {
        return Arrays.asList(text(row, R.id.tv_mark), text(row, R.id.tv_money), text(row, R.id.tv_status));
    }

    /** Opens the toolbar's date query and confirms the year, month and (when shown) day. */
    private static void query(Activity activity, String year, String month, String day) {
        idle();
        activity.findViewById(R.id.tv_toolbar_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = wheels(dialog);
        String[] want = {year, month, day};
        for (int i = 0; i < 3; i++) {
            // A null entry leaves that wheel alone, as when the dialog has no day wheel to set.
            if (want[i] == null) continue;
            NumberPicker w = wheels.get(i);
            // The wanted label's index among the displayed values is the value to set. setValue
            // alone does not notify the change listener, so the listener is called by hand through
            // the shadow.
            int old = w.getValue(), to = Arrays.asList(w.getDisplayedValues()).indexOf(want[i]);
            w.setValue(to);
            ((ShadowNumberPicker) org.robolectric.shadow.api.Shadow.extract(w)).getOnValueChangeListener().onValueChange(w, old, to);
        }
        click(dialog, "确定");
    }

    /** The last shown CommonDialog that is still showing. */
    private static Dialog shown() {
        Dialog last = null;
        // Every shown dialog is scanned, and the last CommonDialog still showing wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CommonDialog && d.isShowing()) last = d;
        return last;
    }

    /** The showing CommonDialog with that text, or null. */
    private static Dialog dialogWith(String text) {
        Dialog d = shown();
        // Only that latest showing dialog is checked for the text; an earlier showing dialog with
        // the same text is not found.
        return d != null && texts(d.getWindow().getDecorView()).contains(text) ? d : null;
    }

    private static List<NumberPicker> wheels(Dialog dialog) {
        List<NumberPicker> out = new ArrayList<>();
        // The wheels are indexed in the order find adds them: year, month, then day, as query
        // relies on.
        find(dialog.getWindow().getDecorView(), NumberPicker.class, out);
        return out;
    }

    /** Lets the snackbar time out and the toolbar's fast-click guard pass. */
    private static void pull(View pv, boolean down) {
        // Down drags the view to refresh; up pulls at the list's end to load the next page.
        if (down) drag(pv, true);
        else pullUpAtEnd(pv);
        idle();
    }

    private static void idle() {
        // Two simulated seconds pass on the main looper, running everything due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
