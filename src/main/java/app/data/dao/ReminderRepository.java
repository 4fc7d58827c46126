/*
 * Turns stored bank cards, accounting transactions, other payments and collections, recurring
 * payments and recurring alerts into lists of SystemWarning reminders. Each public builder opens
 * the database and calls its matching query method to read rows into model objects. It then counts
 * days from the offset-0 date that util returns and picks a title, a remaining-days text and a
 * type code: 1 for days ahead, 2 for the same day, 3 for days past. Finally it appends and sorts
 * the batch, and closes the database in finally. The query methods read through the shared
 * database field, so openDatabase must run before any of them. Recurring rows are first expanded
 * by util into dated ReminderKey occurrences that point back to their source row by list index.
 */
package app.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.EvvanorDbHelper;
import app.currency.CommonUtils;
import app.ledger.mobile.client.model.recurring.RecurringAlert;
import app.data.entry.EntryRecord;
import app.data.note.BankCard;
import app.data.payment.PaymentItem;
import app.data.reminder.ReminderKey;
import app.data.reminder.Transaction;
import app.data.warning.SystemWarning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reminder and recurring-item queries.
 */
public class ReminderRepository {

    /**
     * Supplies every resource string and string array used for titles and labels, and is handed to
     * the database helper.
     */
    public final Context context;
    /**
     * Created once per repository; openDatabase asks it for a writable database and closeDatabase
     * closes it.
     */
    public final EvvanorDbHelper dbHelper;
    /**
     * Null until openDatabase runs and reassigned on every open; every query method reads through
     * this field rather than taking a database argument.
     */
    public SQLiteDatabase database;
    /**
     * Shared helper for date offsets, day counts, recurring-date expansion, in/out classification
     * and text truncation; one instance serves all builders.
     */
    public final CommonUtils util;

    /**
     * Only stores the context and creates collaborators; no database is opened here, so a freshly
     * built repository needs one of the builders (or openDatabase) before any query.
     */
    public ReminderRepository(Context context) {
        this.context = context;
        this.dbHelper = new EvvanorDbHelper(context);
        this.util = new CommonUtils();
    }

    public final void openDatabase() {
        // Each builder calls this at the start of its try block, so the query method it then calls
        // finds an open database in the field.
        database = dbHelper.getWritableDatabase();
    }

    public final void closeDatabase() {
        // Called from each builder's finally block, so the connection is released both after a
        // normal build and after a caught exception.
        dbHelper.close();
        database.close();
    }

