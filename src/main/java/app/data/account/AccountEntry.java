/*
 * Mutable holder of an entry's title, description, category and numeric amount.
 */
package app.data.account;

public class AccountEntry {
    public String title;
    public String description;
    public String category;
    public double amount;
}
