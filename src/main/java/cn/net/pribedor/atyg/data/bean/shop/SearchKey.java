/*
 * Holds one search-history entry: keyword, use count, last use time, result count and record type.
 */
package cn.net.pribedor.atyg.data.bean.shop;

public class SearchKey
{
    /**搜索关键字**/
    public String KeyWord;
    /**操作次数**/
    public long OperNum;
    /**搜索时间**/
    public long LastTime;
    /**结果数量**/
    public long ResultCount;
    /**记录类型**/
    public int SearchType;
}
