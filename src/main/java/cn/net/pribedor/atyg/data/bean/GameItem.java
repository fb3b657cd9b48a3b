/*
 * Game entry with package, icon, name, amounts and rates; as IPickerViewData it returns GameName
 * as its picker text, so a null name yields null text.
 */
package cn.net.pribedor.atyg.data.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class GameItem implements IPickerViewData {
    public int GameId;
    public String GaemPacket;
    public String GameIco;
    public String GameName;
    public long CreateTime;
    public double CostRate;
    public String CreditAmt;
    public String CreditDays;
    public double InterestRate;
    public double GameRate;

    @Override
    public String getPickerViewText() {
        return GameName;
    }

    public GameItem() {
    }
}
