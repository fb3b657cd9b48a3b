/*
 * A user's order for a product, with price, status, get mode, times and force figures. The static
 * status method maps 1 and 2 to their labels; every other value returns an empty string. It takes
 * the code as an argument rather than reading Status, so it can be called without an instance.
 */
package cn.net.pribedor.atyg.data.bean;

public class MineUser {
    public long UserId;
    public long OrderId;
    public long PrductId;
    public String PrductName;
    public String MinerNo;
    public String ImageUrl;
    public double Price;
    public int Status;
    public int GetMode;
    public long CreateTime;
    public long ExpireTime;
    public double ForceSum;
    public double ForceAlready;
    public boolean AllowUp;
    /**
     * 算力
     */
    public double ForceNum;

    /**
     * 挖矿订单状态
     * 1 运行中
     * 2 激活中
     */
    public static String status(int status) {
        String result = "";
        switch (status) {
            case 1:
                result = "运行中";
                break;
            case 2:
                result = "激活中";
                break;
        }
        return result;
    }
}