    /**
     * Builds bank card reminders for expiry, statement and payment dates.
     */
    public ArrayList<SystemWarning> getCardReminders(int krID, int cID) {
        // Stays empty unless the whole card loop finishes, because cards are gathered in a
        // separate batch and appended only at the end.
        ArrayList<SystemWarning> reminders = new ArrayList<>();
        // Reference date for all three day counts below; every card date is measured against it.
        String tBegin = util.getDateByOffset(0, "en");

        try {
            openDatabase();
            // With cID above zero only that card is read; with krID above zero only cards whose
            // linked bank account has that kurid are read.
            ArrayList<BankCard> cards = queryBankCards(krID, cID);
            if (cards.size() > 0) {
                ArrayList<SystemWarning> lists = new ArrayList<>();
                for (int i = 0; i < cards.size(); i++) {
                    BankCard card = cards.get(i);
                    // Each card yields three candidate dates: the expiry date through enSonGun,
                    // and the statement and payment days through nextDateOfMonth. So one card can
                    // produce up to three reminders.
                    String sktString = util.enSonGun(card.expiryDate);
                    String hktString = util.nextDateOfMonth(card.statementDate);
                    String skString = util.nextDateOfMonth(card.paymentDate);

                    // Day counts from tBegin to each card date as util computes them; the range
                    // checks below drop every negative count, so card reminders never carry the
                    // past-due type 3.
                    int skt = util.getDayDifference(sktString, tBegin, "gun");
                    int hkt = util.getDayDifference(hktString, tBegin, "gun");
                    int sk = util.getDayDifference(skString, tBegin, "gun");

                    // Expiry uses a 0 to 45 day window, wider than the 7-day windows for statement
                    // and payment. Example: skt = 20 gives txtGunIcindeki30, a txtGunKaldi text
                    // formatted with "20" and type 1. skt = 40 falls through every branch and
                    // keeps txtGenel.
                    if (skt >= 0 && skt <= 45) {
                        SystemWarning w = new SystemWarning();
                        String txtShow = context.getResources().getString(R.string.txtGenel);
                        if (skt == 0) txtShow = context.getResources().getString(R.string.txtBugunku);
                        else if (skt < 4) txtShow = context.getResources().getString(R.string.txtGunIcindeki3);
                        else if (skt < 8) txtShow = context.getResources().getString(R.string.txtGunIcindeki7);
                        else if (skt < 31) txtShow = context.getResources().getString(R.string.txtGunIcindeki30);

                        // The count is passed as a string format argument; on day zero this text
                        // is replaced below.
                        String txtRemain = context.getResources().getString(R.string.txtGunKaldi, skt + "");
                        // Only two outcomes exist here: type 1 for a positive count and type 2
                        // with the txtBugun text when the count is exactly zero.
                        int msgType = 1;
                        if (skt == 0) {
                            txtRemain = context.getResources().getString(R.string.txtBugun);
                            msgType = 2;
                        }

                        w.type = msgType;
                        // The bracketed suffix tells the three date kinds apart, since name and
                        // account are the same for all reminders of one card.
                        w.title = txtShow + " ( " + context.getResources().getString(R.string.txtSonKullanimTarihi) + " )";
                        w.date = sktString;
                        w.remaining = txtRemain;
                        w.name = card.name + " ( " + context.getResources().getString(R.string.txtBankaKarti) + " )";
                        // Account and bank names come from LEFT JOINs, so a card without a
                        // matching account or bank row still produces a reminder, with whatever
                        // the cursor returned for those columns.
                        w.account = card.accountName + " ( " + card.bankName + " )";
                        lists.add(w);
                    }
                    // Statement window is 0 to 7 days. Example: hkt = 5 yields txtGunIcindeki7 and
                    // type 1; hkt = 0 yields txtBugunku, txtBugun and type 2.
                    if (hkt >= 0 && hkt <= 7) {
                        SystemWarning w = new SystemWarning();
                        String txtShow = context.getResources().getString(R.string.txtGenel);
                        if (hkt == 0) txtShow = context.getResources().getString(R.string.txtBugunku);
                        else if (hkt < 4) txtShow = context.getResources().getString(R.string.txtGunIcindeki3);
                        else if (hkt < 8) txtShow = context.getResources().getString(R.string.txtGunIcindeki7);
                        else if (hkt < 31) txtShow = context.getResources().getString(R.string.txtGunIcindeki30);

                        String txtRemain = context.getResources().getString(R.string.txtGunKaldi, hkt + "");
                        int msgType = 1;
                        if (hkt == 0) {
                            txtRemain = context.getResources().getString(R.string.txtBugun);
                            msgType = 2;
                        }

                        w.type = msgType;
                        w.title = txtShow + " ( " + context.getResources().getString(R.string.txtHesapKesimGunu) + " )";
                        w.date = hktString;
                        w.remaining = txtRemain;
                        w.name = card.name + " ( " + context.getResources().getString(R.string.txtBankaKarti) + " )";
                        w.account = card.accountName + " ( " + card.bankName + " )";
                        lists.add(w);
                    }
                    // Payment day uses the same 0 to 7 day window and label choice as the
                    // statement day; only the title suffix and date differ.
                    if (sk >= 0 && sk <= 7) {
                        SystemWarning w = new SystemWarning();
                        String txtShow = context.getResources().getString(R.string.txtGenel);
                        if (sk == 0) txtShow = context.getResources().getString(R.string.txtBugunku);
                        else if (sk < 4) txtShow = context.getResources().getString(R.string.txtGunIcindeki3);
                        else if (sk < 8) txtShow = context.getResources().getString(R.string.txtGunIcindeki7);
                        else if (sk < 31) txtShow = context.getResources().getString(R.string.txtGunIcindeki30);

                        String txtRemain = context.getResources().getString(R.string.txtGunKaldi, sk + "");
                        int msgType = 1;
                        if (sk == 0) {
                            txtRemain = context.getResources().getString(R.string.txtBugun);
                            msgType = 2;
                        }

                        w.type = msgType;
                        w.title = txtShow + " ( " + context.getResources().getString(R.string.txtOdeme) + " )";
                        w.date = skString;
                        w.remaining = txtRemain;
                        w.name = card.name + " ( " + context.getResources().getString(R.string.txtBankaKarti) + " )";
                        w.account = card.accountName + " ( " + card.bankName + " )";
                        lists.add(w);
                    }
                }
                // Appending after the loop means an exception on any card leaves the returned list
                // empty rather than partly filled.
                appendItems(reminders, lists);
            }
            // Safe to call on an empty list, since sortByDate returns at once when there is
            // nothing to order.
            sortByDate(reminders);
        } catch (Exception ex) {
            // All failures, including those thrown by queryBankCards (which has no catch of its
            // own), are printed and swallowed; the caller still gets a list.
            ex.printStackTrace();
        } finally {
            // Runs whether the build succeeded or not, pairing with the openDatabase call at the
            // top of the try.
            closeDatabase();
        }

        return reminders;
    }

