package app.data.note;

public class BankCardTransaction {
}
