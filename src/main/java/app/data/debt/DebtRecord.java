/*
 * Debt with a number, term in months, debtor, creditor and reference.
 */
package app.data.debt;

public class DebtRecord {
    public int debtNo;
    public int termMonths;
    public String debtor;
    public String creditor;
    public String reference;
}
