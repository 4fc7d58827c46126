package app.data.bill;

public class BankEntry {
}
