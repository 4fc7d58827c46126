package app.model.ledger;

public class LedgerEntry {
}
