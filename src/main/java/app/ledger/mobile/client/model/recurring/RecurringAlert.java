/*
 * Plain data holder filled field by field from the duzenliUyarilar table; only the repeat count
 * that matches type is meaningful, and typeLabel is the display text for type.
 */
package app.ledger.mobile.client.model.recurring;

/**
 * One row of the duzenliUyarilar table (a recurring reminder) with the label of its repeat type.
 */
public class RecurringAlert {
    // duzid
    public int id;
    // duzTur: 0 day, 1 week, 2 month, 3 year
    public int type;
    // duzGun, duzHafta, duzAy, duzYil: the repeat count of the type in use
    public int day;
    public int week;
    public int month;
    public int year;
    // duzAdi, duzAciklama, duzTarih
    public String name;
    public String description;
    public String date;
    // label of duzTur
    public String typeLabel;
}
