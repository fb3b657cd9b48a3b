/*
 * One selectable term option with fee rate, days, unit, id and name; isSelected holds its chosen
 * state, and the three-argument constructor leaves days and unit at zero.
 */
package cn.net.pribedor.atyg.data.bean;

public class DaiProductTime {
    public double CostRate;
    public int CreditDays;
    public int CreditUnit;
    public String ID;
    public String Name;
    public boolean isSelected;

    public DaiProductTime(double costRate, String ID, String name) {
        CostRate = costRate;
        this.ID = ID;
        Name = name;
    }

    public DaiProductTime() {
    }
}
