/*
 * Completion callback for the FCM registration token request. On success it stores the token
 * through splash.utils under the key in R.string.shFirebaseToken.
 */
package app.ui.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSplash;

public class FirebaseTokenListener implements OnCompleteListener<String> {
    public final SayfaSplash splash;

    public FirebaseTokenListener(SayfaSplash splash) {
        this.splash = splash;
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed task only logs a warning, so any previously stored token stays in place.
        if (!task.isSuccessful()) {
            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token
        String token = task.getResult();
        splash.utils.writeString(splash.context, splash.getResources().getString(R.string.shFirebaseToken), token);
        Log.d("TAG", "Firebase Token received");
    }
}
