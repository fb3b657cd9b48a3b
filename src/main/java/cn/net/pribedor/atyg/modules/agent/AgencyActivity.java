/*
 * Shows the signed-in user's agencies as a paged list with a total balance, and gates the withdraw
 * button on the user's identity-verification status. initBodyView wires the views, pull-to-refresh
 * and the RecyclerView adapter around the shared mInfos list. initData shows the user's name and
 * avatar and loads the first page, and onResume re-fetches the verification record until it
 * reports status 2. doAgencyList and doRealGet send GET requests with the session token; their
 * callbacks fill mInfos, mCurrentPage and mUserReal, which the click handlers and the dialog read
 * later.
 */
package cn.net.pribedor.atyg.modules.agent;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.radapter.CommonViewHolder;
import cn.net.pribedor.atyg.adapter.radapter.RvCommonAdapter;
import cn.net.pribedor.atyg.api.ApiAgency;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.data.bean.UserReal;
import cn.net.pribedor.atyg.data.bean.agent.AgencyInfo;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.modules.auth.IdentifyAuthActivity;
import cn.net.pribedor.atyg.modules.auth.IdentifyResultActivity;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.atyg.weight.EmptyRecyclerView;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullScrollView2;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyActivity extends LoanActivity implements View.OnClickListener {

    private PullScrollView2 mPs;
    private TextView mTvMoney;
    private EmptyRecyclerView mRvAgency;
    private RvCommonAdapter mAdapter;
    private ArrayList<AgencyInfo> mInfos;
    /**
     * Loaded from AuthRepository in setCenterTitle; initData shows the name and avatar only when
     * it is non-null.
     */
    private User mUser;//当前用户
    /**
     * Latest verification record from doRealGet; it is null until the first response arrives, and
     * the click and dialog code treat null like status 0.
     */
    private UserReal mUserReal;
    private TextView mTvNickname;
    private ImageView mIvHead;
    private View mEmptyView;//无数据提示
    /**
     * Holds the next page index to request: a refresh sets it to 0, and a successful load of page
     * n leaves it at n + 1.
     */
    private int mCurrentPage;//当前页
    private int mTotalCount;//总页数
    private long mAgentId;

    @Override
    public void initData() {
        if (mUser != null) {
            mTvNickname.setText(mUser.UserName);
            ImageUtils.setCircleHeaderImage(this, mUser.HeadUrl, mIvHead);
        }

        // mCurrentPage starts at the int default of 0, so the first request asks for page 0.
        doAgencyList(mCurrentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status 2 is the only value kept without re-fetching; any other status, or no record, is
        // reloaded on each resume, so a verification finished on another screen is picked up.
        if (mUserReal == null || mUserReal.Status != 2) {
            doRealGet();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_agency_withdraw:
                if (mUserReal == null || mUserReal.Status == 0) {
                    showIdentityDialog("还未进行实名认证", "去认证");
                } else if (mUserReal.Status == 1) {//实名认证中
                    showIdentityDialog("实名认证进行中，查看进度？", "去查看");
                } else if (mUserReal.Status == 3) {//实名认证失败
                    showIdentityDialog("实名认证失败，查看结果？", "去查看");
                } else {
                    // Any status other than null, 0, 1 or 3, such as 2, lets the user withdraw.
                    startActivity(new Intent(this, AgencyWithDrawActivity.class));
                }
                break;
            default:
                break;
        }
    }

    //******************************网络请求***********************************
    private void doAgencyList(int index) {
        // The page counter is set from the answered page and advanced only on success, so a failed
        // request leaves mCurrentPage unchanged for the next try.
        onLoadStart(true);
        RequestParams rp = new RequestParams(ApiAgency.getAgentsInfo());
        rp.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());
        rp.addBodyParameter("pageIndex", "" + index);

        x.http().get(rp, new WWXCallBack("AgentsInfo") {
            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                ArrayList<AgencyInfo> list = (ArrayList<AgencyInfo>) JSONArray.parseArray(jo.getString("Data"), AgencyInfo.class);
                // Stores the page that was answered so AgencySuccess can advance from it; an
                // answer for page 0 ends with mCurrentPage at 1.
                mCurrentPage = index;
                AgencySuccess(list, jo.getIntValue("PageCount"), jo.getDoubleValue("Account"));
            }

            @Override
            public void onShowError(String msg) {
                showSnackErrorMessage(msg);
            }

            @Override
            public void onAfterFinished() {
                // Ends the loading state and stops the pull-to-refresh spinner.
                onLoadFinish();
                mPs.onRefreshComplete();
            }

            @Override
            public void onAfterSuccessError(JSONObject jo) {

            }
        });
    }

    private void AgencySuccess(ArrayList<AgencyInfo> list, int pageCount, double money) {
        // Example: a refresh requests page 0, so mCurrentPage becomes 1 and the else branch
        // replaces the list; loading page 1 later makes it 2, which is greater than 1, so the new
        // rows are appended.
        mCurrentPage += 1;
        mTotalCount = pageCount;
        mTvMoney.setText(MyViewUtils.numberFormatPrice(money));
        if (mCurrentPage > 1) {
            mInfos.addAll(list);
        } else {
            // The old list is emptied before it is replaced; if the response had no Data, mInfos
            // stays as that emptied list, so no stale rows remain.
            mInfos.clear();
            mInfos = (list == null ? mInfos : list);
        }

        // setDatas receives mInfos again because the else branch may have swapped in a new list
        // object, and the item-click handler indexes into mInfos.
        mAdapter.setDatas(mInfos);
        mAdapter.notifyDataSetChanged();
    }

    public void doRealGet() {
        RequestParams rp = new RequestParams(ApiUser.RealGet());
        rp.addBodyParameter("sessionId", AuthRepository.getInstance().getToken());

        x.http().get(rp, new WWXCallBack("RealGet") {
            @Override
            public void onAfterSuccessOk(JSONObject jo) {
                // Data holds a single UserReal object; its Status drives the withdraw gate and the
                // re-fetch check in onResume.
                RealGetSuccess(JSON.parseObject(jo.getString("Data"), UserReal.class));
            }

            @Override
            public void onShowError(String msg) {
                showSnackErrorMessage(msg);
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    public void RealGetSuccess(UserReal real) {
        this.mUserReal = real;
    }


    //****************************其他辅助方法**********************************
    private void showIdentityDialog(String txt, String ok) {
        CommonDialog dialog = DialogUtils.getCommonDialogTwiceConfirm(this, txt, true);
        dialog.getButtonRight(ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is read again when the button is tapped, so a record that arrived after
                // the dialog opened decides the target; for any other status the dialog only
                // closes.
                if (mUserReal == null || mUserReal.Status == 0) {
                    startActivity(new Intent(AgencyActivity.this, IdentifyAuthActivity.class));
                } else if (mUserReal.Status == 1) {//实名认证中
                    startIdentifyResult(false, null);
                } else if (mUserReal.Status == 3) {//实名认证失败
                    startIdentifyResult(true, mUserReal.Explain);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * failed = true marks a failed verification and carries the reason under "data". false marks a
     * pending one with no data.
     */
    void startIdentifyResult(boolean failed, String explain) {
        Intent intent = new Intent(this, IdentifyResultActivity.class);
        intent.putExtra("module", failed);
        if (failed) {
            intent.putExtra("data", explain);
        }
        startActivity(intent);
    }

    //***************************父类方法***********************************

    @Override
    protected String setCenterTitle() {
        // mUser is loaded here from the stored auth bean, as a side effect of supplying the title.
        mUser = (User) AuthRepository.getInstance().getAuthBean();
        return getString(R.string.my_agency);
    }

    @Override
    protected void initBodyView() {
        mPs = findViewById(R.id.psv_agency);
        mPs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Pull-to-refresh restarts at page 0, which makes AgencySuccess replace the list
                // instead of appending to it.
                mCurrentPage = 0;
                doAgencyList(mCurrentPage);
            }
        });

        mTvMoney = findViewById(R.id.tv_agency_total_money);
        mTvNickname = findViewById(R.id.tv_nickname);
        mIvHead = findViewById(R.id.iv_head);
        findViewById(R.id.ll_agency_withdraw).setOnClickListener(this);

        mRvAgency = findViewById(R.id.rv_agency);

        mRvAgency.setLayoutManager(new LinearLayoutManager(this));
        mInfos = new ArrayList<>();
        // The adapter starts with the same mInfos list that the item-click handler reads.
        mAdapter = new RvCommonAdapter<AgencyInfo>(this, mInfos, R.layout.listview_agency_item) {
            @Override
            public void convert(CommonViewHolder holder, AgencyInfo info) {
                holder.setText(R.id.tv_agency_Address, info.AreaName);
                holder.setText(R.id.tv_serial_number, info.AgentNo);
                holder.setText(R.id.tv_yue_number, MyViewUtils.numberFormatPrice(info.Account));
                holder.getView(R.id.ll_yue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AgencyActivity.this, AgencyBalanceActivity.class);
                        // The row's own AgentId is passed under "data" to the balance screen.
                        intent.putExtra("data", info.AgentId);
                        startActivity(intent);
                    }
                });
            }
        };
        mAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(AgencyActivity.this, AreaDetailActivity.class);
                // position indexes mInfos, which stays aligned with the adapter because
                // AgencySuccess passes that same list to setDatas.
                intent.putExtra("data", mInfos.get(position).AgentId);
                startActivity(intent);
            }
        });
        mRvAgency.setAdapter(mAdapter);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_agency;
    }
}
