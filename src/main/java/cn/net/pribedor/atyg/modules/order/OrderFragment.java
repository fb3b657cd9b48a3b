/*
 * Shows one type of shop order as a paged pull-up list and turns each row's buttons into pay,
 * cancel, confirm-receipt and delivery-tracking actions. The order type arrives as the "data"
 * fragment argument and goes with every page request to the presenter. The presenter answers
 * through MyRecordSuccess, the Init...Success callbacks and onLoadFinish. mCurrentPage counts the
 * pages already loaded, so it is both the next page index to ask for and what decides whether rows
 * are replaced or appended. A cancel, a confirmed receipt, or an OK result from the detail or pay
 * screen reloads the list from page 0.
 */
package cn.net.pribedor.atyg.modules.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.OrderAdapter;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderOutline;
import cn.net.pribedor.atyg.home.shop.evaluate.EvaluateActivity;
import cn.net.pribedor.atyg.modules.pay.PayActivity;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.base.utils.LogUtils;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends LoanFragment<OrderFContract.Presenter> implements OrderFContract.View, OrderAdapter.OnSureClick {
    /**
     * Order type sent with each request; stays -1 when no arguments were set.
     */
    private int mType = -1;
    /**
     * Number of pages received since the last reload; it is also the zero-based index of the next
     * page to fetch.
     */
    private int mCurrentPage;

    private View mEmptyView;
    private PullListView mPr;
    private OrderAdapter mAdapter;
    private List<ShopOrderOutline> mDatas;

    /**
     * Shared request code for the detail and pay screens; an OK result under it reloads the list.
     */
    private final int REQUEST_SUCCESS_CODE = 111;

    /**
     * Page total from the last response, compared with mCurrentPage to tell the list whether more
     * pages remain.
     */
    private int mTotalCount;
    /**
     * Order picked for the confirmation dialog now open; the dialog's OK listener reads this field
     * when tapped, not when the dialog is built.
     */
    private long mEditOrderId =-1;

    public OrderFragment() {

    }

    @Override
    protected void initView(View view) {
        mEmptyView = view.findViewById(R.id.rl_empty);
        mPr = (PullListView) view.findViewById(R.id.pv);
        // Only the pull-from-end gesture is enabled, so onPullUpToRefresh is what drives paging;
        // full reloads come through initData.
        mPr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPr.setEmptyView(mEmptyView);
        mDatas = new ArrayList<>();
        mAdapter = new OrderAdapter(getActivity(), mDatas, R.layout.listview_item_order);
        mAdapter.setOnSureClick(this);
        mPr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no adapter item, such as added header or footer views, report id -1;
                // for data rows the id is used as the index into mDatas.
                if (id != -1) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("data", mDatas.get((int) id).OrderId);
                    startActivityForResult(intent, REQUEST_SUCCESS_CODE);
                }
            }
        });
        mPr.setAdapter(mAdapter);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last one received: after two successful pages
                // mCurrentPage is 2, so page 2 is requested.
                mPresenter.MyRecord(mCurrentPage,mType);
            }
        });
    }

    @Override
    protected void initData() {
        // Resetting to 0 makes the next MyRecordSuccess treat the response as the first page and
        // replace the rows.
        mCurrentPage = 0;
        mPresenter.MyRecord(mCurrentPage, mType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== Activity.RESULT_OK ){
            // Both the detail screen and the pay screen are started with this code, so an OK
            // result from either refreshes the list from page 0.
            if(requestCode==REQUEST_SUCCESS_CODE){
               initData();
            }
        }
    }

    @Override
    public void CancelOrder(long orderId) {
        mEditOrderId=orderId;
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(getActivity(), R.string.make_sure_cancel_order);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doCancelOrder(mEditOrderId);
                commonDialog.dismiss();
            }
        });
        commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void SureReceiveOrder(long orderId) {
        mEditOrderId=orderId;
        final CommonDialog commonDialog = DialogUtils.getCommonDialog(getActivity(), R.string.make_sure_recriver_goods);
        commonDialog.setRightButtonText(R.string.ok);
        commonDialog.setLeftButtonText(R.string.cancel);
        commonDialog.setRightButtonCilck(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doSureReceiveOrder(mEditOrderId);
                commonDialog.dismiss();
            }
        });
        commonDialog.setLeftButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public void FollowDeliver(long orderId) {
        Intent intent = new Intent(getActivity(), FollowDeliverActivity.class);
        intent.putExtra("data", orderId);
        startActivity(intent);
    }

    @Override
    public void MyRecordSuccess(List<ShopOrderOutline> list, int pageCount) {
        // The counter is raised before the check below, so the first page of a reload gives 1 and
        // replaces the rows, while later pages give 2 or more and are appended.
        mCurrentPage++;
        mTotalCount=pageCount;
        if (mCurrentPage > 1) {
            if (list != null) mDatas.addAll(list);
        } else {
            mDatas.clear();
            // A null first page leaves the now-empty list in place; otherwise mDatas switches to
            // the returned list object, and later pages are appended to that list.
            mDatas = list == null ? mDatas : list;
        }
        // setDatas is called every time because mDatas may now be a different list object from the
        // one the adapter was built with.
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        // The flag passed to the list depends on whether the page counter has reached pageCount.
        if(mCurrentPage>=mTotalCount){
            // Example: with pageCount 3, the third successful page gives mCurrentPage 3, so false
            // is passed; after pages one or two, true is passed.
            mPr.onLastItemVisible(false,mPr.getHeight());
        }else{
            mPr.onLastItemVisible(true,mPr.getHeight());
        }
    }

    @Override
    public void InitCancelOrderSuccess() {
       initData();
    }

    @Override
    public void InitSureReceiveOrderSuccess(long orderId) {
        // After a confirmed receipt the user goes to the evaluation screen for that order, and the
        // list is reloaded underneath it.
        Intent intent = new Intent(getActivity(), EvaluateActivity.class);
        intent.putExtra("data", orderId);
        startActivity(intent);
        initData();
    }

    @Override
    protected OrderFContract.Presenter getPresenter() {
        return new OrderFP(this);
    }


    @Override
    protected int getBodyLayoutId() {
        // The layout hook is where the type argument is read, so mType holds -1 until the base
        // class has asked for the layout.
        if (getArguments() != null) {
            mType = getArguments().getInt("data", -1);
        }
        return R.layout.activity_list_with_empy;
    }

    /**
     * Stores the order type under "data", the key getBodyLayoutId reads back.
     */
    public static OrderFragment newInstance(int data) {
        LogUtils.e("OrderFragment--newInstance");
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSureClick(ShopOrderOutline data) {
        switch (data.Status) {
            case 0:
                //跳到支付界面
                long[] orderIds = {
                        data.OrderId
                };
                // The pay screen takes an array of order ids, so the single order is wrapped in a
                // one-element array alongside its amount.
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("money", data.PayAmt);
                intent.putExtra("orderId", orderIds);
                // Started for a result so that a completed payment reloads the list through
                // onActivityResult.
                startActivityForResult(intent, REQUEST_SUCCESS_CODE);
                break;
            case 1:
                //取消订单
                CancelOrder(data.OrderId);
                break;
            case 2:
                //确认订单收货
                SureReceiveOrder(data.OrderId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelClick(ShopOrderOutline data) {
        // For the secondary button, status 0 cancels, 2 opens delivery tracking, and 1 and any
        // other value have no action.
        switch (data.Status) {
            case 0:
                //取消订单
                CancelOrder(data.OrderId);
                break;
            case 1:
                break;
            case 2:
                //跟踪物流
                FollowDeliver(data.OrderId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFinish() {
        // Stops the pull indicator before the base class does its own end-of-loading handling.
        mPr.onRefreshComplete();
        super.onLoadFinish();
    }

    @Override
    protected boolean showToolbar() {
        // No toolbar and no status view: the fragment shows the empty view set in initView
        // instead.
        return false;
    }

    @Override
    protected boolean setUseStatusView() {
        return false;
    }
}
