package app.bankcard.ui;

import app.currency.CommonUtils;
import app.data.note.BankCard;

import java.util.Comparator;

/**
 * Orders cards by their next expiry date, comparing the strings nextDateOfMonth returns; this
 * order is chronological only if that string format sorts that way.
 */
public class CardDateComparator implements Comparator<BankCard> {
    private final BankCardListFragment2 fragment;
    private final CommonUtils uiHelper = new CommonUtils();

    public CardDateComparator(BankCardListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(BankCard o1, BankCard o2) {
        return uiHelper.nextDateOfMonth(o1.expiryDate).compareTo(
                uiHelper.nextDateOfMonth(o2.expiryDate));
    }
}
