/*
 * Orders entries by their body text, which CurrencyLoadTask fills with the country name, using a
 * Collator for the default locale's language and country. The constructor ignores its task
 * argument.
 */
package app.currency;

import app.data.reminder.ReminderEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CurrencyNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        ReminderEntry entry1 = (ReminderEntry) o1;
        ReminderEntry entry2 = (ReminderEntry) o2;

        String name1 = entry1.body;
        String name2 = entry2.body;

        Collator c = Collator.getInstance(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));

        return c.compare(name1, name2);
    }

    public CurrencyNameComparator(CurrencyLoadTask task) {
    }
}
