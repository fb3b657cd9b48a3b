/*
 * Shows the signed-in user's earning records as a paged list that loads more when pulled from the
 * bottom, and lets the user narrow it to a single day through a date picker. The activity asks its
 * presenter for a page, and the callback InitDetailSuccess merges that page into the list and
 * decides whether further loading stays enabled. mCurrentPage, time and queryTime are shared by
 * the first load, the picker listeners and the pull listener, so each later request repeats the
 * current filter. Picking a day or pressing the cancel button resets paging to page 0 before
 * asking again.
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

public class EarnDetailActivity extends LoanActivity<EarnDetailContract.Presenter> implements EarnDetailContract.View {

    private List<AccountRebateBalance> mDatas;
    private CommonAdapter mAdapter;
    private PullListView mPr;
    /**
     * Index of the next page to request, which also equals the number of pages already received;
     * it starts at 0 and only InitDetailSuccess advances it.
     */
    private int mCurrentPage; //当前页
    /**
     * Page count reported by the server in the last response; it is compared with mCurrentPage to
     * stop loading more.
     */
    private int mTotalCount; //总页数
    private View mEmptyView;
    private TimePickerView mTimePV;
    /**
     * Chosen day as eight digits, kept so that later pull-to-load requests reuse it.
     */
    private String time;
    /**
     * True while the list is filtered by one day, false for all records; it is passed with every
     * request.
     */
    private boolean queryTime;//判断查询方式 是否是查询时间

    @Override
    protected void initData() {
        // The first load asks for page 0 with no day filter, because mCurrentPage still holds its
        // default of 0.
        mPresenter.Detail(false, null, mCurrentPage);
    }

    @Override
    public void InitDetailSuccess(List<AccountRebateBalance> list, int count) {
        // The counter is bumped before the branch, so the first response of any query sees 1 and
        // replaces the list, while later pages see 2, 3 and so on and are appended.
        mCurrentPage++;//加页
        mTotalCount = count;
        if (mCurrentPage > 1) {
            if (list != null) {
                mDatas.addAll(list);
            }
        } else {
            mDatas.clear();
            // On a first page the adapter is pointed at the server's list itself; a null list
            // keeps the just-emptied old list, so the empty view shows.
            mDatas = (list == null ? mDatas : list);
        }
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();

        // Example: with PageCount 3, after the first page 1 < 3 keeps loading more enabled, and
        // after the third page 3 >= 3 turns it off. A PageCount of 0 turns it off after the first
        // response.
        if (mCurrentPage >= mTotalCount) { // 全部加载完毕
            mPr.onLastItemVisible(false, mPr.getHeight());
        } else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }
    }

    @Override
    protected void setRightClick() {
        // The picker is built on the first tap and reused afterwards, so its range stays tied to
        // the year of that first tap.
        if (mTimePV == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // The range starts on January 1 five years before the current year and, since months
            // are zero-based, ends on December 30 of next year.
            startDate.set(selectedDate.get(Calendar.YEAR) - 5, 0, 1);
            //结束时间
            Calendar endDate = Calendar.getInstance();
            endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 30);

            mTimePV = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Re-enables loading more and restarts at page 0, so the response replaces the
                    // current list instead of extending it.
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    time = getTime(date);
                    queryTime = true;
                    mPresenter.Detail(true, time, mCurrentPage);
                }
            }, new TimePickerView.OnTimeCancelListener() {
                @Override
                public void onTimeCancel() {
                    // The cancel button, labelled for showing everything, drops the day filter;
                    // the old time still passes through, but the presenter sends it only when
                    // queryTime is true.
                    mPr.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    queryTime = false;
                    mPresenter.Detail(false, time, mCurrentPage);
                }
            }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("", "月", "日", "", "", "")
                    // 是否只显示中间选中项的lable文字，false则每项item全部都带有lable。
                    .isCenterLabel(false)
                    .setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
                    .setContentSize(15)//滚轮文字大小
                    .setDate(selectedDate)//选中时间
                    .setRangDate(startDate, endDate)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setSubCalSize(15)
                    .setCancelText("全部")
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black))
                    .setDecorView(null)
                    .build();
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
        return getString(R.string.my_earning_detail);
    }


    @Override
    protected EarnDetailContract.Presenter getPresenter() {
        return new EarnDetailP(this);
    }

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mPr = (PullListView) findViewById(R.id.pv);
        // Only pulling from the end is enabled, so the gesture always means load the next page,
        // never reload from the top.
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<AccountRebateBalance>(this, mDatas, R.layout.earnl_item) {
            @Override
            public void convert(ViewHolder holder, AccountRebateBalance balance) {
                TextView textView = holder.getView(R.id.tv_price);
                // Positive amounts get the main colour and the add_money format; zero and negative
                // amounts get black and sub_money. Both show the absolute value, so -12.5 and 12.5
                // both format from 12.5.
                if (balance.ChangeAmt > 0) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    holder.setText(R.id.tv_price, String.format(getString(R.string.add_money), MyViewUtils.numberFormatPrice(Math.abs(balance.ChangeAmt))));
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.main_jet_black));
                    holder.setText(R.id.tv_price, String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(Math.abs(balance.ChangeAmt))));
                }
                holder.setText(R.id.tv_mark, balance.Explain);
                // CreateTime is treated as seconds and multiplied by 1000L, so the product is
                // computed as a long in milliseconds and cannot overflow an int.
                holder.setText(R.id.tv_time, "" + TimeUtil.getTimeToM2(balance.CreateTime * 1000L));
            }
        };
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page held in mCurrentPage with the current filter mode and day, so
                // the next page continues the same query.
                mPresenter.Detail(queryTime, time, mCurrentPage);
            }
        });
    }

  @Override
  public void onLoadFinish() {
    super.onLoadFinish();
    // Stops the pull spinner once the presenter reports that the request has ended, whether it
    // succeeded or failed.
    mPr.onRefreshComplete();
  }

  private String getTime(Date date) {
    // A new formatter is made on each call; it turns the picked date into eight digits, year then
    // month then day.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    return format.format(date);
  }

  @Override
  protected int getBodyLayoutId() {
    return R.layout.activity_list_with_empy;
  }
}
