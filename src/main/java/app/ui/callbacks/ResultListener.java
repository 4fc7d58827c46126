/*
 * Delivers a string map result tagged with its request key.
 */
package app.ui.callbacks;

import java.util.HashMap;

public interface ResultListener {
    void onResult(String requestKey, HashMap<String, String> result);
}
