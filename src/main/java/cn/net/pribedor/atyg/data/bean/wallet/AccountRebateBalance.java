/*
 * Public-field data holder with no methods, carrying one amount change with its time and type.
 */
package cn.net.pribedor.atyg.data.bean.wallet;

public class AccountRebateBalance {

        public long FlowId;
        public long UserId;
        public String BusId;
        public double ChangeAmt;
        public long CreateTime;
        public int BusType;
        public String Explain;


}