    /**
     * Builds due entries coming from accounting transactions.
     */
    public ArrayList<SystemWarning> getTransactionReminders(int krID, int crID, String date) {
        // Returned as is (possibly empty) when anything inside the try throws before the batch is
        // appended.
        ArrayList<SystemWarning> reminders = new ArrayList<>();
        String tBegin = util.getDateByOffset(0, "en");
        // Both direction labels are fetched once, outside the row loop, and chosen per row by
        // direction.
        String txtOdeme = context.getResources().getString(R.string.txtOdeme);
        String txtTahsilat = context.getResources().getString(R.string.txtTahsilat);
        // date is the exclusive upper bound on due dates; a null or empty value falls back to the
        // date util gives for offset 31.
        if (TextUtils.isEmpty(date)) date = util.getDateByOffset(31, "en");

        try {
            openDatabase();
            // Rows come back already limited to flagged transactions with a due date before the
            // bound and ordered by due date.
            ArrayList<Transaction> items = queryTransactions(krID, crID, date);
            if (items.size() > 0) {
                ArrayList<SystemWarning> lists = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Transaction item = items.get(i);
                    SystemWarning w = new SystemWarning();
                    String txtType = txtOdeme;
                    // An entry ("giris") direction is labelled as a collection, as in the
                    // other-payments builder below.
                    if (item.direction.equals("giris")) txtType = txtTahsilat;
                    // There is no lower bound in the query, so past-due rows arrive here and give
                    // negative counts.
                    int leftDay = util.getDayDifference(item.dueDate, tBegin, "gun");
                    String txtShow = "";
                    // Label ladder, checked top down: a negative count gives txtGunuGecen, 0 gives
                    // txtBugunku, 1 to 3 gives txtGunIcindeki3, 4 to 7 gives txtGunIcindeki7, 8 to
                    // 30 gives txtGunIcindeki30, and 31 or more gives txtGenel. Each label is
                    // followed by the direction label.
                    if (leftDay < 0) txtShow = context.getResources().getString(R.string.txtGunuGecen) + " " + txtType;
                    else if (leftDay == 0) txtShow = context.getResources().getString(R.string.txtBugunku) + " " + txtType;
                    else if (leftDay < 4) txtShow = context.getResources().getString(R.string.txtGunIcindeki3) + " " + txtType;
                    else if (leftDay < 8) txtShow = context.getResources().getString(R.string.txtGunIcindeki7) + " " + txtType;
                    else if (leftDay < 31) txtShow = context.getResources().getString(R.string.txtGunIcindeki30) + " " + txtType;
                    else txtShow = context.getResources().getString(R.string.txtGenel) + " " + txtType;

                    // Type 1 is the default for positive counts; the branches below switch to 3
                    // for negative and 2 for zero counts.
                    int msgType = 1;
                    String txtRemain = "";
                    if (leftDay < 0) {
                        msgType = 3;
                        // The absolute value is formatted, so a count of -4 shows as "4" in the
                        // txtGunGecti text.
                        txtRemain = context.getResources().getString(R.string.txtGunGecti, Math.abs(leftDay) + "");
                    } else if (leftDay == 0) {
                        msgType = 2;
                        txtRemain = context.getResources().getString(R.string.txtBugun);
                    } else {
                        txtRemain = context.getResources().getString(R.string.txtGunKaldi, leftDay + "");
                    }

                    // Time is copied straight from the row; it does not affect sorting, which uses
                    // only the date.
                    w.time = item.time;
                    w.type = msgType;
                    // The bracketed part is the text util.getResourceString resolves for the row's
                    // detailed account code.
                    w.title = txtShow + " ( " + util.getResourceString(context, item.accountCodeDetail) + " )";
                    w.amount = item.amount;
                    w.date = item.dueDate;
                    w.remaining = txtRemain;
                    // Name and description are set only when non-empty, so reminders without a
                    // customer keep SystemWarning's own defaults; descriptions are cut by
                    // util.truncateText with a limit of 100.
                    if (!TextUtils.isEmpty(item.customerName)) w.name = item.customerName;
                    if (!TextUtils.isEmpty(item.description)) w.description = util.truncateText(item.description, 100);
                    lists.add(w);
                }

                // As in the card builder, the batch reaches the result only after every row was
                // converted without an exception.
                appendItems(reminders, lists);
            }
            sortByDate(reminders);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return reminders;
    }

    /**
     * Builds due reminders for other payments and collections.
     */
    public ArrayList<SystemWarning> getOtherPaymentReminders(int krID, int typeID, String date) {
        ArrayList<SystemWarning> reminders = new ArrayList<>();
        String tBegin = util.getDateByOffset(0, "en");
        // Same pair of direction labels as the transaction builder, resolved once per call.
        String txtOdeme = context.getResources().getString(R.string.txtOdeme);
        String txtTahsilat = context.getResources().getString(R.string.txtTahsilat);
        // Same default upper bound as for transactions: the date util gives for offset 31 when
        // none is supplied.
        if (TextUtils.isEmpty(date)) date = util.getDateByOffset(31, "en");

        // Indexed by each row's type below; the same array supplies the search text in
        // queryOtherPayments.
        String[] items = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);
        try {
            openDatabase();
            // typeID above zero narrows the query to the single row with that dotid.
            ArrayList<EntryRecord> dots = queryOtherPayments(krID, typeID, date);
            if (dots.size() > 0) {
                ArrayList<SystemWarning> lists = new ArrayList<>();
                for (int i = 0; i < dots.size(); i++) {
                    EntryRecord dot = dots.get(i);
                    SystemWarning w = new SystemWarning();
                    String txtType = txtOdeme;
                    // direction was set in queryOtherPayments from the detailed account code
                    // through util.getInOutStatus.
                    if (dot.direction.equals("giris")) txtType = txtTahsilat;
                    // Same day counting and the same label and type ladder as transactions, so a
                    // row due 3 days ahead gets txtGunIcindeki3 with type 1.
                    int leftDay = util.getDayDifference(dot.dueDate, tBegin, "gun");
                    String txtShow = "";
                    if (leftDay < 0) txtShow = context.getResources().getString(R.string.txtGunuGecen) + " " + txtType;
                    else if (leftDay == 0) txtShow = context.getResources().getString(R.string.txtBugunku) + " " + txtType;
                    else if (leftDay < 4) txtShow = context.getResources().getString(R.string.txtGunIcindeki3) + " " + txtType;
                    else if (leftDay < 8) txtShow = context.getResources().getString(R.string.txtGunIcindeki7) + " " + txtType;
                    else if (leftDay < 31) txtShow = context.getResources().getString(R.string.txtGunIcindeki30) + " " + txtType;
                    else txtShow = context.getResources().getString(R.string.txtGenel) + " " + txtType;

                    int msgType = 1;
                    String txtRemain = "";
                    if (leftDay < 0) {
                        msgType = 3;
                        txtRemain = context.getResources().getString(R.string.txtGunGecti, Math.abs(leftDay) + "");
                    } else if (leftDay == 0) {
                        msgType = 2;
                        txtRemain = context.getResources().getString(R.string.txtBugun);
                    } else {
                        txtRemain = context.getResources().getString(R.string.txtGunKaldi, leftDay + "");
                    }

                    w.time = dot.time;
                    w.type = msgType;
                    // Title suffix comes from the detailed account code, resolved to text by util.
                    w.title = txtShow + " ( " + util.getResourceString(context, dot.accountCode) + " )";
                    w.amount = dot.amount;
                    w.date = dot.dueDate;
                    w.remaining = txtRemain;
                    // The type name is filled in only when listing all rows; a request for one
                    // dotid leaves name unset. A type outside the array's range throws, and the
                    // catch below then returns an empty list.
                    if (typeID <= 0) w.name = items[dot.type];
                    lists.add(w);
                }

                appendItems(reminders, lists);
            }
            sortByDate(reminders);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return reminders;
    }

