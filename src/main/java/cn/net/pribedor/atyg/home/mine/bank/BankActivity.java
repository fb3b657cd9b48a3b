/*
 * Screen that lists the user's bank cards and lets the user delete a card or open the form to add
 * one. It can also act as a picker: when launched with the "module" int extra set to 118, tapping
 * a row returns that card as JSON with RESULT_OK. Pages are requested with mCurrentPage, which
 * counts the pages loaded so far. A reply for page 0 replaces the list, and later replies append
 * to it. Adding a card opens AddBankActivity for a result, and RESULT_OK reloads the list from
 * page 0.
 */
package cn.net.pribedor.atyg.home.mine.bank;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.config.Consts;
import cn.net.pribedor.atyg.data.bean.wallet.Bank;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class BankActivity extends LoanActivity<BankContract.Presenter> implements BankContract.View {

    private CommonAdapter mBankAdapter;
    private ArrayList<Bank> mBanks;
    private PullListView mPrBank;
    /**
     * Number of pages loaded so far, used as the next page index. It starts at 0 and is reset to 0
     * before a reload.
     */
    private int mCurrentPage;
    private View mEmptyView;
    private int mTotalCount;
    private Bank mDefaultBank;
    private Bank mEditBank;
    /**
     * True only in picker mode, where tapping a row returns the card.
     */
    private boolean isSelect;

    @Override
    public void initData() {
        mPresenter.doBankList(mCurrentPage);
    }

    @Override
    public void BankSuccess(ArrayList<Bank> bankArrayList, int totalCount) {
        // Incremented before the check, so the reply to a page-0 request makes it 1 and takes the
        // replace branch. For example, after a reset to 0 the reply sets 1 and replaces the list,
        // and the next reply sets 2 and appends.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            mBanks.addAll(bankArrayList);
        } else {
            mBanks.clear();
            // The old list is cleared, then replaced by the new one unless the reply is null.
            // setDatas is needed because the list reference may change.
            mBanks = bankArrayList == null ? mBanks : bankArrayList;
        }
        mBankAdapter.setDatas(mBanks);
        mBankAdapter.notifyDataSetChanged();
        mPrBank.setEmptyView(mEmptyView);
    }

    @Override
    public void DelBankSuccess(Bank bank) {
        // Removes the object passed back by the presenter, which for a delete started from this
        // adapter is the same Bank instance.
        mBanks.remove(bank);
        mBankAdapter.notifyDataSetChanged();
    }

    @Override
    protected int setRightImg() {
        return R.mipmap.add_icon;
    }

    @Override
    protected void setRightClick() {
        // Opens the form in add mode with no data. The MODULE_ADD request code brings a reload in
        // onActivityResult.
        startAddActivity(this, AddBankActivity.class, Consts.MODULE_ADD, true, null);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.bank);
    }

    @Override
    protected BankContract.Presenter getPresenter() {
        return new BankP(this);
    }

    @Override
    protected void initBodyView() {
        if (getIntent().getIntExtra("module",-1) == 118){
            isSelect = true;
        }else {
            isSelect = false;
        }
        mEmptyView = findViewById(R.id.rl_empty);
        mPrBank = (PullListView) findViewById(R.id.pv_bank);
        // Pull gestures are disabled, so the refresh listener below does not run from pulls unless
        // the mode is changed.
        mPrBank.setMode(PullToRefreshBase.Mode.DISABLED);
        mBanks = new ArrayList<>();
        mBankAdapter = new CommonAdapter<Bank>(BankActivity.this, mBanks, R.layout.list_bank_item) {
            @Override
            public void convert(final ViewHolder holder, final Bank bank) {
                holder.setIamgeUrl(R.id.iv_logo, bank.BankIco);
                holder.setText(R.id.tv_bank_name, bank.BankName);
                holder.setText(R.id.tv_card_type, getString(bank.CardType == 0 ? R.string.deposit_card : R.string.credit_card));
                final TextView tvCard = holder.getView(R.id.tv_card);
                // A new watcher is attached on every bind. It groups the number in fours the same
                // way AddBankActivity does, for example "62220212" becomes "6222 0212". It removes
                // itself before setText, so it formats only once. A value shorter than 4 leaves it
                // attached.
                tvCard.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String str = s.toString().trim().replace(" ","");
                        if(str.length()>=4){
                            tvCard.removeTextChangedListener(this);
                            String tempStr ="";
                            for(int j=0;j<str.length();j++){
                                tempStr += str.charAt(j);
                                if((j+1)%4 ==0){
                                    tempStr +=" ";
                                }
                            }
                            if (tempStr.endsWith(" "))
                                tempStr = tempStr.substring(0,tempStr.length()-1);
                            tvCard.setText(tempStr);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Set after the watcher is attached so that the number is shown grouped.
                tvCard.setText(bank.AccountNo);
                holder.getView(R.id.tv_delete_bank).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete request is sent only after the user confirms in the dialog;
                        // the row is removed later in DelBankSuccess.
                        showCommonDialog(R.string.make_sure_delete_bank, true, new CommonDialogListen() {
                            @Override
                            public void rightButtonClick() {
                                dismissCommonDialog();
                                mPresenter.delBankItem(bank);
                            }
                        });
                    }
                });
            }
        };

        mPrBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // An id of -1 is ignored, as is any tap outside picker mode. Otherwise the id is
                // used as the index into mBanks.
                if (id ==-1|| !isSelect){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("data", JSON.toJSONString(mBanks.get((int) id)));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        mPrBank.setAdapter(mBankAdapter);
        mPrBank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                mCurrentPage = 0;
                mPresenter.doBankList(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                mPresenter.doBankList(mCurrentPage);
            }
        });
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Besides the base handling, this ends any refresh indicator on the list.
        mPrBank.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Consts.MODULE_ADD:
                if (resultCode == RESULT_OK) {
                    // After a successful add or edit, the list is reloaded from the first page.
                    mCurrentPage = 0;
                    mPresenter.doBankList(mCurrentPage);
                }
                break;
            default:
                break;
        }
    }

    protected void startAddActivity(Context context, Class cls, int requestCode, boolean isAdd, String data) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // AddBankActivity reads "module" as a boolean, which defaults to true there, and reads
        // "data" as the card JSON in edit mode.
        intent.putExtra("module", isAdd);
        intent.putExtra("data", data);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_bank;
    }
}
