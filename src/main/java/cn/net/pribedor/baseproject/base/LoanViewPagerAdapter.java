/*
 * Feeds a ViewPager from a list of fragments that bindData sets. getItem and getCount read that
 * list. getPageTitle reads a parallel array of titles, or returns null when no titles were bound.
 */
package cn.net.pribedor.baseproject.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, with optional page titles for a tab strip.
 */
public class LoanViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    public LoanViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void bindData(ArrayList<Fragment> fragments) {
        bindData(fragments, null);
    }

    /**
     * Keeps the caller's list and array as given and then redraws the pager. The titles are read
     * by position, so the array needs at least as many entries as there are fragments.
     */
    public void bindData(ArrayList<Fragment> fragments, String[] titles) {
        mFragments = fragments;
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles bound, every page title is null.
        return mTitles == null ? null : mTitles[position];
    }
}
