package app.data.bill;

public class Account {
}
