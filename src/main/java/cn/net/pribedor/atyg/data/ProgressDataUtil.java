/*
 * Builds the ordered step lists shown as a loan's or a refund's progress. check, send and
 * returnMoney each return four LoanProgress steps in the same stage order, differing only in how
 * far the loan has come and whether the current stage succeeded (status true) or failed (false).
 * Step times come from the DaiRecord's CreateTime, ApproveTime and SendTime, each split by the two
 * private helpers into a date text and an hour-minute text. Step states use LoanProgress codes: 2
 * done, 1 in progress, 0 not done, -1 failed.
 */
package cn.net.pribedor.atyg.data;

import android.content.Context;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.DaiRecord;
import cn.net.pribedor.atyg.data.bean.LoanProgress;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgressDataUtil {

    /**
     * 提交(恒成功)  审核（进行中/失败）
     *
     * @param daiRecord
     * @param context
     * @param status    true 成功 false 失败
     * @return
     */
    static List<LoanProgress> check(DaiRecord daiRecord, Context context, boolean status) {
        List<LoanProgress> list = new ArrayList<>();
        // The submit step is always done (2), stamped with the record's creation date and time.
        LoanProgress progress = new LoanProgress(2, dealProgressTime(daiRecord.CreateTime), dealProgressHour(daiRecord.CreateTime), context.getString(R.string.str_loan_apply), context.getString(R.string.str_loan_apply_hint));
        // On true the review step is in progress (1) with blank times and the standard hint; on
        // false it is failed (-1), stamped with ApproveTime, and its hint is the record's Explain
        // text. E.g. status=false gives (-1, ApproveTime date, ApproveTime hour, review-failed
        // title, Explain).
        LoanProgress progress2 = new LoanProgress(status ? 1 : -1, status ? "" : dealProgressTime(daiRecord.ApproveTime), status ? "" : dealProgressHour(daiRecord.ApproveTime), status ? context.getString(R.string.str_loan_check) : context.getString(R.string.str_loan_check_fail), status ? context.getString(R.string.str_loan_check_hint) : daiRecord.Explain);
        // Later stages have not started, so they use the shorter constructors and their time texts
        // stay empty strings.
        LoanProgress progress3 = new LoanProgress(0, context.getString(R.string.str_loan_send), context.getString(R.string.str_loan_send_hint));
        LoanProgress progress4 = new LoanProgress(0, context.getString(R.string.str_loan_return));
        // The order of adds is the stage order every builder here keeps: submit, review, send,
        // repay.
        list.add(progress);
        list.add(progress2);
        list.add(progress3);
        list.add(progress4);
        return list;
    }

    /**
     * 显示提交 和 审核
     *
     * @param daiRecord
     * @param context
     * @param status    true 成功 false 失败
     * @return
     */
    static List<LoanProgress> send(DaiRecord daiRecord, Context context, boolean status) {
        /**
         * 提交
         */
        LoanProgress progress = new LoanProgress(2, dealProgressTime(daiRecord.CreateTime), dealProgressHour(daiRecord.CreateTime), context.getString(R.string.str_loan_apply), context.getString(R.string.str_loan_apply_hint));
        /**
         * 审核
         */
        LoanProgress progress2;
        // At the send stage review has already passed, so this step is always done (2) and stamped
        // with ApproveTime.
        progress2 = new LoanProgress(2, dealProgressTime(daiRecord.ApproveTime), dealProgressHour(daiRecord.ApproveTime), context.getString(R.string.str_loan_check), context.getString(R.string.str_loan_check_hint));
        /**
         * 放款
         */
        LoanProgress progress3 = new LoanProgress(status ? 1 : -1, dealProgressTime(daiRecord.SendTime), dealProgressHour(daiRecord.SendTime), status ? context.getString(R.string.str_loan_send) : context.getString(R.string.str_loan_send_fail), status ? context.getString(R.string.str_loan_send_hint) : daiRecord.Explain);
        /**
         * 还款
         */
        LoanProgress progress4 = new LoanProgress(0, context.getString(R.string.str_loan_return));
        // Unlike check, the send step above is stamped with SendTime on both outcomes, and on
        // failure its hint is Explain; repayment stays not done (0).
        List<LoanProgress> list = new ArrayList<>();
        list.add(progress);
        list.add(progress2);
        list.add(progress3);
        list.add(progress4);
        return list;
    }

    /**
     * 还款 提交(恒成功)  审核（恒成功） 放款(恒成功)  还款 （成功/失败）
     *
     * @param daiRecord
     * @param context
     * @param status
     * @return
     */
    static List<LoanProgress> returnMoney(DaiRecord daiRecord, Context context, boolean status) {
        /**
         * 提交
         */
        LoanProgress loanProgress = new LoanProgress(2, dealProgressTime(daiRecord.CreateTime), dealProgressHour(daiRecord.CreateTime), context.getString(R.string.str_loan_apply), context.getString(R.string.str_loan_apply_hint));
        /**
         * 审核
         */
        LoanProgress loanProgress2 = new LoanProgress(2, dealProgressTime(daiRecord.ApproveTime), dealProgressHour(daiRecord.ApproveTime), context.getString(R.string.str_loan_check),
                context.getString(R.string.str_loan_check_hint));
        /**
         * 放款
         */
        LoanProgress loanProgress3 = new LoanProgress(2, dealProgressTime(daiRecord.SendTime), dealProgressHour(daiRecord.SendTime), context.getString(R.string.str_loan_send),
                context.getString(R.string.str_loan_send_hint));
        /**
         * 还款
         */
        LoanProgress loanProgress4 = new LoanProgress(status ? 2 : -1, dealProgressTime(daiRecord.SendTime), dealProgressHour(daiRecord.SendTime), status ? context.getString(R.string.str_loan_return) : context.getString(R.string.str_loan_return_fail),
                status ? context.getString(R.string.str_loan_return_hint) : daiRecord.Explain);
        // The first three steps are all done (2); the repayment step is 2 or -1, is stamped with
        // SendTime, and on failure shows Explain as its hint.
        List<LoanProgress> list = new ArrayList<>();
        list.add(loanProgress);
        list.add(loanProgress2);
        list.add(loanProgress3);
        list.add(loanProgress4);
        return list;
    }

    /**
     * Formats the timestamp with TimeUtil.getOnlyDateToS and trims leading and trailing whitespace
     * from the result.
     */
    private static String dealProgressTime(long time) {
        return TimeUtil.getOnlyDateToS(time).trim();
    }

    /**
     * Hour-and-minute counterpart of dealProgressTime; each step pairs the two for the same
     * timestamp.
     */
    private static String dealProgressHour(long time) {
        return TimeUtil.getHourAndMin(time).trim();
    }

    /**
     * 获取 退款进度
     *
     * @param context
     * @return
     */
    public static List<LoanProgress> refundResult(Context context) {
        // Refund steps are fixed and read nothing from a record: the first is done (2), the second
        // in progress (1), the third not done (0), each with only a title.
        LoanProgress progress = new LoanProgress(2, context.getString(R.string.str_refund_apply));
        LoanProgress progress2 = new LoanProgress(1, context.getString(R.string.str_refund_banking));
        LoanProgress progress3 = new LoanProgress(0, context.getString(R.string.str_refund_refund_success));
        List<LoanProgress> list = new ArrayList<>();
        list.add(progress);
        list.add(progress2);
        list.add(progress3);
        return list;
    }

    /**
     * 获取 贷款进度
     *
     * @param type
     * @param daiRecord 贷款记录
     * @return
     */
    public static List<LoanProgress> loanDetail(int type, DaiRecord daiRecord, Context context) {
        return null;
    }
}
