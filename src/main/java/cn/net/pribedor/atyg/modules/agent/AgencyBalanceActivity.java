/*
 * Shows a paged list of agent balance records that loads more as the user pulls from the end. The
 * "module" extra picks the mode: one row per period with a total and an entry count, or one row
 * per balance change. The activity reads its agent id, mode and optional date filter from the
 * intent, asks the presenter for page 0, and appends each later page. The header's right button
 * opens a date picker: picking a date restarts paging with a filter, and its cancel button
 * restarts paging without one. In period mode, tapping a row opens this same activity in change
 * mode for that row's date.
 */
package cn.net.pribedor.atyg.modules.agent;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.agent.AgencyAcount;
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
 * 月益或日益
 */
public class AgencyBalanceActivity extends LoanActivity<AgencyBalanceContract.Presenter> implements AgencyBalanceContract.View {

    /**
     * Chooses both the endpoint and the date precision. True sends requests to the day-detail
     * endpoint, hides the picker's day column and formats picked dates as yyyyMM. False shows the
     * day column and uses yyyyMMdd. Overwritten from the "module" extra in setCenterTitle.
     */
    private boolean mIsDayDetail = true;//true-月;false日

    /**
     * Backing list for the adapter. InitBalanceSuccess may replace it with the list parsed from
     * the response, so each change is followed by setDatas.
     */
    private List<AgencyAcount> mDatas;
    private View mEmptyView;
    private PullListView mPr;
    private CommonAdapter mAdapter;
    /**
     * mCurrentPage counts the pages loaded so far and is also the next pageIndex to send.
     * mTotalCount holds the server's PageCount.
     */
    private int mCurrentPage, mTotalCount;
    /**
     * queryTime says whether requests carry time as queryDate. time keeps the last filter value
     * even after the filter is turned off.
     */
    private boolean queryTime;
    private String time;
    /**
     * Set to -1 when the intent has no "data" extra, in which case the presenter leaves agentId
     * out.
     */
    private long mAgentId;
    /**
     * Built on the first right-button click and reused afterwards.
     */
    private TimePickerView mTimePV;

    @Override
    protected void initData() {
        // Starts from pageIndex 0 so the first success replaces the list instead of appending.
        mCurrentPage = 0;
        mPresenter.BalanceDetail(queryTime, time, mAgentId, mIsDayDetail, mCurrentPage);
    }

    @Override
    public void InitBalanceSuccess(List<AgencyAcount> accounts, int total) {
        // Incremented first: after pageIndex 0 succeeds it is 1 and the branch below replaces the
        // list; after pageIndex 1 it is 2 and the page is appended.
        mCurrentPage += 1;
        mTotalCount = total;
        if (mCurrentPage > 1) {
            if (accounts != null) mDatas.addAll(accounts);
        } else {
            mDatas.clear();
            // Takes the parsed list itself as the backing list. A null response leaves the
            // just-cleared list empty.
            mDatas = accounts == null ? mDatas : accounts;
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // Stops offering more pages once the loaded count reaches PageCount. With PageCount 3, the
        // third success gives 3 >= 3; a PageCount of 0 stops after the first page.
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
            // The picker range runs from January 1 five years before the current year to December
            // 30 of the next year.
            startDate.set(nowDate.get(Calendar.YEAR) - 5, Calendar.JANUARY, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(nowDate.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 30);

            mTimePV = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Resets paging before a filtered reload, so the result replaces the list and
                    // further pages can load again.
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    time = getTime(date);
                    queryTime = true;
                    mPresenter.BalanceDetail(true, time, mAgentId, mIsDayDetail, mCurrentPage);
                }
            }, new TimePickerView.OnTimeCancelListener() {
                @Override
                public void onTimeCancel() {
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    // Turns the filter off but keeps time, so later pulls also request unfiltered
                    // pages.
                    queryTime = false;
                    mPresenter.BalanceDetail(false, time, mAgentId, mIsDayDetail, mCurrentPage);
                }
            })
                    .setType(new boolean[]{true, true, !mIsDayDetail, false, false, false})
                    .setLabel("", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(ContextCompat.getColor(AgencyBalanceActivity.this, R.color.main_line_color))
                    .setContentSize(15)
                    .setDate(nowDate)
                    .setRangDate(startDate, endDate)
                    .setBgColor(Color.WHITE)//set bk color
                    .setTitleBgColor(Color.WHITE)
                    .setSubCalSize(15).setCancelText("全部")
                    .setLineSpacingMultiplier(2.1f)
                    .setSubmitColor(ContextCompat.getColor(AgencyBalanceActivity.this, R.color.main_color))
                    .setCancelColor(ContextCompat.getColor(AgencyBalanceActivity.this, R.color.main_color))
                    .setTextColorOut(ContextCompat.getColor(AgencyBalanceActivity.this, R.color.address_color))
                    .setTextColorCenter(ContextCompat.getColor(AgencyBalanceActivity.this, R.color.main_jet_black))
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
        // The intent extras are read here. mAgentId, mIsDayDetail, time and queryTime keep these
        // values until the picker changes the filter.
        mAgentId = getIntent().getLongExtra("data", -1);
        mIsDayDetail = getIntent().getBooleanExtra("module", true);
        time = getIntent().getStringExtra("date");
        if (!TextUtils.isEmpty(time)) {
            // Hyphens are removed, so a yyyy-MM-dd value passed from a period row becomes
            // yyyyMMdd, the same shape getTime produces in change mode.
            time = time.replace("-", "");
            queryTime = true;
        }
        return getString(R.string.my_earning_detail);
    }

