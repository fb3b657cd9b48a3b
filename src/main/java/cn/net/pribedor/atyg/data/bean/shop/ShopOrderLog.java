package cn.net.pribedor.atyg.data.bean.shop;

import cn.net.pribedor.atyg.data.bean.Logs;

import java.util.List;

/**
 * 订单物流信息
 */
public class ShopOrderLog
{

    /**物流编号**/
    public String LogisticsNo;
    /**物流名称**/
    public String DeliverName;
    /**物流编号**/
    public String DeliverNo;
    /**物流状态**/
    public String Status;
    /**最后更新时间**/
    public long LastTime;
    /**物流日志列表**/
    public List<Logs> Logs;

}
