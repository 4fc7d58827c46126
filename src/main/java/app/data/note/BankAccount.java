package app.data.note;

public class BankAccount {
}
