/*
 * Transfer between two accounts, each given by an int id and a name, plus an amount.
 */
package app.data.transfer;

public class TransferRecord {
    public int fromId;
    public int toId;
    public String fromAccount;
    public String toAccount;
    public String reference;
    public String description;
    public double amount;
}
