/*
 * Identity card fields: id number, name, address, nation, gender, birthday and card type.
 */
package cn.net.pribedor.atyg.data.bean;

public class IdCardInfo {
    public String citizen_id;
    public String name;
    public String address;
    public String nation;
    public String gender;
    public String birthday;
    public int idcard_type;
}
