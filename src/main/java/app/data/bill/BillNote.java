/*
 * Mutable holder of a note's number, text, author and a date kept as text.
 */
package app.data.bill;

public class BillNote {
    public int noteNo;
    public String text;
    public String author;
    public String date;
}
