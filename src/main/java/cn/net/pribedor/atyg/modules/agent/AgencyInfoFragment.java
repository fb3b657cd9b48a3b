/*
 * Shows one agency's details on a page without toolbar: the agent id comes from the fragment
 * arguments, initData fetches that agent's info with session parameters, and the success callback
 * fills four text views from the parsed Data object. A wait dialog stays up for the request and
 * closes in onAfterFinished, and server errors show as a snack message.
 */
package cn.net.pribedor.atyg.modules.agent;

import android.view.View;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiAgency;
import cn.net.pribedor.atyg.data.bean.agent.AgencyInfo;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.utils.xutils.ParamsUtils;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.base.LoanFragment;
import cn.net.pribedor.baseproject.utils.TimeUtil;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyInfoFragment extends LoanFragment {

    private TextView tv_join_time;
    private TextView tv_already_add_fee;
    private TextView tv_serial_num;
    private TextView tv_area_name;
    /**
     * Agent whose details are requested; it is set from the arguments in getBodyLayoutId and sent
     * as the agentId parameter.
     */
    private long agentId;

    @Override
    protected void initView(View view) {
        tv_join_time = (TextView) view.findViewById(R.id.tv_join_time);
        tv_already_add_fee = (TextView) view.findViewById(R.id.tv_already_add_fee);
        tv_serial_num = (TextView) view.findViewById(R.id.tv_serial_num);
        tv_area_name = (TextView) view.findViewById(R.id.tv_area_name);
    }

    @Override
    protected void initData() {
        showWaitDialog();
        RequestParams params = ParamsUtils.getSessionParams(ApiAgency.getAgentinfo());
        params.addBodyParameter("agentId", agentId + "");
        x.http().get(params, new WWXCallBack("AgentInfo") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // Data holds a JSON object string; when it is absent the parse gives null and the
                // views keep their layout text.
                AgencyInfo info = JSONObject.parseObject(jsonObject.getString("Data"), AgencyInfo.class);
                if (info == null) {
                    return;
                }
                // CreateTime is multiplied by 1000 before formatting, so a value of 1 reaches
                // TimeUtil as 1000; the L keeps the product in long arithmetic.
                tv_join_time.setText(TimeUtil.getOnlyDateToS(info.CreateTime * 1000L));
                tv_already_add_fee.setText(MyViewUtils.numberFormatWithTwo(info.CashAmt));
                tv_serial_num.setText(info.AgentNo + "");
                tv_area_name.setText(info.AreaName);
            }

            @Override
            public void onAfterFinished() {
                dismissWaitDialog();
            }

            @Override
            public void onShowError(String msg) {
                showSnackErrorMessage(msg);
            }
        });
    }

    @Override
    protected boolean showToolbar() {
        return false;
    }

    @Override
    protected boolean setUseStatusView() {
        return false;
    }

    @Override
    protected int getBodyLayoutId() {
        // The agent id is read here under the key data; Bundle.getLong gives 0 when that key is
        // missing.
        agentId = getArguments().getLong("data");
        return R.layout.fragment_agency_detail_1;
    }
}
