/*
 * Per-product tally: product id and name, quantity and force.
 */
package cn.net.pribedor.atyg.data.bean;

public class MinerCount {
    /**
     * 算力
     */
    public double Force;
    public long ProductId;
    /**
     * 数量
     */
    public long Quantity;
    public String ProductName;
}
