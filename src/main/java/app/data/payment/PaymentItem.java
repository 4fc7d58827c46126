package app.data.payment;

public class PaymentItem {
}
