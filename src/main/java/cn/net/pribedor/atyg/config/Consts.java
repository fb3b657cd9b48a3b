/*
 * Shared constants: string keys for request parameters and integer request codes, with everything
 * inherited from LoanConsts also reachable through this class. There is no behaviour here, only
 * fixed values read by other code.
 */
package cn.net.pribedor.atyg.config;

import cn.net.pribedor.baseproject.common.LoanConsts;

public class Consts extends LoanConsts {
    //接口参数常量
    public static final String KEY_SESSIONID = "sessionId";//登录接口sessionId
    public static final String DATA_PHONE = "phone";//登录接口所需传入手机号数据
    public static final String DATA_CODE = "code";//登录接口所需传入验证码数据
    public static final String ORDER_ID = "orderId";//订单id
    public static final String MONEY = "money";//金额
    //request_code
    public static final int CODE_PAY_SET = 127;//请求支付设置
    public static final int CODE_PAY = 111;//请求支付方式
    public static final int CODE_REGISTER = 122;//请求注册
    public static final int CODE_LOGIN = 112;//请求登录
    public static final int MODE_RECHARGE_PAY = 123;//请求支付方式 充值
    public static final int MODE_ORDER_PAY = 124;//请求订单方式
    public static final int SUBMIT_BALANCE_PAY = 994;
    public static final int ORDERS_PAY = 994;
    public static final int SUBMIT_ORDERS_PAY = 995;
    public static final int MODULE_SELECT = 996;
    public static final int MODULE_ADD = 997;
    public static final int SELECT_PHOTO = 999;
    public static final int MINE_SUCCESS_PAY = 125;//支付成功返回当前页

    /*购物车*/
    public static final int BUY_NOW = 120;
    public static final int BUY_NOW_TRAM = 119;//立即购买
    public static final int BUY_SHOP_CAR = 121;//购物车购买
    /*地址*/
    public static final int ADDRESS_EDIT = 119;//编辑地址
    public static final int ADDRESS_SELECT = 118;//选择地址
    public static final int DELETE_ADDRESS = 666;//删除地址

}
