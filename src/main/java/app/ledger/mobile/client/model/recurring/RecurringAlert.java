package app.ledger.mobile.client.model.recurring;

public class RecurringAlert {
}
