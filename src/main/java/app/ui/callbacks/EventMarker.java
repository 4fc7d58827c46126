package app.ui.callbacks;

/**
 * Progress of a background load: each step is logged; success and end are optional to handle.
 */
public interface EventMarker {
    void onEventLog(String message, String... args);

    default void onEventSuccess() {
    }

    default void onEventEnd(String result) {
    }
}
