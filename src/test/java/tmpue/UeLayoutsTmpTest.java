package tmpue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import androidx.test.core.app.ApplicationProvider;
import com.lorrirex.muhasebe.k_evvanor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UeLayoutsTmpTest {
    @Test
    public void inflateAll() throws Exception {
        Context ctx = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(ctx);
        List<String> bad = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            String n = f.getName();
            if (!(n.startsWith("fragment_gelirler") || n.startsWith("fragment_giderler") || n.startsWith("fragment_diger_odeme") || n.startsWith("fragment_duzenli"))) continue;
            try { inf.inflate(f.getInt(null), null, false); }
            catch (Throwable t) { Throwable c = t; while (c.getCause() != null) c = c.getCause(); bad.add(n + ": " + c); }
        }
        System.out.println("UE-BAD " + bad);
        assertTrue(bad.toString(), bad.isEmpty());
    }
}
