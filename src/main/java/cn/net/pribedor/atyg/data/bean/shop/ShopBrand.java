/*
 * Holds one brand entry: numeric id, display name and icon address.
 */
package cn.net.pribedor.atyg.data.bean.shop;

public class ShopBrand
{
    public int BrandId;
    public String BrandName;
    public String IcoUrl;
}
