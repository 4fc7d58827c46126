/*
 * Debt detail with a term in months, debtor, creditor, reference and a free note.
 */
package app.data.debt;

public class DebtDetail {
    public int detailNo;
    public int termMonths;
    public String debtor;
    public String creditor;
    public String reference;
    public String note;
}
