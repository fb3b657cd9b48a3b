package cn.net.pribedor.atyg.data.bean.prosku;

import java.util.ArrayList;

/**
 * 商品属性and值
 */
public class ProductProAndVal
{
    /**ID**/
    public long ProId;
    /**分类编号**/
    public String ClassId;
    /**属性名称**/
    public String ProName;
    /**值名称**/
    public String ValName;
    /**是否Sku**/
    public boolean IsSku;
    /**属性类型**/
    public int ValType;
    /**属性排序链**/
    public int SortId;
    /**属性值**/
    public ArrayList<ProductProVal> Values;
}
