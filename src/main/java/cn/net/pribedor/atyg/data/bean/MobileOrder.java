/*
 * Device order with name, number, condition text and three picture fields. The six-argument
 * constructor takes its parameters in field declaration order (back picture first, then name and
 * number, then front), so argument positions must be checked; it leaves OrderId, UserId and
 * CreateTime at 0.
 */
package cn.net.pribedor.atyg.data.bean;

public class MobileOrder {
    public long OrderId;
    public long UserId;
    public String BackPicture;
    public String DeviceName;
    public String DeviceNo;
    public String FrontPicture;
    public String NewOld;
    public String SidePicture;
    public long CreateTime;

    public MobileOrder(String backPicture, String deviceName, String deviceNo, String frontPicture, String newOld, String sidePicture) {
        BackPicture = backPicture;
        DeviceName = deviceName;
        DeviceNo = deviceNo;
        FrontPicture = frontPicture;
        NewOld = newOld;
        SidePicture = sidePicture;
    }

    public MobileOrder() {
    }
}
