/*
 * Data holder for an agency that a pickerview picker can list directly, using AreaName as each
 * entry's text.
 */
package cn.net.pribedor.atyg.data.bean.agent;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * An agency (area agent). CreateTime is in seconds.
 */
public class AgencyInfo implements IPickerViewData {
    public long AgentId;
    public String AgentNo;
    public String AreaName;
    public double Account;
    public double CashAmt;
    /**
     * The value is in seconds, so multiply it by 1000 before passing it to java.util.Date.
     */
    public long CreateTime;

    @Override
    public String getPickerViewText() {
        return AreaName;
    }
}
