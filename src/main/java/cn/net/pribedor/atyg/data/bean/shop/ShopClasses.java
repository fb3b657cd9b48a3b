/*
 * Holds one shop category with its status and the ShopClass entries under it.
 */
package cn.net.pribedor.atyg.data.bean.shop;

import java.util.List;

public class ShopClasses
{
    /**分类编号**/
    public String ClassId;
    /**分类名称**/
    public String ClassName;
    /**父编号**/
    public String ParentId;
    /**图片地址**/
    public String ImageUrl;
    /**图标**/
    public String IcoUrl;
    /**排序**/
    public int SortId;
    /**状态**/
    public int Status;

    /**
     * Children is null, not empty, until it is assigned.
     */
    public List<ShopClass> Children;

}
