/*
 * Mutable holder of a bill item's number, name and code.
 */
package app.data.bill;

public class BillItem {
    public int itemNo;
    public String name;
    public String code;
}
