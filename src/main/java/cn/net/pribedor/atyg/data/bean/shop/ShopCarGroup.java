package cn.net.pribedor.atyg.data.bean.shop;

import java.util.List;

/**
 * 购物车中的商家实体
 */
public class ShopCarGroup extends BaseInfo
{

    /**
     * Hides the VenderId and VenderName fields inherited from BaseInfo, so code reading through a
     * BaseInfo reference sees other fields.
     */
    public long VenderId;
    public String VenderName;
    public List<ShopCar> Products;

}
