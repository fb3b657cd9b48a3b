/*
 * Describes a product property, either as joined id and name chains or as one property and value
 * pair.
 */
package cn.net.pribedor.atyg.data.bean.prosku;

/**
 * 商品属性
 */
public class ProductProperty
{
    /**编号链**/
    public String Ids;
    /**名称链**/
    public String Names;

    public long ValId;
    public long ProId;
    public String ValName;
    public String ProName;

}
