/*
 * Confirmation page shown after an application is submitted. Its only action returns to
 * HomeActivity and closes this screen.
 */
package cn.net.pribedor.atyg.home;

import android.content.Intent;
import android.view.View;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.baseproject.base.LoanActivity;

public class ApplyResultActivity extends LoanActivity {


    @Override
    protected String setCenterTitle() {
        return getString(R.string.tittle_apply_commit);
    }

    @Override
    protected void initBodyView() {
        findViewById(R.id.tv_return_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyResultActivity.this, HomeActivity.class);
                // data=true tells HomeActivity.onNewIntent to switch pages, and module 0 selects
                // the first page, the shop page.
                intent.putExtra("data", true);
                intent.putExtra("module", 0);
                startActivity(intent);
                ApplyResultActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.activity_apply_result;
    }
}
