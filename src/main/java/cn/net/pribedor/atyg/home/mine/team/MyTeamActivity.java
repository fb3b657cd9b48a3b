/*
 * Lists the user's team members page by page, shows the total count and the user's referrer, and
 * lets a user with no referrer enter one by phone number. initData requests page 0. Each pull-up
 * at the end of the list requests the page in mCurrentPage. InitTeamsSuccess advances that
 * counter, replaces or appends the list and signals the list when the last page is reached. The
 * referrer line is set up only from the first successful load. Tapping it opens an input dialog
 * whose value goes to setReference, and SetReferenceSuccess then locks the line.
 */
package cn.net.pribedor.atyg.home.mine.team;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.adapter.ladapter.CommonAdapter;
import cn.net.pribedor.atyg.adapter.ladapter.ViewHolder;
import cn.net.pribedor.atyg.data.bean.User;
import cn.net.pribedor.atyg.utils.DialogUtils;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.pull.PullListView;
import cn.net.pribedor.baseproject.weight.CommonDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MyTeamActivity extends LoanActivity<TeamContract.Presenter> implements TeamContract.View, View.OnClickListener {

    /**
     * mCurrentPage counts the pages loaded and is also the next page index sent: 0 for the first
     * request, 1 after the first response, and so on; mPageCount is the server's page total.
     */
    private int mCurrentPage = 0, mPageCount = 0;
    private TextView mTvNumber;
    private TextView mTvReference;
    private PullListView mPrTeams;
    private List<User> mTeams;
    private CommonAdapter mAdapter;
    /**
     * Not reassigned in this class, so when the first load has no inviter number the referrer line
     * always becomes clickable.
     */
    private boolean mIsSetEnable = true;
    private View mEmptyView;
    /**
     * Set after the first successful load so that later pages leave the referrer line alone.
     */
    private boolean isSetRefference;

    @Override
    public void initData() {
        mPresenter.getTeams(mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_referrer) {
            // The dialog is created once and reused; empty input returns early and leaves it open,
            // and otherwise it closes and the phone goes to the presenter.
            mInputDialog = mInputDialog == null ? DialogUtils.getInputDialog(this, R.string.please_reference_phone, true, new DialogUtils.DialogListen() {
                @Override
                public void rightButtonClick(String phone) {
                    if (TextUtils.isEmpty(phone)) return;
                    mInputDialog.dismiss();
                    mPresenter.setReference(phone);
                }
            }) : mInputDialog;
            mInputDialog.show();
        }
    }

    CommonDialog mInputDialog;

    @Override
    public void InitTeamsSuccess(List<User> datas, int pageCount, int totalCount, String InviterNo) {
        // The counter is incremented first, so the first response (counter 1) takes the replace
        // branch and later ones (2, 3, …) append.
        mCurrentPage++;
        this.mPageCount = pageCount;
        mTvNumber.setText(totalCount + "");
        if (mCurrentPage > 1) {
            if (datas != null) mTeams.addAll(datas);
        } else {
            mTeams.clear();
            // If datas is null the cleared list is kept; otherwise the returned list becomes
            // mTeams and is handed to the adapter below.
            mTeams = datas == null ? mTeams : datas;
        }
        mAdapter.setDatas(mTeams);
        mAdapter.notifyDataSetChanged();
        mPrTeams.setEmptyView(mEmptyView);
        // Example: with PageCount 3 the third response brings the counter to 3, so the list is
        // told the last page is reached; with PageCount 0 this happens after the first response.
        if (mCurrentPage >= mPageCount) {
            mPrTeams.onLastItemVisible(false, mPrTeams.getHeight());
        }
        // With no inviter number the line is shown and made clickable so one can be set; with one,
        // it is shown as text and has no listener.
        if (!isSetRefference) {
            if (TextUtils.isEmpty(InviterNo)) {
                if (mIsSetEnable) {
                    showView(mTvReference);
                    mTvReference.setOnClickListener(this);
                }
            } else {
                showView(mTvReference);
                mTvReference.setText(String.format(getString(R.string.reference), InviterNo));
            }
        }
        isSetRefference = true;
    }

    @Override
    public void SetReferenceSuccess(String InviterNo) {
        mTvReference.setText(String.format(getString(R.string.reference), InviterNo));
        // Disabled and stripped of its listener, so the referrer cannot be changed again from this
        // screen.
        mTvReference.setEnabled(false);
        mTvReference.setOnClickListener(null);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.my_team);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected TeamContract.Presenter getPresenter() {
        return new MyTeamP(this);
    }

    @Override
    protected void initBodyView() {
        mEmptyView = findViewById(R.id.rl_empty);
        mTvNumber = (TextView) findViewById(R.id.tv_team_number);
        mTvReference = (TextView) findViewById(R.id.tv_my_referrer);
        mPrTeams = (PullListView) findViewById(R.id.pr_team);
        // Only pull-up from the end loads more; there is no pull-down refresh, so the page counter
        // never goes back to 0.
        mPrTeams.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPrTeams.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page the counter points to, which is the one after the last page
                // loaded.
                mPresenter.getTeams(mCurrentPage);
            }
        });

        mTeams = new ArrayList<>();
        mAdapter = new CommonAdapter<User>(this, mTeams, R.layout.teams_item) {
            @Override
            public void convert(ViewHolder viewHolder, User user) {
                viewHolder.setText(R.id.tv_team_1, user.Mobile);
                viewHolder.setText(R.id.tv_team_2, user.UserName);
                viewHolder.setText(R.id.tv_team_3, User.getLevelName(user.LevelId));
            }
        };
        mPrTeams.setAdapter(mAdapter);
    }

    @Override
    public void onLoadFinish() {
        // This runs after every request, including setReference, so it both ends the refresh
        // animation and closes any open input dialog.
        mPrTeams.onRefreshComplete();
        if (mInputDialog != null && mInputDialog.isShowing()) mInputDialog.dismiss();
        super.onLoadFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped, so it is not left showing over
        // a destroyed activity.
        if (mInputDialog != null && mInputDialog.isShowing()) mInputDialog.dismiss();
        if (mInputDialog != null) mInputDialog = null;
    }
}
