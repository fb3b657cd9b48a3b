package cn.net.pribedor.atyg.data.bean;

/**
 * 版本信息
 */
public class VersionInfo
{
    /**内部版本号**/
    public int InterNo;
    /**显示版本号**/
    public String VerNo;
    /**下载地址**/
    public String DownloadUrl;
    /**创建时间**/
    public long CreateTime;
    /**是否需要强制升级**/
    public boolean IsForce;
    /**升级说明**/
    public String Explain;
    /**App名称**/
    public String AppName;
}
