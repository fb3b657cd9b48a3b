/*
 * Robolectric tests that drive the wallet screens end to end against the stub.backend APIs. Each
 * test signs a user in, and when a screen starts another, the test reads the recorded intent and
 * starts the next activity itself. Because answers come back asynchronously, every check waits on
 * a condition: texts, a row count, a shown CommonDialog or the latest showing PopupWindow. idle()
 * advances the main looper two seconds between steps that press the same control again, so an
 * earlier snackbar or the toolbar's fast-click guard does not affect the next step.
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
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.*;

import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.home.mine.bank.*;
import cn.net.pribedor.atyg.home.mine.wallet.*;
import cn.net.pribedor.atyg.modules.auth.*;
import cn.net.pribedor.atyg.modules.password.*;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import stub.backend.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestBase {

    @Test
    public void walletShowsTheBalancesAndGatesBankAndWithdrawByRealName() {
        WalletActivity wallet = openWallet("10001");
        waitText(root(wallet), "¥356.00", "¥1280.50", "100.00");

        // user, dialog, button, IdentifyResult's failure text ("" pending; null: IdentifyAuth opens)
        String[][] cases = {{"10002", "还未进行实名认证", "去认证", null}, {"10121", "实名认证进行中，查看进度？", "去查看", ""},
                {"10122", "实名认证失败，查看结果？", "去查看", "身份证反面照片不清晰，请重新上传"}};
        // Each user's real-name status is unapproved, so a gated row answers with a dialog, and
        // the test expects that dialog's button to lead to the authentication or result screen.
        for (String[] c : cases) {
            WalletActivity w = openWallet(c[0]);
            // The pending case presses the withdraw row and the others press the bank row, so both
            // gated rows are exercised; the dialog only appears once the status has loaded, hence
            // pressUntil.
            pressUntil(w.findViewById("".equals(c[3]) ? R.id.fl_withdraw : R.id.fl_bank), () -> dialogWith(c[1]) != null);
            click(dialogWith(c[1]), c[2]);
            Intent next = started(w, c[3] == null ? IdentifyAuthActivity.class : IdentifyResultActivity.class);
            // With c[3] "" the result screen must get either module false or an empty "data"; with
            // a failure text it must get module true and exactly that text.
            if (c[3] != null) assertEquals(c[3], next.getBooleanExtra("module", false) ? next.getStringExtra("data") : "");
        }
    }

    @Test
    public void detailListsPageAndFilterByDay() {
        WalletActivity wallet = openWallet("10001");
        BalanceActivity balance = open(wallet, R.id.fl_balance_detail, BalanceActivity.class);
        ListView list = listOf(balance, R.id.pv);
        // The first page holds 10 rows; pulling up at the end loads a second page of 2, giving 12.
        waitRows(list, 10);
        assertEquals(Arrays.asList("-¥41.00", "购物消费"), row(rows(list).get(0)));
        pullUpAtEnd(balance.findViewById(R.id.pv));
        idle();
        waitRows(list, 12);
        balance.InitBalanceSuccess(null, 2); // a later page without Data keeps the rows
        assertEquals(12, rows(list).size());
        // Filtering to one day leaves 2 rows, and the second is checked; the "全部" choice
        // afterwards restores the unfiltered first page of 10.
        query(balance, "12月", "8日");
        waitRows(list, 2);
        assertEquals(Arrays.asList("-¥60.00", "购物消费"), row(rows(list).get(1)));
        // Without this idle, the toolbar's fast-click guard could swallow the press that follows
        // the previous toolbar press.
        idle();
        press(root(balance), R.id.tv_toolbar_right);
        click(ShadowDialog.getLatestDialog(), "全部");
        waitRows(list, 10);

        // Each detail screen is checked for its full row count, then for the single row left after
        // filtering to one day.
        filtersToOne(open(wallet, R.id.fl_earn_detail, EarnDetailActivity.class), 6, "11月", "15日", "-¥200.00", "收益提现");
        filtersToOne(open(wallet, R.id.fl_integral_detail, IntegralActivity.class), 2, "11月", "10日", "+¥60.00", "消费赠送积分");
        // The cash list is reached only through the withdraw screen's toolbar, and that screen is
        // behind the real-name gate.
        WithDrawActivity withdraw = openGated(wallet, R.id.fl_withdraw, WithDrawActivity.class);
        filtersToOne(open(withdraw, R.id.tv_toolbar_right, CashActivity.class), 2, "11月", "2日", "收益提现", "¥300.00", "已完成");
    }

    @Test
    public void rechargeChecksTheAmountThenOpensPayWithTheNewSheet() {
        RechargeActivity recharge = open(openWallet("10001"), R.id.fl_recharge, RechargeActivity.class);
        View root = root(recharge);
        // Each refused amount shows its message; idle lets the snackbar time out and the click
        // guard pass before the next try.
        for (String[] c : new String[][]{{"", "请输入充值金额"}, {"0", "充值金额必须大于0"}}) {
            type(root, R.id.et_num, c[0]);
            press(root, R.id.tv_sure);
            waitText(root, c[1]);
            idle();
        }
        type(root, R.id.et_num, ""); // the app's money filter drops any digit typed after a lone "0"
        // a keyboard's composed point, and text with a second point, are refused; a digit replaces the selection
        EditText num = root.findViewById(R.id.et_num);
        // Typing through an InputConnection goes through the field's input filters the way a
        // keyboard would, which setText-driven checks would not show.
        InputConnection ic = num.onCreateInputConnection(new EditorInfo());
        // Each pair is the text before and the composed input; in every case the filter must leave
        // the text unchanged.
        for (String[] k : new String[][]{{"", "."}, {"1.5", "."}, {"1.5", "5.5"}, {"", "1.2.3"}}) {
            num.setText(k[0]);
            num.setSelection(k[0].length());
            ic.setComposingText(k[1], 1);
            ic.finishComposingText();
            assertEquals(k[0], num.getText().toString());
        }
        // With "2" selected in "123", committing "5" replaces the selection, giving "153".
        num.setText("123");
        num.setSelection(1, 2);
        ic.commitText("5", 1);
        assertEquals("153", num.getText().toString());
        type(root, R.id.et_num, "100.5");
        press(root, R.id.tv_sure);
        // A valid amount finishes the recharge screen and starts PayActivity with module 123, the
        // amount and the new order's id.
        waitFor(recharge::isFinishing);
        Intent pay = started(recharge, PayActivity.class);
        assertEquals(123, pay.getIntExtra("module", 0));
        assertEquals(100.5, pay.getDoubleExtra("money", 0), 0);
        // The order id must name a sheet the backend stored for this user with the same amount and
        // status 0; the -1 default would find none.
        JSONObject sheet = JSONObject.parseObject(WalletApi.sheet(pay.getLongExtra("orderId", -1)));
        assertEquals(Arrays.asList("10001", 100.5, 0), Arrays.asList(sheet.getString("UserId"),
                sheet.getDoubleValue("SavAmt"), sheet.getIntValue("Status")));
    }

    @Test
    public void transferMovesInternalBalanceToTheOtherUser() {
        TransferAccountActivity transfer = open(openWallet("10001"), R.id.fl_transfer, TransferAccountActivity.class);
        View root = root(transfer);
        // The sender starts with ¥356.00 of internal balance.
        waitText(root, "¥356.00");
        type(root, R.id.et_user_mobile, "13800000002");
        type(root, R.id.et_num, "56");
        press(root, R.id.tv_sure);
        waitFor(() -> popup() != null);
        // A popup closed with iv_del sends nothing; the unparsable "." amount must then be refused
        // before any popup opens.
        popup().findViewById(R.id.iv_del).performClick(); // cancelled, then an amount that is no number
        type(root, R.id.et_num, ".");
        press(root, R.id.tv_sure);
        waitText(root, "所转金额必须大于0");
        assertEquals(null, popup());
        idle();
        type(root, R.id.et_num, "56");
        press(root, R.id.tv_sure);
        typePwd(popup(), "123456");
        waitText(root, "转账成功");
        idle();
        assertTrue(transfer.isFinishing());

        // The other user has it, but no pay password: the transfer back offers to set one.
        WalletActivity other = openWallet("10002");
        TransferAccountActivity back = open(other, R.id.fl_transfer, TransferAccountActivity.class);
        View backRoot = root(back);
        // The receiver now holds exactly the ¥56.00 sent.
        waitText(backRoot, "¥56.00");
        type(backRoot, R.id.et_user_mobile, "13800000001");
        type(backRoot, R.id.et_num, "6");
        press(backRoot, R.id.tv_sure);
        click(waitDialog("您还未设置支付密码，是否去设置？"), "确定");
        Intent set = started(back, PayPwdCodeActivity.class);
        // The receiver has no pay password, so confirming the dialog starts the pay-password flow
        // with module 127.
        assertEquals(127, set.getIntExtra("module", 0));

        signIn("10001");
        // The sender's balance has dropped by the transfer: 356 − 56 = ¥300.00.
        waitText(root(start(TransferAccountActivity.class, null)), "¥300.00");
    }

    @Test
    public void withdrawToAnotherCardShowsInCashDetailAndTheAllowanceDrops() {
        WalletActivity wallet = openWallet("10001");
        WithDrawActivity withdraw = openGated(wallet, R.id.fl_withdraw, WithDrawActivity.class);
        View root = root(withdraw);
        waitText(root, "¥1280.50", "中国工商银行", "尾号3334 储蓄卡");

        press(root, R.id.ll_select_card);
        // Selecting a card starts BankActivity in pick mode (module 118); the test starts it
        // itself and later feeds its result back to the withdraw screen.
        Intent pick = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(118, pick.getIntExtra("module", 0));
        BankActivity bank = start(BankActivity.class, pick);
        ListView cards = listOf(bank, R.id.pv_bank);
        waitRows(cards, 2);
        // The position skips any header rows, so this clicks the second card.
        cards.performItemClick(null, cards.getHeaderViewsCount() + 1, 1);
        shadowOf(withdraw).receiveResult(pick, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        assertTrue(texts(root).containsAll(Arrays.asList("招商银行", "尾号6666 储蓄卡")));

        // Withdraw-all copies the full ¥1280.50 balance into the amount and shows its fee; typing
        // 300 recomputes the fee.
        press(root, R.id.tv_withdraw_all);
        assertEquals("1280.50", textOf(root, R.id.et_num));
        assertEquals("¥69.03", textOf(root, R.id.tv_service_fee));
        type(root, R.id.et_num, "300");
        assertEquals("¥20.00", textOf(root, R.id.tv_service_fee));
        pressUntil(withdraw.findViewById(R.id.tv_commit), () -> popup() != null);
        typePwd(popup(), "123456");
        click(waitDialog("您的余额提现申请已提交，请等待审核"), "我知道了");
        assertTrue(withdraw.isFinishing());

        WithDrawActivity again = openGated(wallet, R.id.fl_withdraw, WithDrawActivity.class);
        // After withdrawing 300 the balance reads 1280.50 − 300 = ¥980.50, and the cash list gains
        // a pending row at the top, making 3.
        waitText(root(again), "¥980.50");
        ListView cashes = listOf(open(again, R.id.tv_toolbar_right, CashActivity.class), R.id.pv);
        waitRows(cashes, 3);
        assertEquals(Arrays.asList("收益提现", "¥300.00", "待审核"), cashRow(rows(cashes).get(0)));
    }

    @Test
    public void verifyPwdWithdrawModeCommitsTheWithdrawalTheStandInChecks() {
        signIn("10001");
        // amount, card -> the stand-in's refusal (it checks again what this screen sends unchecked)
        Object[][] cases = {{"150", 301L, "提现金额不能少于200元"}, {"300", 999L, "请选择银行卡"}, {"250", 301L, null}};
        VerifyPwdActivity verify = null;
        for (Object[] c : cases) {
            // Each case starts a new VerifyPwdActivity instance carrying the amount and card id
            // the backend is asked to accept.
            verify = start(VerifyPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), VerifyPwdActivity.class)
                    .putExtra("module", VerifyPwdActivity.MODE_WITH_DRAW).putExtra("data", (String) c[0]).putExtra("bankId", (long) c[1]));
            typePwd(root(verify), "123456");
            press(root(verify), R.id.ll_commit);
            if (c[2] != null) waitText(root(verify), (String) c[2]);
        }
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        ListView cashes = listOf(start(CashActivity.class, null), R.id.pv);
        waitRows(cashes, 3);
        assertEquals(Arrays.asList("收益提现", "¥250.00", "待审核"), cashRow(rows(cashes).get(0)));
        // The accepted 250 leaves 1280.50 − 250 = ¥1030.50.
        waitText(root(start(WithDrawActivity.class, null)), "¥1030.50");
    }

    @Test
    public void withdrawChecksCardAmountsAndPayPassword() {
        // User 10002 has no bank card, so a commit must be refused before any amount is checked.
        signIn("10002");
        WithDrawActivity none = start(WithDrawActivity.class, null);
        idle();
        press(root(none), R.id.tv_commit);
        waitText(root(none), "请选择银行卡");

        signIn("10001");
        WithDrawActivity withdraw = start(WithDrawActivity.class, null);
        View root = root(withdraw);
        waitText(root, "¥1280.50", "中国工商银行");
        // The amount cases cover an empty amount, one cent under the 200 minimum, and one cent
        // over the ¥1280.50 balance.
        String[][] cases = {{"", "请输入提现金额"}, {"199.99", "提现金额不能少于200元"}, {"1280.51", "可提现余额不足"}};
        for (String[] c : cases) {
            type(root, R.id.et_num, c[0]);
            press(root, R.id.tv_commit);
            waitText(root, c[1]);
            idle();
        }
        type(root, R.id.et_num, "1280.50");
        pressUntil(withdraw.findViewById(R.id.tv_commit), () -> popup() != null);
        typePwd(popup(), "654321");
        waitText(root, "支付密码错误");
        // A wrong pay password leaves the screen open, so the amount can be changed and the popup
        // opened again.
        assertFalse(withdraw.isFinishing());
        idle();
        type(root, R.id.et_num, "500"); // the pay password pop shows the amount now asked for
        pressUntil(withdraw.findViewById(R.id.tv_commit), () -> popup() != null);
        assertEquals("¥500.00", textOf(popup(), R.id.tv_amt));
    }

    @Test
    public void bankCardsAddWithTheFetchedNameAndDelete() {
        BankActivity bank = openGated(openWallet("10001"), R.id.fl_bank, BankActivity.class);
        ListView cards = listOf(bank, R.id.pv_bank);
        waitRows(cards, 2);

        // Clearing the stored RealName forces AddBankActivity to get the holder's name from the
        // backend; the wait below proves it did.
        User stored = (User) AuthRepository.getInstance().getAuthBean();
        stored.RealName = "";
        AuthRepository.getInstance().saveAuthBean(stored);
        AddBankActivity add = open(bank, R.id.tv_toolbar_right, AddBankActivity.class);
        View root = root(add);
        waitFor(() -> "张三".equals(textOf(root, R.id.et_name)));
        chooseBank(add, "中国建设银行");
        assertEquals("中国建设银行", textOf(root, R.id.tv_bankname));
        type(root, R.id.bank_number, "6217000010012345677");
        // The card number field groups digits in fours with spaces as it is typed.
        assertEquals("6217 0000 1001 2345 677", textOf(root, R.id.bank_number));
        type(root, R.id.et_open_bank, "北京朝阳支行");
        ((RadioButton) add.findViewById(R.id.rb_credit_card)).setChecked(true);
        press(root, R.id.tv_save);
        waitText(root, "提交成功");
        idle();
        assertTrue(add.isFinishing());
        // Feeding AddBankActivity's result code back for the request BankActivity started is what
        // makes the list reload to 3 rows.
        shadowOf(bank).receiveResult(shadowOf(bank).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
        waitRows(cards, 3);
        assertEquals("6217 0000 1001 2345 677", textOf(rows(cards).get(2), R.id.tv_card));
        assertEquals("信用卡", textOf(rows(cards).get(2), R.id.tv_card_type));
        // In edit mode (module false), a "data" JSON with CardType 1 must pre-check the
        // credit-card radio button.
        AddBankActivity edit = start(AddBankActivity.class, new Intent().putExtra("module", false).putExtra("data", "{\"CardType\":1}"));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_credit_card)).isChecked());

        rows(cards).get(0).findViewById(R.id.tv_delete_bank).performClick();
        click(waitDialog("确定删除该银行卡吗？"), "确定");
        waitRows(cards, 2);
        // After the first card is deleted, the former second card moves to the top.
        assertEquals("招商银行", textOf(rows(cards).get(0), R.id.tv_bank_name));
    }

    @Test
    public void addBankChecksNameBankNumberAndBranch() {
        signIn("10001");
        AddBankActivity add = start(AddBankActivity.class, null);
        View root = root(add);
        // name, bank (chosen when "+"), number, branch -> message (the last one the stand-in's)
        String[][] cases = {{"", "", "", "", "持卡人姓名不能为空"}, {"张三1", "", "", "", "持卡人姓名不能包含数字"},
                {"张三!", "", "", "", "持卡人姓名不能包含特殊符号"}, {"张三", "", "", "", "请选择银行"},
                {"张三", "+", "", "", "银行卡号不能为空"}, {"张三", "", "6217000010012345677", "", "开户支行不能为空"},
                {"张三", "", "6217000010012345678", "北京朝阳支行", "银行卡号输入有误"},
                {"张三", "", "6225880155556666", "北京朝阳支行", "该银行卡已添加"}};
        for (String[] c : cases) {
            type(root, R.id.et_name, c[0]);
            // A bank chosen in one case stays chosen in every later case, because nothing clears
            // it between cases.
            if (!c[1].isEmpty()) chooseBank(add, "中国银行");
            type(root, R.id.bank_number, c[2]);
            type(root, R.id.et_open_bank, c[3]);
            press(root, R.id.tv_save);
            waitText(root, c[4]);
            idle();
        }
        assertFalse(add.isFinishing());
    }

    /**
     * Presses the "my" tab and waits until the wallet row is shown, since a click on a hidden row
     * would start nothing.
     */
    private static WalletActivity openWallet(String userId) {
        signIn(userId);
        HomeActivity home = start(HomeActivity.class, null);
        press(root(home), R.id.ll_my);
        waitFor(home.findViewById(R.id.ll_my_wallet)::isShown);
        return open(home, R.id.ll_my_wallet, WalletActivity.class);
    }

    private static void press(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // is checked once; an empty queue gives null and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        // Idling first lets the fast-click guard and pending work settle, so the click is not
        // swallowed.
        idle();
        from.findViewById(viewId).performClick();
        Intent intent = started(from, type);
        return start(type, intent);
    }

    /** A gated wallet row, pressed until the real-name status (approved) has come. */
    private static <T extends Activity> T openGated(WalletActivity wallet, int rowId, Class<T> type) {
        // The lambda needs an effectively final holder; every press pops the next started intent,
        // and the first non-null one ends the loop.
        Intent[] started = new Intent[1];
        pressUntil(wallet.findViewById(rowId), () -> (started[0] = shadowOf(wallet).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    private static void filtersToOne(Activity a, int all, String month, String day, String... row) {
        ListView list = listOf(a, R.id.pv);
        // Waits for the full list first, so the count of 1 after filtering cannot be a list that
        // has not loaded yet.
        waitRows(list, all);
        query(a, month, day);
        waitRows(list, 1);
        assertEquals(Arrays.asList(row), a instanceof CashActivity ? cashRow(rows(list).get(0)) : row(rows(list).get(0)));
    }

    /** Presses the view until done, closing a dialog an answer not yet come opened. */
    private static void pressUntil(View v, BooleanSupplier done) {
        waitFor(() -> {
            // Dismissing before the click keeps the check below from seeing a dialog left by an
            // earlier press, while a dialog this click opens is still showing when done is
            // evaluated.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CommonDialog && d.isShowing()) d.dismiss();
            v.performClick();
            return done.getAsBoolean();
        });
    }

    private static void chooseBank(AddBankActivity add, String name) {
        press(root(add), R.id.ll_select_bank);
        // The bank list is inside a popup that opens after the press, so both the popup and its
        // list must exist before reading.
        waitFor(() -> popup() != null && popup().findViewById(R.id.lv_bank) != null);
        ListView banks = popup().findViewById(R.id.lv_bank);
        int i = 0;
        while (!name.equals(textOf(banks.getAdapter().getView(i, null, banks), R.id.tv_bank_name))) i++;
        banks.performItemClick(null, i, i);
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only a popup still showing counts, so a dismissed or cancelled popup reads as null.
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void waitText(View root, String... texts) {
        waitFor(() -> texts(root).containsAll(Arrays.asList(texts)));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static ListView listOf(Activity activity, int pullId) {
        // The list is found inside the pull view by the platform list id.
        return activity.findViewById(pullId).findViewById(android.R.id.list);
    }

    private static void waitRows(ListView list, int count) {
        waitFor(() -> rows(list).size() == count);
    }

    /**
     * Builds fresh views from the adapter over its data positions, so the count reflects loaded
     * data and not the rows laid out on screen.
     */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        // The header and footer counts are subtracted because the adapter's count includes those
        // rows.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            out.add(list.getAdapter().getView(i, null, list));
        return out;
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> row(View row) {
        return Arrays.asList(textOf(row, R.id.tv_price), textOf(row, R.id.tv_mark));
    }

    private static List<String> cashRow(View row) {
        return Arrays.asList(textOf(row, R.id.tv_mark), textOf(row, R.id.tv_money), textOf(row, R.id.tv_status));
    }

    private static void query(Activity activity, String month, String day) {
        idle();
        press(root(activity), R.id.tv_toolbar_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The date dialog's wheels are collected in view order: year, month, day.
        find(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        // The year wheel is always set from a fixed string; only month and day vary.
        String[] ymd = {"2026", month, day};
        for (int i = 0; i < 3; i++) {
            NumberPicker w = wheels.get(i);
            // The target is the index of the displayed label, since setValue takes a position
            // rather than a text.
            int old = w.getValue(), to = Arrays.asList(w.getDisplayedValues()).indexOf(ymd[i]);
            w.setValue(to);
            ((ShadowNumberPicker) Shadow.extract(w)).getOnValueChangeListener().onValueChange(w, old, to);
        }
        click(dialog, "确定");
    }

    private static Dialog waitDialog(String text) {
        waitFor(() -> dialogWith(text) != null);
        return dialogWith(text);
    }

    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof CommonDialog && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    /** Lets the snackbar time out and the toolbar's fast-click guard pass. */
    private static void idle() {
        // Two seconds of looper time pass at once, and any delayed messages due in that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
