/*
 * Collects a six-digit payment password from an on-screen keypad and uses it as the "module" extra
 * chooses. It can return the password to the caller, submit a withdrawal through VerifyPwdP, or
 * pay an order from the balance. Presenter success callbacks end the screen with RESULT_OK. The
 * extras are read in getBodyLayoutId, and the keypad is bound in initBodyView. The forgot link
 * opens PayPwdCodeActivity, and onResume wipes any partial entry whenever the screen comes back.
 */
package cn.net.pribedor.atyg.modules.password;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.weight.numberKeyboard.InputViewManager;
import cn.net.pribedor.atyg.weight.numberKeyboard.PasswordView;
import cn.net.pribedor.base.utils.UIUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;

/**
 * description:校验支付密码Activity
 */
public class VerifyPwdActivity extends LoanActivity<VerifyPwdContract.Presenter>
        implements View.OnClickListener, VerifyPwdContract.View {

    /**
     * Values of "module". NOMAL hands the entered password back to the caller; the withdrawal
     * modes submit a cash request from here; ORDER_PAY (and no mode) pays order "orderId" from
     * the balance.
     */
    public static final int MODE_NOMAL=0;
    public static final int MODE_ORDER_PAY=1;
    public static final int MODE_WITH_DRAW =2;
    public static final int MODE_WITH_DRAW_AGENCY =3;

    /**
     * Reused on each forgot-password tap, so extras put on it earlier stay on it.
     */
    private Intent mIntent;
    private String mMoneyCount;
    private long mBankId;
    /**
     * Read only in MODE_WITH_DRAW_AGENCY; otherwise it keeps its default of 0.
     */
    private long mAgentId;
    private InputViewManager manager;
    /**
     * Set only by the keypad listener: the six digits after onInputFinish, or empty after a cancel
     * or onResume.
     */
    private String psw = "";
    private int mode;
    private View mViewBar;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_del:
                finish();
                break;
            case R.id.ll_commit:

                // Because psw is either empty or a finished entry, this mainly catches a commit
                // before all six digits are typed.
                if (psw.length() != 6) {
                    showSnackErrorMessage(R.string.pwd_error);
                    return;
                }

                if(mode==MODE_NOMAL){
                    Intent intent = new Intent();
                    intent.putExtra("data",psw);
                    setResult(RESULT_OK,intent);
                    finish();
                }else if(mode==MODE_WITH_DRAW||mode==MODE_WITH_DRAW_AGENCY){
                    mPresenter.doCashSubmit(mMoneyCount, mBankId, psw, mAgentId, mode);
                }else{
                    // Any other mode, including the -1 used when "module" is absent, pays the
                    // order; a missing "orderId" sends -1.
                    mPresenter.doBalanceOrderPay(getIntent().getLongExtra("orderId", -1), "BalanPay", psw);
                }
                break;
            case R.id.tv_forgetpsw:
                // Opens code verification with CODE_PAY, which gives PayPwdCodeActivity its
                // find-pay-password title.
                intent(this, PayPwdCodeActivity.class, Consts.CODE_PAY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on every resume means a returning user, for example back from
        // PayPwdCodeActivity, must type the password again.
        manager.clear();
        psw = "";
    }

    private void intent(Context context, Class clazz, int module) {
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.setClass(context, clazz);
        mIntent.putExtra("module", module);
        startActivity(mIntent);
    }

    @Override
    public void InitBalancePaySuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void CashCommitSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected VerifyPwdContract.Presenter getPresenter() {
        return new VerifyPwdP(this);
    }

    @Override
    protected int getBodyLayoutId() {

        // Extras are read here along with the layout choice. mode defaults to -1 and bankId to -1
        // when absent.
        mode = getIntent().getIntExtra("module", -1);
        mMoneyCount = getIntent().getStringExtra("data");
        mBankId  = getIntent().getLongExtra("bankId", -1);
        if (mode == MODE_WITH_DRAW_AGENCY) {
            mAgentId = getIntent().getLongExtra("agentId", -1);
        }
        return R.layout.activity_verify_pwd;
    }

    @Override
    protected void initBodyView() {

        mViewBar =findViewById(R.id.view_bar2);
        // The spacer takes the status-bar height from KitKat on, where the layout can draw under
        // the status bar; on earlier versions it collapses to 0.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            mViewBar.getLayoutParams().height = UIUtils.getStatusBarHeight(this);
        }else{
            mViewBar.getLayoutParams().height=0;
        }

        findViewById(R.id.iv_del).setOnClickListener(this);
        findViewById(R.id.ll_commit).setOnClickListener(this);
        findViewById(R.id.tv_forgetpsw).setOnClickListener(this);


        // Binds the keypad, the password dots and a six-digit limit; the commit check uses the
        // same length.
        manager = new InputViewManager(
                findViewById(R.id.ll_keyboard),
                (PasswordView) findViewById(R.id.password_view),
                6);


        manager.setOnInputListener(new InputViewManager.OnInputListener() {
            @Override
            public void onInputFinish(String pwd) {
                // Only a finished input sets psw; deleting a digit from it clears psw again.
                psw = pwd;
            }

            @Override
            public void onInputCancel() {
                psw = "";
            }
        });


    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean showToolbar() {
        // With no toolbar and no status view, the spacer and this custom layout fill the top of
        // the screen.
        return false;
    }

    @Override
    protected boolean setUseStatusView() {
        return false;
    }
}
