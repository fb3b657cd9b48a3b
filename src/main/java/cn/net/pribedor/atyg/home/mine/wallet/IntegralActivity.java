/*
 * Lists account records fetched through IntegralP page by page, loading the next page on a pull
 * from the bottom, with an optional single-day filter chosen in a date picker. Paging state and
 * the filter live in fields that the first load, the picker callbacks and the pull listener all
 * read. InitBalanceSuccess is the only place that advances the page and decides whether more can
 * load. Selecting a day or cancelling restarts at page 0.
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

public class IntegralActivity extends LoanActivity<IntegralContract.Presenter> implements IntegralContract.View {

  private List<AccountRebateBalance> mDatas;
  private CommonAdapter mAdapter;
  private PullListView mPr;
  /**
   * Index of the next page to ask for; it also counts the pages already received, starting from 0.
   */
  private int mCurrentPage; //当前页
  /**
   * Total pages reported by the last response; loading more stops once mCurrentPage reaches it.
   */
  private int mTotalCount; //总页数
  private View mEmptyView;
  private TimePickerView mTimePV;
  private String time;
  /**
   * Whether requests carry the chosen day; the pull listener reuses it, so later pages keep the
   * same filter.
   */
  private boolean queryTime;//判断查询方式 是否是查询时间

  @Override
  protected void initData() {
    // Initial request: page 0 for all records, with no day attached.
    mPresenter.BalanceDetail(false, null, mCurrentPage);
  }

  @Override
  public void InitBalanceSuccess(List<AccountRebateBalance> list, int pageCount) {
    // The increment comes first, so a page-0 response reaches the replace branch with 1 and any
    // later page reaches the append branch.
    mCurrentPage++;//加页
    mTotalCount = pageCount;
    if (mCurrentPage > 1) {
      if (list != null) {
        mDatas.addAll(list);
      }
    } else {
      mDatas.clear();
      // A non-null first page becomes the adapter's list directly; a null one leaves the cleared
      // list, showing the empty view.
      mDatas = (list == null ? mDatas : list);
    }
    mAdapter.setDatas(mDatas);
    mAdapter.notifyDataSetChanged();

    // For example, a PageCount of 2 keeps loading enabled after page one (1 < 2) and disables it
    // after page two (2 >= 2).
    if (mCurrentPage >= mTotalCount) { // 全部加载完毕
      mPr.onLastItemVisible(false, mPr.getHeight());
    } else {
      mPr.onLastItemVisible(true, mPr.getHeight());
    }
  }

  @Override
  protected void setRightClick() {
    // The picker is created lazily on the first tap and shown again on later taps, keeping its
    // date range from that first creation.
    if (mTimePV == null) {
      Calendar selectedDate = Calendar.getInstance();
      Calendar startDate = Calendar.getInstance();
      // The selectable days run from January 1, five years back, to December 30 of next year,
      // using zero-based months 0 and 11.
      startDate.set(selectedDate.get(Calendar.YEAR) - 5, 0, 1);
      //结束时间
      Calendar endDate = Calendar.getInstance();
      endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 30);
      mTimePV = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {
          mPr.onLastItemVisible(true, 0);
          // Resetting to 0 makes the next response replace the list, since InitBalanceSuccess then
          // sees page 1.
          mCurrentPage = 0;
          time = getTime(date);
          queryTime = true;
          mPresenter.BalanceDetail(true, time, mCurrentPage);
        }
      }, new TimePickerView.OnTimeCancelListener() {
        @Override
        public void onTimeCancel() {
          mPr.onLastItemVisible(true, 0);
          mCurrentPage = 0;
          // Cancelling clears the filter; the stored time is passed but ignored by the presenter
          // because queryTime is false.
          queryTime = false;
          mPresenter.BalanceDetail(false, time, mCurrentPage);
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
          .setLineSpacingMultiplier(2.1f)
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
    return getString(R.string.integral_detail);
  }


  @Override
  protected IntegralContract.Presenter getPresenter() {
    return new IntegralP(this);
  }

  @Override
  protected void initBodyView() {
    mEmptyView = findViewById(R.id.rl_empty);
    mPr = (PullListView) findViewById(R.id.pv);
    // Pulling is allowed only from the end, which this screen uses to fetch the next page.
    mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    mPr.setEmptyView(mEmptyView);
    mDatas = new ArrayList<>();
    mAdapter = new CommonAdapter<AccountRebateBalance>(this, mDatas, R.layout.balance_interal_item) {
      @Override
      public void convert(ViewHolder holder, AccountRebateBalance balance) {
        TextView textView = holder.getView(R.id.tv_price);
        // A positive amount uses the main colour with add_money; anything else uses black with
        // sub_money. Both format the absolute value.
        if (balance.ChangeAmt > 0) {
          textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
          holder.setText(R.id.tv_price, String.format(getString(R.string.add_money), MyViewUtils.numberFormatPrice(Math.abs(balance.ChangeAmt))));
        } else {
          textView.setTextColor(mContext.getResources().getColor(R.color.main_jet_black));
          holder.setText(R.id.tv_price, String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(Math.abs(balance.ChangeAmt))));
        }
        holder.setText(R.id.tv_mark, balance.Explain);
        // CreateTime in seconds is scaled by 1000L into milliseconds as a long before formatting.
        holder.setText(R.id.tv_time, "" + TimeUtil.getTimeToM2(balance.CreateTime * 1000L));
      }
    };
    mPr.setAdapter(mAdapter);
    mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page in mCurrentPage with the current mode and day, continuing the active
        // query.
        mPresenter.BalanceDetail(queryTime, time, mCurrentPage);
      }
    });
  }

  @Override
  public void onLoadFinish() {
    super.onLoadFinish();
    // Ends the pull animation when the presenter signals that the request has finished, whatever
    // its outcome.
    mPr.onRefreshComplete();
  }

  private String getTime(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    return format.format(date);
  }

  @Override
  protected int getBodyLayoutId() {
    return R.layout.activity_list_with_empy;
  }

}
