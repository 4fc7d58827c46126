/*
 * Carries one ledger movement with its linked record ids, amount, timing and display names. Public
 * fields sit beside bean-style accessors that read and write the same fields with no checks, so
 * both styles always see the same values. DateComparator sorts lists of these by time, and the
 * lower-cased searchText is built for list filtering.
 */
package app.data.reminder;

/**
 * One row of the islemler table (a ledger movement), with the names of the linked records and the
 * in/out direction worked out from its account code.
 */
public class Transaction {
    // islemler ids: isid, kurid, crid, banid, bahid, bakid, dotid, ksid, gelid, gidid
    public int id;
    public int currencyId;
    public int customerId;
    public int bankId;
    public int bankAccountId;
    public int bankCardId;
    public int otherPaymentId;
    public int cashId;
    public int incomeId;
    public int expenseId;

    // isBaglantiKodu, isMakbuzKodu, isHesapKoduDetay
    public String linkCode;
    public String receiptCode;
    public int accountCodeDetail;

    // isTutar, isUyari, isAciklama, isVadeTarihi, isZaman
    public double amount;
    public int warning;
    public String description;
    public String dueDate;
    /**
     * DateComparator compares these strings directly, so their format sets the sort order.
     */
    public String time;

    // kur.kurAdi, kur.kurSimge
    public String currencyName;
    public String currencySymbol;

    // "giris" or "cikis", from the account code
    public String direction;
    // lower-cased description, receipt code and amount
    public String searchText;

    // names of the linked records
    public String customerName;
    public String bankName;
    public String bankAccountName;
    public String bankCardName;
    public String cashName;
    public String incomeName;
    public String expenseName;

    /**
     * Returns customerId.
     */
    public int getCurrentAccountID() {
        return customerId;
    }

    public int getBankAccountID() {
        return bankAccountId;
    }

    public int getCashID() {
        return cashId;
    }

    public int getOtherPaymentID() {
        return otherPaymentId;
    }

    public String getInOutStatus() {
        return direction;
    }

    /**
     * Returns amount.
     */
    public double getTutar() {
        return amount;
    }

    public void setTransactionID(int id) {
        this.id = id;
    }

    public void setCurrentAccountID(int customerId) {
        this.customerId = customerId;
    }

    public void setBankID(int bankId) {
        this.bankId = bankId;
    }

    public void setBankAccountID(int bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    /**
     * Writes bankCardId.
     */
    public void setBakID(int bankCardId) {
        this.bankCardId = bankCardId;
    }

    public void setOtherPaymentID(int otherPaymentId) {
        this.otherPaymentId = otherPaymentId;
    }

    public void setCashID(int cashId) {
        this.cashId = cashId;
    }

    public void setIncomeID(int incomeId) {
        this.incomeId = incomeId;
    }

    public void setExpenseID(int expenseId) {
        this.expenseId = expenseId;
    }

    /**
     * Writes linkCode.
     */
    public void setConnCode(String linkCode) {
        this.linkCode = linkCode;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }

    /**
     * Writes accountCodeDetail.
     */
    public void setDetayKodu(int accountCodeDetail) {
        this.accountCodeDetail = accountCodeDetail;
    }

    public void setTutar(double amount) {
        this.amount = amount;
    }

    public void setUyari(int warning) {
        this.warning = warning;
    }

    public void setAciklama(String description) {
        this.description = description;
    }

    public void setVadeTarihi(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setZaman(String time) {
        this.time = time;
    }

    /**
     * Overwrites direction directly; it is not recomputed from accountCodeDetail.
     */
    public void setInOutStatus(String direction) {
        this.direction = direction;
    }
}
