/*
 * Holds one selectable value of a product property, tied to that property through ProId.
 * IsSelected marks the current choice.
 */
package cn.net.pribedor.atyg.data.bean.prosku;

public class ProductProVal
{
    /**ID**/
    public long ValId;
    /**ID**/
    public long ProId;
    /**属性值名称**/
    public String ValName;
    /**属性值排序链**/
    public long SortId;
    /**是否当前选择**/
    public boolean IsSelected;
}
