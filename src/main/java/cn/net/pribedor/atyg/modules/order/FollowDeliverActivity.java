/*
 * Shows the delivery tracking of one order. The order id arrives as the long intent extra named
 * data, and initData requests the order log with the stored token. The answer fills the status and
 * company lines, the carrier image and a list of log entries. The list keeps one adapter whose
 * data is replaced on each answer, and each row shows a time, a date and a text taken from one
 * Logs item.
 */
package cn.net.pribedor.atyg.modules.order;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.radapter.CommonViewHolder;
import cn.net.pribedor.atyg.adapter.radapter.RvCommonAdapter;
import cn.net.pribedor.atyg.api.ApiShop;
import cn.net.pribedor.atyg.data.bean.Logs;
import cn.net.pribedor.atyg.data.bean.shop.ShopOrderLog;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.atyg.weight.EmptyRecyclerView;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.utils.TimeUtil;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FollowDeliverActivity extends LoanActivity {

    private ImageView mIvFollow;
    private TextView mTvCompany;
    private TextView mTvStatu;
    private EmptyRecyclerView mRvFollow;
    private RvCommonAdapter mAdapter;
    private List<Logs> mLogs;
    private View mEmptyView;
    private long mOrderId;

    @Override
    protected String setCenterTitle() {
        // Read here because initData sends it; -1 when the extra is missing, and that value is
        // still sent to the server.
        mOrderId = getIntent().getLongExtra("data", -1);
        return getString(R.string.follow_deliver_detail);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_follow_deliver;
    }

    @Override
    protected void initBodyView() {
        mEmptyView = View.inflate(this, R.layout.layout_empty, null);
        mIvFollow = (ImageView) findViewById(R.id.iv_post);
        mTvCompany = (TextView) findViewById(R.id.tv_post_company);
        mTvStatu = (TextView) findViewById(R.id.tv_post_state);
        mRvFollow = (EmptyRecyclerView) findViewById(R.id.rv_follow);
        mRvFollow.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the adapter has a list to hold before any answer arrives.
        mLogs = new ArrayList<>();
        mAdapter = new RvCommonAdapter<Logs>(this, mLogs, R.layout.follow_deliver_item) {
            @Override
            public void convert(CommonViewHolder holder, Logs logs) {
                // CreateTime is in seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, so 1600000000 becomes 1600000000000.
                holder.setText(R.id.tv_follow_time, TimeUtil.getOnlyTimeToS(logs.CreateTime * 1000L));
                holder.setText(R.id.tv_follow_date, TimeUtil.getOnlyDateToS(logs.CreateTime * 1000L));
                holder.setText(R.id.tv_follow_content, logs.Explain);
            }
        };
        mRvFollow.setAdapter(mAdapter);
    }


    @Override
    public void initData() {
        RequestParams params = new RequestParams(ApiShop.OrderLog());
        params.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        // Concatenating an empty string turns the long id into its decimal text.
        params.addBodyParameter("orderId", mOrderId + "");
        onLoadStart(true);
        x.http().get(params, new WWXCallBack("OrderLog") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                ShopOrderLog shopOrderLog = JSONObject.parseObject(result.getString("Data"), ShopOrderLog.class);
                // A null parse result, such as when Data is missing, leaves the labels and the
                // list unchanged.
                if (null != shopOrderLog) {
                    mTvStatu.setText(String.format(getString(R.string.follow_statu), shopOrderLog.Status));
                    mTvCompany.setText(String.format(getString(R.string.follow_company), shopOrderLog.DeliverName));
                    // When the answer has no Logs, the current list is kept rather than cleared;
                    // otherwise the answer's list replaces it and the adapter is pointed at it.
                    mLogs = shopOrderLog.Logs == null ? mLogs : shopOrderLog.Logs;
                    mAdapter.setDatas(mLogs);
                    ImageUtils.setCommonImage(FollowDeliverActivity.this, shopOrderLog.DeliverName, mIvFollow);
                    mAdapter.notifyDataSetChanged();
                }
                // The empty view is attached only after a successful answer, so before it, or
                // after an error, the list shows no placeholder.
                mRvFollow.setEmptyView(mEmptyView);
            }

            @Override
            public void onAfterFinished() {
                // Runs after both success and failure, ending the loading state started above.
                onLoadFinish();
            }

            @Override
            public void onShowError(String msg) {
                showSnackErrorMessage(msg);
            }
        });
    }
}
