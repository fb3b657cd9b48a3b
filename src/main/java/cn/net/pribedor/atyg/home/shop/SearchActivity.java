/*
 * Search entry screen: the user types a keyword or taps a hot or history chip, and Search opens
 * SearchResultActivity with that keyword under the "data" extra. onTextChanged mirrors the typed
 * text into mKeyWord. A chip tap overwrites mKeyWord before calling Search, so every path searches
 * the same field. Hot keywords and history are shown as rows of TextView chips, and each row is
 * rebuilt from scratch whenever the presenter delivers a list.
 */
package cn.net.pribedor.atyg.home.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.data.bean.shop.SearchKey;
import cn.net.pribedor.atyg.weight.rank.AutoRankView;
import cn.net.pribedor.baseproject.base.LoanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索页面
 */

public class SearchActivity extends LoanActivity<SearchContract.Presenter> implements SearchContract.View,View.OnClickListener{

    private EditText mEtSearch;
    private AutoRankView mAv;
    private AutoRankView mAvHistory;

    private List<String> mHistorys;
    private List<SearchKey> mHots;
    /**
     * The keyword Search uses. While it is null (nothing typed yet) or empty, Search does nothing.
     */
    private String mKeyWord;

    @Override
    public void initData() {
        // Hot keywords are requested once per activity; history is loaded in onResume instead.
        mPresenter.doHotSearch();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading history here, rather than in initData, rebuilds the history row each time the
        // screen returns to the front, for example after coming back from the results page.
        mPresenter.doHistorySearch();
    }

    @Override
    public void onClick(View v) {
        // ll_search and iv_back are wired in InitToolbar and iv_clear_history in initBodyView. Any
        // other id falls through and does nothing.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_history:
                // The presenter clears the stored history and calls InitHistorySuccess again,
                // which empties the history row.
                mPresenter.clearHistorySearch();
                break;
            case R.id.ll_search:
                Search();
                break;
        }
    }

    @Override
    protected SearchContract.Presenter getPresenter() {
        return new SearchP(this);
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.search);
    }

    @Override
    protected void initBodyView() {
        // InitToolbar binds mEtSearch and its listeners before anything can reach onTextChanged or
        // Search, both of which use mEtSearch.
        InitToolbar();
        mAv = (AutoRankView) findViewById(R.id.av_hot);
        mAvHistory = (AutoRankView) findViewById(R.id.av_history);
        findViewById(R.id.iv_clear_history).setOnClickListener(this);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getToolBarLayoutId() {
        return R.layout.toolbar_search;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Keeps mKeyWord equal to the box text after every edit, including the setText done inside
        // Search.
        mKeyWord = mEtSearch.getText().toString();
    }

    @Override
    public void InitToolbar() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false leaves every key event to default handling and to the editor
                // action listener below.
                return false;
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The send action (whose event is null from a soft keyboard) and Enter's key-down
                // are handled. The matching key-up is ignored, so one press searches once.
                if (actionId == EditorInfo.IME_ACTION_SEND || null != keyEvent && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_SEND || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        Search();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void Search() {
        // A blank box never opens the results page.
        if(!TextUtils.isEmpty(mKeyWord)){
            // Puts the chosen keyword into the box so a chip tap shows what was searched. This
            // fires onTextChanged, which sets mKeyWord again to the same value.
            mEtSearch.setText(mKeyWord);
            Intent intent = new Intent(this,SearchResultActivity.class);
            intent.putExtra("data",mKeyWord);
            startActivity(intent);
        }
    }

    @Override
    public void InitHotSuccess(List<SearchKey> data) {
        mHots = data;
        // Clearing first keeps chips from piling up if hot keywords are delivered more than once.
        mAv.removeAllViews();
        for (final SearchKey hotKey:mHots){
            // Each chip is a fresh TextView inflated from the shared chip layout with no parent,
            // then added to the row.
            TextView view = (TextView) View.inflate(this,R.layout.textview_hot_search,null);
            view.setText(hotKey.KeyWord);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hotKey is final so each chip's listener keeps its own keyword.
                    mKeyWord = hotKey.KeyWord;
                    Search();
                }
            });
            mAv.addView(view);
        }
    }

    @Override
    public void InitHistorySuccess(List<String> data) {
        mAvHistory.removeAllViews();
        // A null history is treated as an empty list, so the row is simply left cleared.
        mHistorys = data == null  ?  new ArrayList<String>()  :  data ;
        for (final String historyKey:mHistorys){
            TextView view = (TextView) View.inflate(this,R.layout.textview_hot_search,null);
            view.setText(historyKey);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeyWord = historyKey;
                    Search();
                }
            });
            mAvHistory.addView(view);
        }
    }
}
