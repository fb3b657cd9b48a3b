package cn.net.pribedor.atyg.data.bean.shop;

/**
 * ParentId refers to a parent class's ClassId.
 */
public class ShopClass
{
    /**分类编号**/
    public String ClassId;
    /**父分类编号**/
    public String ParentId;
    /**分类名称**/
    public String ClassName;
    /**图片**/
    public String ImageUrl;
    /**图标**/
    public String IcoUrl;
    /** 排序链 **/
    public int SortId;
}
