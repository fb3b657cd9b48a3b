/*
 * Shows a paged list of withdrawal records with amount, note, time and review or transfer status,
 * and loads more as the user pulls from the end. The first request is unfiltered at pageIndex 0.
 * Each success increments mCurrentPage, replacing the list on the first page and appending after
 * it. The right header button opens a year-month-day picker: picking a day restarts paging
 * filtered to that yyyyMMdd date, and its cancel button restarts paging without a filter. Pulls
 * reuse the current filter and the next page index.
 */
package cn.net.pribedor.atyg.modules.agent;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.wallet.Cash;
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

/**
 * 提现明细
 */
public class AgencyCashActivity extends LoanActivity<AgencyCashContract.Presenter> implements AgencyCashContract.View {

    /**
     * Backing list for the adapter. It may be replaced by the parsed response list, so each change
     * is followed by setDatas.
     */
    private List<Cash> mDatas;
    private View mEmptyView;
    private PullListView mPr;
    private CommonAdapter mAdapter;
    /**
     * mCurrentPage counts the pages loaded and is sent as the next pageIndex. mTotalCount holds
     * PageCount.
     */
    private int mCurrentPage, mTotalCount;
    /**
     * queryTime turns the date filter on. time keeps the last picked yyyyMMdd value even while the
     * filter is off.
     */
    private boolean queryTime;
    private String time;
    private TimePickerView mTimePV;

    @Override
    protected void initData() {mPresenter.CashDetail(false, null, mCurrentPage);}

    @Override
    public void InitCashSuccess(List<Cash> cashs, int total) {
        // After pageIndex 0 succeeds the count is 1 and the list is replaced; later successes
        // append.
        mCurrentPage += 1;
        mTotalCount = total;
        if (mCurrentPage > 1) {
            if (cashs != null) mDatas.addAll(cashs);
        } else {
            mDatas.clear();
            // The parsed list becomes the backing list. A null response leaves it empty.
            mDatas = cashs == null ? mDatas : cashs;
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // With PageCount 2, the second success gives 2 >= 2 and loading more is turned off.
        if (mCurrentPage >= mTotalCount) {
            mPr.onLastItemVisible(false, mPr.getHeight());
        } else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }
    }

    @Override
    protected void setRightClick() {
        if (mTimePV == null) {
            Calendar nowDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // The picker range runs from January 1 five years back to December 30 of the next
            // year.
            startDate.set(nowDate.get(Calendar.YEAR) - 5, Calendar.JANUARY, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(nowDate.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 30);

            mTimePV = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Resets paging so the filtered result replaces the list and further pages can
                    // load.
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    time = getTime(date);
                    queryTime = true;
                    mPresenter.CashDetail(true, time, mCurrentPage);
                }
            }, new TimePickerView.OnTimeCancelListener() {
                @Override
                public void onTimeCancel() {
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    // Turns the filter off but keeps time, so later pulls also go unfiltered.
                    queryTime = false;
                    mPresenter.CashDetail(false, time, mCurrentPage);
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(ContextCompat.getColor(AgencyCashActivity.this, R.color.main_line_color))
                    .setContentSize(15)
                    .setDate(nowDate)
                    .setRangDate(startDate, endDate)
                    .setBgColor(Color.WHITE)//set bk color
                    .setTitleBgColor(Color.WHITE)
                    .setSubCalSize(15).setCancelText("全部")
                    .setLineSpacingMultiplier(2.1f)
                    .setSubmitColor(ContextCompat.getColor(AgencyCashActivity.this, R.color.main_color))
                    .setCancelColor(ContextCompat.getColor(AgencyCashActivity.this, R.color.main_color))
                    .setTextColorOut(ContextCompat.getColor(AgencyCashActivity.this, R.color.address_color))
                    .setTextColorCenter(ContextCompat.getColor(AgencyCashActivity.this, R.color.main_jet_black))
                    .setDecorView(null).build();
            mTimePV.show();
        } else {
            mTimePV.show();
        }
    }

    @Override
    protected String setRightTitle() {
        return getString(R.string.query);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.cash_detail);
    }

    @Override
    protected AgencyCashContract.Presenter getPresenter() {return new AgencyCashP(this);}

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr = (PullListView) findViewById(R.id.pv);
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<Cash>(this, mDatas, R.layout.cash_detail_item) {
            @Override
            public void convert(ViewHolder holder, Cash cash) {
                // CreateTime is treated as seconds and multiplied by 1000L for the formatter.
                holder.setText(R.id.tv_money, MyViewUtils.numberFormatPrice(cash.ApplyAmt));
                holder.setText(R.id.tv_mark, cash.Explain);
                holder.setText(R.id.tv_time, "" + TimeUtil.getTimeToM2(cash.CreateTime * 1000L));
                TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
                // ProcessFlag: 0 awaiting review, 1 approved, 2 refused
                if (cash.ProcessFlag == 0) {
                    tvStatus.setText(R.string.wait_check);
                } else if (cash.ProcessFlag == 1) {
                    // Approved records show their transfer stage. Only TransferFlag values 0 to 3
                    // set text here.
                    switch (cash.TransferFlag) {
                        case 0:
                            tvStatus.setText(R.string.wait_transfer_accounts);
                            break;
                        case 1:
                            tvStatus.setText(R.string.deal_with_ing);
                            break;
                        case 2:
                            tvStatus.setText(R.string.finished);
                            break;
                        case 3:
                            tvStatus.setText(R.string.quited);
                            break;
                    }
                } else if (cash.ProcessFlag == 2) {
                    tvStatus.setText(R.string.refuse);
                }
            }
        };

        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page index with the current filter.
                mPresenter.CashDetail(queryTime, time, mCurrentPage);
            }
        });
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Ends the pull indicator when the presenter reports that a request has finished.
        mPr.onRefreshComplete();
    }

    private String getTime(Date date) {
        // Always uses day precision, matching the picker's year, month and day columns.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_cash_detail;
    }
}
