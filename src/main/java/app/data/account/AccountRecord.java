/*
 * Mutable holder of an account's name, code, currency and numeric balance.
 */
package app.data.account;

public class AccountRecord {
    public String name;
    public String code;
    public String currency;
    public double balance;
}
