package app.serial;

import android.os.Bundle;

import java.util.function.Consumer;

/**
 * No-op {@link Bundle} consumer.
 */
public final class NoOpBundleConsumer implements Consumer {

    /** Consumer that does nothing. */
    public static final Consumer EMPTY = new NoOpBundleConsumer();

    /**
     * The cast throws ClassCastException for a non-Bundle value; null passes without error.
     */
    @Override
    public final void accept(Object value) {
        // only checks that the value is a Bundle
        Bundle bundle = (Bundle) value;
    }
}
