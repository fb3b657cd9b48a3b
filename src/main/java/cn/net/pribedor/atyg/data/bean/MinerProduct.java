/*
 * Product listing with price, daily and total force, life span as a number and unit, and status.
 */
package cn.net.pribedor.atyg.data.bean;

public class MinerProduct {
    public long ProductId;
    public String ProductName;
    public String ImageUrl;
    public double Price;
    public double ForceDay;
    public double ForceSum;
    public int LifeNum;
    public int LifeUnit;
    public int Status;
}
