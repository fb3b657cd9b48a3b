/*
 * A screen that hosts AgencyInfoFragment in fl_container and passes it the agent id from the
 * launching intent; LoanActivity supplies the layout and title hooks overridden here.
 */
package cn.net.pribedor.atyg.modules.agent;

import android.os.Bundle;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.baseproject.base.LoanActivity;

/**
 * One agency area's details: AgencyInfoFragment for the agent id passed as "data".
 */
public class AreaDetailActivity extends LoanActivity {

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_area_detail;
    }

    @Override
    protected String setCenterTitle() {
        return getString(R.string.area_detail);
    }

    @Override
    protected void initBodyView() {
        AgencyInfoFragment fragment = new AgencyInfoFragment();
        Bundle args = new Bundle();
        // A missing "data" extra becomes 0, and the fragment receives the id under the same key.
        args.putLong("data", getIntent().getLongExtra("data", 0));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
    }

    @Override
    protected void initData() {
    }
}
