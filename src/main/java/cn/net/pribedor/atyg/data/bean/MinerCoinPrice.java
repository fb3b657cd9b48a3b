/*
 * Price sample for a coin: RMB and USD price, volume, price time and creation time.
 */
package cn.net.pribedor.atyg.data.bean;

public class MinerCoinPrice {
    public long FlowId;
    public String CoinNo;
    public double PriceRmb;
    public double PriceUsd;
    public long PriceTime;
    public double Volume;
    public long CreateTime;
}
