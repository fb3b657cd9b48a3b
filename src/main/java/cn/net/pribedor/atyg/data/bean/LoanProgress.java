/*
 * One step in a progress list: a status code and four texts. Each constructor sets the status and
 * a subset of texts; texts it skips keep their empty-string default, so a step has null text only
 * when null is passed in.
 */
package cn.net.pribedor.atyg.data.bean;

public class LoanProgress {
    public int status;//1进行中提示（银行处理中等），0未完成，2成功，-1失败
    /**
     * ProgressDataUtil fills the left pair with date and hour and the right pair with title and
     * hint.
     */
    public String left_top_text = "", left_bottom_text = "", right_top_text = "", right_bittom_text = "";

    public LoanProgress(int status, String right_top_text) {
        this.status = status;
        this.right_top_text = right_top_text;
    }

    public LoanProgress(int status, String right_top_text, String right_bittom_text) {
        this.status = status;
        this.right_top_text = right_top_text;
        this.right_bittom_text = right_bittom_text;
    }

    public LoanProgress(int status, String left_top_text, String left_bottom_text, String right_top_text, String right_bittom_text) {
        this.status = status;
        this.left_top_text = left_top_text;
        this.left_bottom_text = left_bottom_text;
        this.right_top_text = right_top_text;
        this.right_bittom_text = right_bittom_text;
    }

    public LoanProgress() {
    }
}
