/*
 * Shows a paged list of account balance changes, each row signed and coloured by whether the
 * amount rose or fell. The presenter fetches one page per request and calls InitBalanceSuccess,
 * which either replaces or appends rows depending on the page counter. mCurrentPage, time and
 * queryTime are shared by the first load, the pull-up listener and the date picker's two
 * callbacks, so every later page repeats whatever date filter was last chosen. initBodyView builds
 * the list and adapter that the success callback fills.
 */
package cn.net.pribedor.atyg.home.mine.wallet;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.wallet.AccountRebateBalance;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.bigkoo.pickerview.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BalanceActivity extends LoanActivity<BalanceContract.Presenter>implements BalanceContract.View {
    private View mEmptyView;
    private PullListView mPr;
    private List<AccountRebateBalance> mDatas;
    private CommonAdapter mAdapter;

    /**
     * Index of the next page to request; it starts at 0 and rises by one after each successful
     * reply, so it also counts the pages already shown.
     */
    private int mCurrentPage;
    /**
     * PageCount from the latest reply, compared with mCurrentPage to decide what is passed to
     * onLastItemVisible.
     */
    private int mTotalCount;
    private TimePickerView mTimePV;
    /**
     * Chosen date as yyyyMMdd; it reaches the request only while queryTime is true.
     */
    private String time;
    private boolean queryTime;

    @Override
    protected void initData() {
        // The first request is unfiltered and asks for page 0, because mCurrentPage still holds
        // its default value.
        mPresenter.BalanceDetail(false, null,mCurrentPage);
    }

    @Override
    public void InitBalanceSuccess(List<AccountRebateBalance> balanceDetailList, int pageCount) {
        // The counter moves before the branch, so the reply to page 0 leaves it at 1 and takes the
        // replace path, while replies to page 1 onward (counter 2 and up) are appended.
        mCurrentPage++;
        mTotalCount = pageCount;
        if(mCurrentPage > 1){
            if(balanceDetailList != null) mDatas.addAll(balanceDetailList);
        }else {
            mDatas.clear();
            // With no list in the reply, the just-cleared list is kept and the screen shows empty;
            // otherwise the reply's own list becomes the backing list that later pages are
            // appended to.
            mDatas = balanceDetailList==null ? mDatas:balanceDetailList;
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // Example: with PageCount 3 the counter is 1 after the first reply, so true is passed, and
        // 3 after the third, so false. A PageCount of 0 also gives false.
        if (mCurrentPage >= mTotalCount) {
            mPr.onLastItemVisible(false, mPr.getHeight());
        } else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }
    }

    /**
     * Opens the date filter; the picker is built on the first tap and the same instance is shown
     * on every later tap.
     */
    @Override
    protected void setRightClick() {
        //时间选择器
        if(mTimePV==null){
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // Calendar months are zero-based, so the allowed range runs from 1 January five years
            // back to 30 December of next year.
            startDate.set(selectedDate.get(Calendar.YEAR)-5,0,1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(selectedDate.get(Calendar.YEAR)+1,11,30);
            mTimePV = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Resetting the counter to 0 before the request makes the reply take the
                    // replace path in InitBalanceSuccess instead of appending to the old rows.
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    time = getTime(date);
                    queryTime=true;
                    mPresenter.BalanceDetail(true,time,mCurrentPage);
                }
            },new TimePickerView.OnTimeCancelListener() {
                @Override
                public void onTimeCancel() {
                    // The cancel button is labelled as showing everything: it clears the filter
                    // flag, so the presenter leaves out queryDate even though the stored time is
                    // still passed.
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    queryTime = false;
                    mPresenter.BalanceDetail(false,time,mCurrentPage);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("","月","日","","","")
                    .isCenterLabel(false)
                    .setDividerColor(ContextCompat.getColor(this,R.color.main_line_color))
                    .setContentSize(15)
                    .setDate(selectedDate)
                    .setRangDate(startDate,endDate)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setSubCalSize(15)
                    .setCancelText("全部")
                    .setLineSpacingMultiplier(2.1f)
                    .setSubmitColor(ContextCompat.getColor(this,R.color.main_color))
                    .setCancelColor(ContextCompat.getColor(this,R.color.main_color))
                    .setTextColorOut(ContextCompat.getColor(this,R.color.address_color))
                    .setTextColorCenter(ContextCompat.getColor(this,R.color.main_jet_black))
                    .setDecorView(null).build();
            mTimePV.show();
        }else {
            mTimePV.show();
        }
    }

    @Override
    protected String setRightTitle() {
        return getString(R.string.query);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.balance_detail);
    }

    @Override
    protected BalanceContract.Presenter getPresenter() {
        return new BalanceP(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_list_with_empy;
    }

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr = (PullListView) findViewById(R.id.pv);
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        // A positive ChangeAmt uses the add format in the main colour; zero or negative uses the
        // subtract format in black. The absolute value is formatted, so the sign comes only from
        // the format string.
        mAdapter = new CommonAdapter<AccountRebateBalance>(this, mDatas, R.layout.balance_interal_item) {
            @Override
            public void convert(ViewHolder holder, AccountRebateBalance info) {
                TextView tvPrice = holder.getView(R.id.tv_price);
                if(info.ChangeAmt > 0){
                    tvPrice.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    holder.setText(R.id.tv_price,String.format(getString(R.string.add_money), MyViewUtils.numberFormatPrice(Math.abs(info.ChangeAmt))));
                }else {
                    tvPrice.setTextColor(mContext.getResources().getColor(R.color.main_jet_black));
                    holder.setText(R.id.tv_price,String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(Math.abs(info.ChangeAmt))));
                }
                holder.setText(R.id.tv_mark,info.Explain);
                // CreateTime is multiplied by 1000 as seconds to milliseconds; the long literal
                // keeps the product in long arithmetic.
                holder.setText(R.id.tv_time,""+TimeUtil.getTimeToM2(info.CreateTime*1000L));
            }
        };
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for page mCurrentPage with the current filter, so after three
                // pages have loaded it requests index 3.
                mPresenter.BalanceDetail(queryTime,time,mCurrentPage);
            }
        });
    }

    @Override
    public void onLoadFinish() {
        // The presenter calls this when a request finishes; onRefreshComplete clears the pull
        // indicator started by the gesture.
        super.onLoadFinish();
        mPr.onRefreshComplete();
    }

    /**
     * 返回选择的时间
     */
    private String getTime(Date date) {
        // yyyyMMdd zero-pads month and day, e.g. the fifth day of March gives MM "03" and dd "05";
        // the device's default time zone applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }
}
