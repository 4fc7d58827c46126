/*
 * Mutable holder of a bill detail's number, name, code, memo and status.
 */
package app.data.bill;

public class BillDetail {
    public int detailNo;
    public String name;
    public String code;
    public String memo;
    public String status;
}
