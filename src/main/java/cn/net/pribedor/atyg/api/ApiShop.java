/*
 * Builds the Shop module URLs. Every method here returns SHOP_API followed by a segment equal to
 * its own name, so BuyNow() yields Api.WW_ONLINE + "/Shop/Json/BuyNow". A new string is
 * concatenated on each call, while the prefix is fixed once the class is initialized.
 */
package cn.net.pribedor.atyg.api;

import cn.net.pribedor.baseproject.base.Api;

public class ApiShop {

    /**
     * Prefix shared by every method below, so changing it moves every Shop URL at once.
     */
    public static final String SHOP_API = Api.WW_ONLINE + "/Shop/Json/";

    public static final String BuyNow() {
        return SHOP_API + "BuyNow";
    }

    /**
     * The cart segments are CartAdd, CartAtOnce, CartGet, CartSub, CartSumGet and the plural
     * CartsDelete, all matched exactly by their method names.
     */
    public static final String CartAdd() {
        return SHOP_API + "CartAdd";
    }

    public static final String CartAtOnce() {
        return SHOP_API + "CartAtOnce";
    }

    public static final String CartGet() {
        return SHOP_API + "CartGet";
    }

    public static final String CartSub() {
        return SHOP_API + "CartSub";
    }

    public static final String CartSumGet() {
        return SHOP_API + "CartSumGet";
    }

    public static final String CartsDelete() {
        return SHOP_API + "CartsDelete";
    }

    public static final String ClassTree() {
        return SHOP_API + "ClassTree";
    }

    public static final String Classes() {
        return SHOP_API + "Classes";
    }

    public static final String Favorites() {
        return SHOP_API + "Favorites";
    }

    /**
     * The order segments run from OrderCancel to OrderSubmit, each one equal to its method's name.
     */
    public static final String OrderCancel() {
        return SHOP_API + "OrderCancel";
    }

    public static final String OrderConfirm() {
        return SHOP_API + "OrderConfirm";
    }

    public static final String OrderInfo() {
        return SHOP_API + "OrderInfo";
    }

    public static final String OrderJudge() {
        return SHOP_API + "OrderJudge";
    }

    public static final String OrderLog() {
        return SHOP_API + "OrderLog";
    }

    public static final String OrderOutlines() {
        return SHOP_API + "OrderOutlines";
    }

    public static final String OrderPreview() {
        return SHOP_API + "OrderPreview";
    }

    public static final String OrderStatusCount() {
        return SHOP_API + "OrderStatusCount";
    }

    public static final String OrderSubmit() {
        return SHOP_API + "OrderSubmit";
    }

    public static final String ProductDescribe() {
        return SHOP_API + "ProductDescribe";
    }

    public static final String ProductExtends() {
        return SHOP_API + "ProductExtends";
    }

    /**
     * ProductFav and ProductFaved are separate segments that differ only by their suffix.
     */
    public static final String ProductFav() {
        return SHOP_API + "ProductFav";
    }

    public static final String ProductFaved() {
        return SHOP_API + "ProductFaved";
    }

    public static final String ProductHot() {
        return SHOP_API + "ProductHot";
    }

    public static final String ProductInfo() {
        return SHOP_API + "ProductInfo";
    }

    public static final String ProductJudge() {
        return SHOP_API + "ProductJudge";
    }

    public static final String ProductRecommends() {
        return SHOP_API + "ProductRecommends";
    }

    public static final String ProductSkus() {
        return SHOP_API + "ProductSkus";
    }

    /**
     * This is "Search" under the Shop prefix, unlike ApiBaseData.getHotSearch, which maps to
     * "SearchHot" under BaseData.
     */
    public static final String Search() {
        return SHOP_API + "Search";
    }
}
