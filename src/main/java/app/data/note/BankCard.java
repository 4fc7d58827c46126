package app.data.note;

public class BankCard {
}