    @Override
    protected AgencyBalanceContract.Presenter getPresenter() {return new AgencyBalanceP(this);}

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr = (PullListView) findViewById(R.id.pv);
        // Only a pull from the end triggers onRefresh, which loads the next page with the current
        // filter.
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        // A fresh list for the adapter. It stays the backing list until the first successful
        // response replaces it.
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<AgencyAcount>(this, mDatas, R.layout.balance_interal_item) {
            @Override
            public void convert(ViewHolder holder, AgencyAcount acount) {
                // Period rows show Account, the entry count through the pen_number format, and
                // CreateDate as received.
                if (mIsDayDetail) {
                    holder.setText(R.id.tv_price, MyViewUtils.numberFormatPrice(acount.Account));
                    holder.setText(R.id.tv_mark, String.format(getString(R.string.pen_number), acount.RecCount));
                    holder.setText(R.id.tv_time, acount.CreateDate);
                } else {
                    TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
                    // Positive changes use main_color and the add_money format; zero or negative
                    // ones use main_jet_black and sub_money. Both show the absolute value, so
                    // -12.5 appears as 12.5 inside sub_money.
                    if (acount.ChangeAmt > 0) {
                        tvPrice.setTextColor(mContext.getResources().getColor(R.color.main_color));
                        holder.setText(R.id.tv_price, String.format(getString(R.string.add_money), MyViewUtils.numberFormatPrice(Math.abs(acount.ChangeAmt))));
                    } else {
                        tvPrice.setTextColor(mContext.getResources().getColor(R.color.main_jet_black));
                        holder.setText(R.id.tv_price, String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(Math.abs(acount.ChangeAmt))));
                    }
                    holder.setText(R.id.tv_mark, acount.Explain);
                    // CreateTime is treated as seconds and multiplied by 1000L, in long
                    // arithmetic, before formatting.
                    holder.setText(R.id.tv_time, "" + TimeUtil.getTimeToM2(acount.CreateTime * 1000L));
                }
            }
        };
        mPr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only period rows open a detail screen, and an id of -1 is ignored. id is used
                // directly as the index into mDatas.
                if (mIsDayDetail && id != -1) {
                    Intent intent = new Intent(AgencyBalanceActivity.this, AgencyBalanceActivity.class);
                    intent.putExtra("module", false);
                    intent.putExtra("data", mAgentId);
                    // The row's CreateDate becomes the date filter of the new screen, and
                    // setCenterTitle normalises it there.
                    intent.putExtra("date", mDatas.get((int) id).CreateDate);
                    startActivity(intent);
                }
            }
        });
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // mCurrentPage already equals the number of pages loaded, so it is the index of
                // the next page.
                mPresenter.BalanceDetail(queryTime, time, mAgentId, mIsDayDetail, mCurrentPage);
            }
        });
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull indicator when a request ends. The presenter's onAfterFinished calls
        // this.
        mPr.onRefreshComplete();
    }

    private String getTime(Date date) {
        // Uses yyyyMM in period mode and yyyyMMdd in change mode, matching the picker columns
        // shown.
        SimpleDateFormat format = mIsDayDetail ? new SimpleDateFormat("yyyyMM") : new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_list_with_empy;
    }
}
