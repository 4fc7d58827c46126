/*
 * Calls getNextReceiptNo on a fresh database and checks that each prefix keeps its own counter,
 * written as five zero-padded digits after the prefix.
 */
package app.evvanor.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.dao.LicenseQuotaDao;

/** Receipt numbers (makbuzKodu): each prefix counts on by itself. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptNumberTest {

    @Test
    public void eachPrefixGivesItsNextNumber() {
        LicenseQuotaDao numbers = new LicenseQuotaDao(RuntimeEnvironment.getApplication());
        assertEquals("KSM00001", numbers.getNextReceiptNo("KSM"));
        assertEquals("KSM00002", numbers.getNextReceiptNo("KSM"));
        // BNK starts at 1 even after two KSM numbers, and KSM then carries on at 3.
        assertEquals("BNK00001", numbers.getNextReceiptNo("BNK"));
        assertEquals("KSM00003", numbers.getNextReceiptNo("KSM"));
    }
}
