/*
 * Region entry with level, parent id, coordinates and names; as IPickerViewData it returns Name as
 * its picker text, and ParentId refers to another region's Id.
 */
package cn.net.pribedor.atyg.data.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class Region  implements IPickerViewData {
    public int Level;
    public String Name;
    public String ParentId;
    public long Longitude;
    public long Latitude;
    public String Id;
    public String ShortName;

    @Override
    public String getPickerViewText() {
        return Name;
    }
}