    /**
     * Builds recurring payment/collection reminders up to 30 days ahead.
     */
    public ArrayList<SystemWarning> getRecurringPaymentReminders(int krID, int dozID) {
        ArrayList<SystemWarning> reminders = new ArrayList<>();
        // Collects dated occurrences from every recurring row before any reminder is built.
        ArrayList<ReminderKey> keys = new ArrayList<>();
        String tBegin = util.getDateByOffset(0, "en");
        // The horizon is the offset-30 date; the query keeps only rows that started on or before
        // it.
        String tEnd = util.getDateByOffset(30, "en");

        try {
            openDatabase();
            // dozID above zero restricts to that single row; krID above zero to one kurid.
            ArrayList<PaymentItem> doz = queryRecurringPayments(krID, dozID, tEnd);
            if (doz.size() > 0) {
                ArrayList<SystemWarning> lists = new ArrayList<>();
                for (int i = 0; i < doz.size(); i++) {
                    PaymentItem item = doz.get(i);
                    ArrayList<ReminderKey> key = new ArrayList<>();
                    // Frequency 0 to 3 picks the builder, fed the matching day, week, month or
                    // year field and the start date; any other frequency leaves the list empty and
                    // the row yields no reminders. The loop index i is passed so each occurrence
                    // can find its row again.
                    if (item.frequency == 0) key = util.buildThreeDayEntries(i, item.day, item.startDate, tBegin);
                    else if (item.frequency == 1) key = util.buildWeeklyEntries(i, item.week, item.startDate, tBegin);
                    else if (item.frequency == 2) key = util.buildMonthlyEntries(i, item.month, item.startDate, tBegin);
                    else if (item.frequency == 3) key = util.buildYearlyEntries(i, item.year, item.startDate, tBegin);
                    // Occurrences from all rows share one list, so one row may contribute several
                    // reminders.
                    if (key.size() > 0) keys.addAll(key);
                }

                if (keys.size() > 0) {
                    for (int i = 0; i < keys.size(); i++) {
                        ReminderKey key = keys.get(i);
                        // keyNo is used as a position in doz, which is why the loop index was
                        // handed to the builders above.
                        PaymentItem item = doz.get(key.keyNo);
                        SystemWarning w = new SystemWarning();
                        // Counted from the occurrence date in keyName, not from the row's start
                        // date.
                        int leftDay = util.getDayDifference(key.keyName, tBegin, "gun");
                        String txtShow = "";
                        // Same ladder as the other builders, but the suffix is the row's typeLabel
                        // from queryRecurringPayments instead of a direction label.
                        if (leftDay < 0) txtShow = context.getResources().getString(R.string.txtGunuGecen) + " " + item.typeLabel;
                        else if (leftDay == 0) txtShow = context.getResources().getString(R.string.txtBugunku) + " " + item.typeLabel;
                        else if (leftDay < 4) txtShow = context.getResources().getString(R.string.txtGunIcindeki3) + " " + item.typeLabel;
                        else if (leftDay < 8) txtShow = context.getResources().getString(R.string.txtGunIcindeki7) + " " + item.typeLabel;
                        else if (leftDay < 31) txtShow = context.getResources().getString(R.string.txtGunIcindeki30) + " " + item.typeLabel;
                        else txtShow = context.getResources().getString(R.string.txtGenel) + " " + item.typeLabel;

                        // The three branches cover every integer, so the starting 0 is always
                        // replaced by 1, 2 or 3.
                        int msgType = 0;
                        String txtRemain = "";
                        if (leftDay < 0) {
                            msgType = 3;
                            txtRemain = context.getResources().getString(R.string.txtGunGecti, Math.abs(leftDay) + "");
                        } else if (leftDay == 0) {
                            msgType = 2;
                            txtRemain = context.getResources().getString(R.string.txtBugun);
                        } else if (leftDay > 0) {
                            msgType = 1;
                            txtRemain = context.getResources().getString(R.string.txtGunKaldi, leftDay + "");
                        }

                        w.type = msgType;
                        w.title = txtShow + " ( " + context.getResources().getString(R.string.txtDuzenliOdemeTahsilat) + " )";
                        w.amount = item.amount;
                        // The occurrence date is stored, so sorting orders individual occurrences
                        // rather than source rows.
                        w.date = key.keyName;
                        w.remaining = txtRemain;
                        w.name = item.name;
                        w.description = item.description;
                        lists.add(w);
                    }
                }
                appendItems(reminders, lists);
            }
            sortByDate(reminders);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return reminders;
    }

    /**
     * Builds recurring alert reminders up to 30 days ahead.
     */
    public ArrayList<SystemWarning> getRecurringAlerts(int duzID) {
        ArrayList<SystemWarning> reminders = new ArrayList<>();
        // Occurrences from all alerts are pooled here before conversion, mirroring the recurring
        // payments builder.
        ArrayList<ReminderKey> keys = new ArrayList<>();
        String tBegin = util.getDateByOffset(0, "en");
        // Same offset-30 horizon as recurring payments; alerts have no kurid filter.
        String tEnd = util.getDateByOffset(30, "en");

        try {
            openDatabase();
            // duzID above zero limits the query to one alert; otherwise all alerts dated on or
            // before tEnd are read.
            ArrayList<RecurringAlert> duz = queryRecurringAlerts(duzID, tEnd);
            if (duz.size() > 0) {
                ArrayList<SystemWarning> lists = new ArrayList<>();
                for (int i = 0; i < duz.size(); i++) {
                    RecurringAlert item = duz.get(i);
                    ArrayList<ReminderKey> key = new ArrayList<>();
                    // type selects the expansion, using the alert's own date as the anchor; types
                    // outside 0 to 3 produce no occurrences.
                    if (item.type == 0) key = util.buildThreeDayEntries(i, item.day, item.date, tBegin);
                    else if (item.type == 1) key = util.buildWeeklyEntries(i, item.week, item.date, tBegin);
                    else if (item.type == 2) key = util.buildMonthlyEntries(i, item.month, item.date, tBegin);
                    else if (item.type == 3) key = util.buildYearlyEntries(i, item.year, item.date, tBegin);
                    if (key.size() > 0) keys.addAll(key);
                }

                if (keys.size() > 0) {
                    for (int i = 0; i < keys.size(); i++) {
                        ReminderKey key = keys.get(i);
                        // keyNo maps the occurrence back to its alert by position in duz.
                        RecurringAlert item = duz.get(key.keyNo);
                        SystemWarning w = new SystemWarning();
                        int leftDay = util.getDayDifference(key.keyName, tBegin, "gun");
                        String txtShow = "";
                        // Unlike payments, the label carries no type suffix; the bracketed
                        // txtDuzenliUyarilar text is added in the title instead.
                        if (leftDay < 0) txtShow = context.getResources().getString(R.string.txtGunuGecen);
                        else if (leftDay == 0) txtShow = context.getResources().getString(R.string.txtBugunku);
                        else if (leftDay < 4) txtShow = context.getResources().getString(R.string.txtGunIcindeki3);
                        else if (leftDay < 8) txtShow = context.getResources().getString(R.string.txtGunIcindeki7);
                        else if (leftDay < 31) txtShow = context.getResources().getString(R.string.txtGunIcindeki30);
                        else txtShow = context.getResources().getString(R.string.txtGenel);

                        // Always replaced by 1, 2 or 3, since the branches below cover every
                        // count.
                        int msgType = 0;
                        String txtRemain = "";
                        if (leftDay < 0) {
                            msgType = 3;
                            txtRemain = context.getResources().getString(R.string.txtGunGecti, Math.abs(leftDay) + "");
                        } else if (leftDay == 0) {
                            msgType = 2;
                            txtRemain = context.getResources().getString(R.string.txtBugun);
                        } else if (leftDay > 0) {
                            msgType = 1;
                            txtRemain = context.getResources().getString(R.string.txtGunKaldi, leftDay + "");
                        }

                        w.type = msgType;
                        // No amount is set, so alert reminders keep SystemWarning's default
                        // amount.
                        w.title = txtShow + " ( " + context.getResources().getString(R.string.txtDuzenliUyarilar) + " )";
                        w.date = key.keyName;
                        w.remaining = txtRemain;
                        w.name = item.name;
                        w.description = item.description;
                        lists.add(w);
                    }
                }
                appendItems(reminders, lists);
            }
            sortByDate(reminders);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return reminders;
    }

    /**
     * Adds a reminder batch into the main list.
     */
    public void appendItems(ArrayList<SystemWarning> items, ArrayList<SystemWarning> lists) {
        // An empty batch leaves the target untouched; otherwise every element is added in order.
        if (lists.size() <= 0) return;
        items.addAll(lists);
    }

    /**
     * Sorts reminders by date ascending.
     */
    public void sortByDate(ArrayList<SystemWarning> reminders) {
        // An empty list is left as is.
        if (reminders.size() <= 0) return;
        // Collections.sort is stable, so reminders with equal dates keep the order in which their
        // batches were appended.
        Collections.sort(reminders, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                SystemWarning o1 = (SystemWarning) obj1;
                SystemWarning o2 = (SystemWarning) obj2;
                // Dates are compared as strings with compareTo, character by character. So the
                // result is chronological only for date strings whose text order matches their
                // calendar order.
                return o1.date.compareTo(o2.date);
            }
        });
    }

