/*
 * Hosts the order list as five tabbed pages in a ViewPager, one OrderFragment for each status
 * value -1, 0, 1, 2 and 3, titled from the loan_record_status array. The intent extra named data
 * picks the starting tab.
 */
package cn.net.pribedor.atyg.modules.order;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.baseproject.base.LoanActivity;
import cn.net.pribedor.baseproject.base.LoanViewPagerAdapter;

import java.util.ArrayList;

public class OrderActivity extends LoanActivity {
    public final int PAGE_NUMS = 5;
    private TabLayout mTabType;
    private ViewPager mVp;

    @Override
    protected String setCenterTitle() {
        return getString(R.string.order);
    }

    private int mCurrentItem;

    @Override
    protected int getBodyLayoutId() {
        // Read here because initBodyView builds the pager with it; 0 selects the first tab, and
        // the tab indices run from 0 to 4.
        mCurrentItem = getIntent().getIntExtra("data", 0);
        return R.layout.activity_loan_order;
    }

    @Override
    protected void initBodyView() {
        mTabType = (TabLayout) findViewById(R.id.tl);
        mVp = (ViewPager) findViewById(R.id.vp);
        initViewPager();
    }

    @Override
    protected void initData() {

    }

    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private void initViewPager() {
        // With a limit of 5 pages on each side, all five pages stay created, so switching tabs
        // does not rebuild them.
        mVp.setOffscreenPageLimit(PAGE_NUMS);
        //设置adapter
        LoanViewPagerAdapter mViewPagerAdapter = new LoanViewPagerAdapter(getSupportFragmentManager());
        // Clearing first keeps the list at five entries if this runs again.
        mFragmentList.clear();
        mFragmentList.add(OrderFragment.newInstance(-1));
        mFragmentList.add(OrderFragment.newInstance(0));
        mFragmentList.add(OrderFragment.newInstance(1));
        mFragmentList.add(OrderFragment.newInstance(2));
        mFragmentList.add(OrderFragment.newInstance(3));
        // Fragments and titles are paired by position, so the array needs one title for each page.
        mViewPagerAdapter.bindData(mFragmentList, getResources().getStringArray(R.array.loan_record_status));
        mVp.setAdapter(mViewPagerAdapter);
        // false switches to the tab without the scroll animation.
        mVp.setCurrentItem(mCurrentItem, false);
        // Called after the adapter is set so the tabs take their pages and titles from it.
        mTabType.setupWithViewPager(mVp);
    }

}