    /**
     * Has no catch of its own, so a query or cursor failure propagates to the caller's catch in
     * getCardReminders.
     */
    public final ArrayList<BankCard> queryBankCards(int krID, int cID) {
        ArrayList<BankCard> items = new ArrayList<>();
        String sql = "SELECT bk.*,b.banAdi,bh.kurid,bh.bahAdi,pb.kurAdi,pb.kurSimge FROM bankaKart AS bk " +
                "LEFT JOIN banka AS b ON b.banid=bk.banid " +
                "LEFT JOIN bankaHesap AS bh ON bh.bahid=bk.bahid " +
                "LEFT JOIN kur AS pb ON pb.kurid=bh.kurid";
        // A positive cID replaces the whole statement with a single-card query ending in LIMIT 1.
        if (cID > 0) sql = "SELECT bk.*,b.banAdi,bh.kurid,bh.bahAdi,pb.kurAdi,pb.kurSimge FROM bankaKart AS bk " +
                "LEFT JOIN banka AS b ON b.banid=bk.banid " +
                "LEFT JOIN bankaHesap AS bh ON bh.bahid=bk.bahid " +
                "LEFT JOIN kur AS pb ON pb.kurid=bh.kurid WHERE bk.bakid = " + cID + " LIMIT 1";
        // The kurid filter refers to the joined bank account, so cards without a linked account
        // row never match a positive krID.
        if (krID > 0) sql = sql + " WHERE bh.kurid=" + krID;

        // No bound parameters are used; both ids are concatenated as integers.
        Cursor cursor = database.rawQuery(sql, null);
        // An empty result skips the loop, and the method returns an empty list after closing the
        // cursor.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    BankCard item = new BankCard();
                    // Columns are looked up by name, so the select list must keep these names,
                    // including those from the joined tables.
                    item.id = cursor.getInt(cursor.getColumnIndex("bakid"));
                    item.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                    item.accountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                    item.imageId = cursor.getInt(cursor.getColumnIndex("rsmid"));
                    item.name = cursor.getString(cursor.getColumnIndex("bakAdi"));
                    item.expiryDate = cursor.getString(cursor.getColumnIndex("bakSKTarihi"));
                    item.statementDate = cursor.getString(cursor.getColumnIndex("bakHKTarihi"));
                    item.paymentDate = cursor.getString(cursor.getColumnIndex("bakOdemeTarihi"));
                    item.totalLimit = cursor.getDouble(cursor.getColumnIndex("bakToplamLimit"));
                    item.remainingLimit = cursor.getDouble(cursor.getColumnIndex("bakKalanLimit"));
                    item.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    item.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    item.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                    item.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                    item.accountName = cursor.getString(cursor.getColumnIndex("bahAdi"));
                    items.add(item);
                } while (cursor.moveToNext());
            }
        }
        // Closed only on the normal path; an exception in the loop leaves this line unreached.
        cursor.close();
        return items;
    }

    public final ArrayList<Transaction> queryTransactions(int krID, int crID, String dBegin) {
        ArrayList<Transaction> items = new ArrayList<>();
        // These code lists are built with argument 0 and passed to getInOutStatus for every row to
        // derive its direction.
        ArrayList<Integer> codes_master_1 = util.getPrimaryCodes(0);
        ArrayList<Integer> codes_master_2 = util.getSecondaryCodes(0);
        // Repeats the offset-31 default so this method also works when called directly with an
        // empty date.
        String dateArg = TextUtils.isEmpty(dBegin) ? util.getDateByOffset(31, "en") : dBegin;
        // Only rows with isUyari = 1 and a due date strictly before the bound are read; there is
        // no lower bound, so past-due rows are included.
        String sql = "SELECT i.*,pb.kurAdi,pb.kurSimge,cr.crKisaAdi FROM islemler AS i " +
                "LEFT JOIN kur AS pb ON pb.kurid=i.kurid " +
                "LEFT JOIN cari AS cr ON cr.crid=i.crid WHERE i.isUyari = 1 AND i.isVadeTarihi < ?";
        // krID and crID are concatenated as integers; only the date travels as a bound parameter.
        if (krID > 0) sql = sql + " AND i.kurid = " + krID;
        // Without a specific account, only transactions linked to an account are listed
        if (crID > 0) sql = sql + " AND i.crid = " + crID;
        else sql = sql + " AND i.crid > 0";
        // Due-date order here sets the order within the batch before the builder re-sorts by date.
        sql = sql + " ORDER BY i.isVadeTarihi";

        try {
            // The single question mark in the statement receives dateArg.
            Cursor cursor = database.rawQuery(sql, new String[]{dateArg});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Transaction item = new Transaction();
                        item.id = cursor.getInt(cursor.getColumnIndex("isid"));
                        cursor.getInt(cursor.getColumnIndex("kurid"));
                        item.customerId = cursor.getInt(cursor.getColumnIndex("crid"));
                        item.bankId = cursor.getInt(cursor.getColumnIndex("banid"));
                        item.bankAccountId = cursor.getInt(cursor.getColumnIndex("bahid"));
                        item.bankCardId = cursor.getInt(cursor.getColumnIndex("bakid"));
                        cursor.getInt(cursor.getColumnIndex("bapid"));
                        cursor.getInt(cursor.getColumnIndex("bacid"));
                        cursor.getInt(cursor.getColumnIndex("stid"));
                        cursor.getInt(cursor.getColumnIndex("evid"));
                        cursor.getInt(cursor.getColumnIndex("fatid"));
                        item.otherPaymentId = cursor.getInt(cursor.getColumnIndex("dotid"));
                        cursor.getInt(cursor.getColumnIndex("dozid"));
                        cursor.getInt(cursor.getColumnIndex("polid"));
                        item.cashId = cursor.getInt(cursor.getColumnIndex("ksid"));
                        item.incomeId = cursor.getInt(cursor.getColumnIndex("gelid"));
                        item.expenseId = cursor.getInt(cursor.getColumnIndex("gidid"));
                        cursor.getInt(cursor.getColumnIndex("birid"));
                        cursor.getInt(cursor.getColumnIndex("bisid"));
                        item.linkCode = cursor.getString(cursor.getColumnIndex("isBaglantiKodu"));
                        item.receiptCode = cursor.getString(cursor.getColumnIndex("isMakbuzKodu"));
                        cursor.getInt(cursor.getColumnIndex("isHesapKodu"));
                        // The detailed account code sets both the stored code and, through
                        // getInOutStatus with the two code lists, the direction string the builder
                        // checks.
                        int isHesapKod = cursor.getInt(cursor.getColumnIndex("isHesapKoduDetay"));
                        String method = util.getInOutStatus(isHesapKod, codes_master_1, codes_master_2);
                        item.accountCodeDetail = isHesapKod;
                        item.direction = method;
                        item.amount = cursor.getDouble(cursor.getColumnIndex("isTutar"));
                        item.warning = cursor.getInt(cursor.getColumnIndex("isUyari"));
                        item.description = cursor.getString(cursor.getColumnIndex("isAciklama"));
                        item.dueDate = cursor.getString(cursor.getColumnIndex("isVadeTarihi"));
                        item.time = cursor.getString(cursor.getColumnIndex("isZaman"));
                        item.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        item.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        item.customerName = cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                        // Lowercased description, receipt code and amount form one search string;
                        // a null description or receipt code throws here, and the catch below
                        // returns the rows read so far.
                        item.searchText = item.description.toLowerCase() + " " + item.receiptCode.toLowerCase() + " " + item.amount;
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception ex) {
            // Swallowed; the caller receives whatever rows were added before the failure.
            ex.printStackTrace();
        }
        return items;
    }

    public final ArrayList<EntryRecord> queryOtherPayments(int krID, int dotID, String dBegin) {
        ArrayList<EntryRecord> items = new ArrayList<>();
        // Same classification as for transactions, but the code lists come from util with argument
        // 900.
        ArrayList<Integer> codes_master_1 = util.getPrimaryCodes(900);
        ArrayList<Integer> codes_master_2 = util.getSecondaryCodes(900);
        // Supplies the type name mixed into each row's search text.
        String[] txtDigerOdemeTahsilatlar = context.getResources().getStringArray(R.array.array_diger_odeme_tahsilat_islemler);
        // Same offset-31 default as in queryTransactions when no bound is given.
        String dateArg = TextUtils.isEmpty(dBegin) ? util.getDateByOffset(31, "en") : dBegin;
        String sql = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM digerOdemeTahsilat AS i " +
                "LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.dotVade < ? AND i.dotDurum = 1";
        if (krID > 0) sql = sql + " AND i.kurid = " + krID;
        // dotID above zero narrows to one row; both id filters are concatenated as integers.
        if (dotID > 0) sql = sql + " AND i.dotid = " + dotID;
        // Ordered by due date, matching the transaction query.
        sql = sql + " ORDER BY i.dotVade";

        try {
            Cursor cursor = database.rawQuery(sql, new String[]{dateArg});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        EntryRecord item = new EntryRecord();
                        item.id = cursor.getInt(cursor.getColumnIndex("dotid"));
                        item.transactionId = cursor.getInt(cursor.getColumnIndex("isid"));
                        item.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        item.status = cursor.getInt(cursor.getColumnIndex("dotDurum"));
                        cursor.getInt(cursor.getColumnIndex("rsmid"));
                        // Used as an index into the type-name arrays both here and in
                        // getOtherPaymentReminders.
                        item.type = cursor.getInt(cursor.getColumnIndex("dotTur"));
                        item.description = cursor.getString(cursor.getColumnIndex("dotAciklama"));
                        item.dueDate = cursor.getString(cursor.getColumnIndex("dotVade"));
                        item.time = cursor.getString(cursor.getColumnIndex("dotZaman"));
                        item.mainCode = cursor.getInt(cursor.getColumnIndex("dotHesapKodAna"));
                        int dotHesapKodDetay = cursor.getInt(cursor.getColumnIndex("dotHesapKodDetay"));
                        String method = util.getInOutStatus(dotHesapKodDetay, codes_master_1, codes_master_2);
                        item.accountCode = dotHesapKodDetay;
                        item.direction = method;
                        item.amount = cursor.getDouble(cursor.getColumnIndex("dotTutar"));
                        item.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        item.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        // The type name is looked up by position; a type outside the array's range
                        // throws, and the catch below keeps only earlier rows.
                        item.searchText = item.description.toLowerCase() + " " + txtDigerOdemeTahsilatlar[item.type].toLowerCase() + " " + item.amount;
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            }
            // Reached only when the loop finishes without throwing.
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    public final ArrayList<PaymentItem> queryRecurringPayments(int krID, int dozID, String dEnd) {
        ArrayList<PaymentItem> items = new ArrayList<>();
        // Indexed by dozTur to give each row its typeLabel, which becomes part of the reminder
        // title.
        String[] txtOdemeTahsilatlar = context.getResources().getStringArray(R.array.array_odeme_tahsilat);
        // Indexed by dozTurSiklik to give the frequencyLabel.
        String[] txtDuzenliOdemeTahsilatlar = context.getResources().getStringArray(R.array.array_duzenli_odeme_tahsilat_sureleri);
        String sql = "SELECT i.*,pb.kurAdi,pb.kurSimge FROM duzenliOdemeTahsilat AS i " +
                "LEFT JOIN kur AS pb ON pb.kurid=i.kurid WHERE i.dozTarihBasla <= ?";
        if (krID > 0) sql = sql + " AND i.kurid = " + krID;
        // dozID above zero narrows to one row; krID above zero filters by kurid.
        if (dozID > 0) sql = sql + " AND i.dozid = " + dozID;

        try {
            // dEnd fills the single question mark.
            Cursor cursor = database.rawQuery(sql, new String[]{dEnd});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        PaymentItem item = new PaymentItem();
                        item.id = cursor.getInt(cursor.getColumnIndex("dozid"));
                        item.currencyId = cursor.getInt(cursor.getColumnIndex("kurid"));
                        cursor.getInt(cursor.getColumnIndex("rsmid"));
                        item.type = cursor.getInt(cursor.getColumnIndex("dozTur"));
                        // The frequency value picks the date-expansion builder in
                        // getRecurringPaymentReminders; only 0 to 3 produce occurrences.
                        item.frequency = cursor.getInt(cursor.getColumnIndex("dozTurSiklik"));
                        item.day = cursor.getInt(cursor.getColumnIndex("dozGun"));
                        item.week = cursor.getInt(cursor.getColumnIndex("dozHafta"));
                        item.month = cursor.getInt(cursor.getColumnIndex("dozAy"));
                        item.year = cursor.getInt(cursor.getColumnIndex("dozYil"));
                        item.name = cursor.getString(cursor.getColumnIndex("dozAdi"));
                        item.description = cursor.getString(cursor.getColumnIndex("dozAciklama"));
                        item.startDate = cursor.getString(cursor.getColumnIndex("dozTarihBasla"));
                        item.time = cursor.getString(cursor.getColumnIndex("dozZaman"));
                        item.amount = cursor.getDouble(cursor.getColumnIndex("dozTutar"));
                        item.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        item.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        // Both labels are array lookups by column value; a value outside an
                        // array's range throws, ending the read with the rows gathered so far.
                        item.frequencyLabel = txtDuzenliOdemeTahsilatlar[cursor.getInt(cursor.getColumnIndex("dozTurSiklik"))];
                        item.typeLabel = txtOdemeTahsilatlar[cursor.getInt(cursor.getColumnIndex("dozTur"))];
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            }
            // Closed only when every row was read without an exception.
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    public final ArrayList<RecurringAlert> queryRecurringAlerts(int duzID, String dEnd) {
        ArrayList<RecurringAlert> items = new ArrayList<>();
        // Indexed by duzTur to give each alert its typeLabel.
        String[] txtDuzenliUyariSureleri = context.getResources().getStringArray(R.array.array_duzenli_uyari_sureleri);
        // Reads every alert dated on or before dEnd; there is no kurid filter and no ordering.
        String sql = "SELECT * FROM duzenliUyarilar  WHERE duzTarih <= ?";
        // duzID above zero restricts to one alert.
        if (duzID > 0) sql = sql + " AND duzid = " + duzID;

        try {
            // dEnd fills the single question mark.
            Cursor cursor = database.rawQuery(sql, new String[]{dEnd});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        RecurringAlert item = new RecurringAlert();
                        item.id = cursor.getInt(cursor.getColumnIndex("duzid"));
                        cursor.getInt(cursor.getColumnIndex("rsmid"));
                        // duzTur both picks the expansion builder in getRecurringAlerts and
                        // indexes the label array below.
                        item.type = cursor.getInt(cursor.getColumnIndex("duzTur"));
                        item.day = cursor.getInt(cursor.getColumnIndex("duzGun"));
                        item.week = cursor.getInt(cursor.getColumnIndex("duzHafta"));
                        item.month = cursor.getInt(cursor.getColumnIndex("duzAy"));
                        item.year = cursor.getInt(cursor.getColumnIndex("duzYil"));
                        item.name = cursor.getString(cursor.getColumnIndex("duzAdi"));
                        item.description = cursor.getString(cursor.getColumnIndex("duzAciklama"));
                        // This date serves as the anchor from which getRecurringAlerts expands
                        // occurrences.
                        item.date = cursor.getString(cursor.getColumnIndex("duzTarih"));
                        cursor.getString(cursor.getColumnIndex("duzZaman"));
                        // A type outside the array's range throws here, and the catch below
                        // returns the alerts read so far.
                        item.typeLabel = txtDuzenliUyariSureleri[cursor.getInt(cursor.getColumnIndex("duzTur"))];
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            }
            // Reached only after every row was read.
            cursor.close();
        } catch (Exception ex) {
            // Swallowed like the other query methods; the caller gets a possibly partial list.
            ex.printStackTrace();
        }
        return items;
    }

}
