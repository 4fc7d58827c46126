/*
 * Password settings screen that shows one of two layouts, chosen by a boolean stored under
 * R.string.shParolaVar. When that flag is true, the question and answer fields are filled in from
 * stored preferences. setupViews uses the same deferred start as the database detail screen and
 * wires the update button to PasswordRecoveryClickListener. A pull-to-refresh and onResume both
 * call updatePasswordState to re-read the stored state.
 */
package app.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.currency.CommonUtils;
import app.currency.PreferenceStore;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

public class PasswordSettingsFragment extends androidx.fragment.app.Fragment {

    public Context context;
    public AlertHelper dialogHelper;
    public CommonUtils animationHelper = new CommonUtils();
    public PreferenceStore passwordHelper = new PreferenceStore();
    /**
     * Until this is true, setupViews keeps re-posting itself and onResume skips the refresh.
     */
    public boolean initialized = false;

    public LinearLayout passwordSetLayout;
    public LinearLayout noPasswordLayout;

    public EditText passwordField;
    public EditText questionField;
    public EditText answerField;

    /**
     * Cached result of the last read of the stored flag, refreshed on every updatePasswordState
     * call.
     */
    public boolean hasPassword = false;
    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText newQuestionField;
    public EditText newAnswerField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ayar_profil, container, false);

        // The hosting activity must implement ResultListener, otherwise this cast throws
        // ClassCastException.
        ResultListener resultListener = (ResultListener) getActivity();

        passwordSetLayout = view.findViewById(R.id.lytFrgAyarProfilParolaVar);
        noPasswordLayout = view.findViewById(R.id.lytFrgAyarProfilParolaYok);

        passwordField = view.findViewById(R.id.etFrgAyarProfilParola);
        questionField = view.findViewById(R.id.etFrgAyarProfilParolaSoru);
        answerField = view.findViewById(R.id.etFrgAyarProfilParolaCevap);

        oldPasswordField = view.findViewById(R.id.etFrgAyarProfilParolaEski);
        newPasswordField = view.findViewById(R.id.etFrgAyarProfilParolaYeni);
        newQuestionField = view.findViewById(R.id.etFrgAyarProfilParolaYeniSoru);
        newAnswerField = view.findViewById(R.id.etFrgAyarProfilParolaYeniCevap);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swpFrgAyarProfil);
        swipeRefreshLayout.setOnRefreshListener(new ProfileRefreshListener(this, swipeRefreshLayout));

        setupViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized) {
            updatePasswordState();
        }
    }

    public final void updatePasswordState() {
        // Both layouts are hidden first, so after the branch below exactly one of them is visible.
        passwordSetLayout.setVisibility(View.GONE);
        noPasswordLayout.setVisibility(View.GONE);

        hasPassword = passwordHelper.readBoolean(context, getString(R.string.shParolaVar));

        if (hasPassword) {
            passwordSetLayout.setVisibility(View.VISIBLE);
            // Fills in the current question and answer so the user can edit them. The old and new
            // password fields are left untouched.
            newQuestionField.setText(passwordHelper.readString(context, getString(R.string.shOzelSoru)));
            newAnswerField.setText(passwordHelper.readString(context, getString(R.string.shOzelCevap)));
        } else {
            noPasswordLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setupViews(final View root) {
        if (!initialized) {
            // retry until the fragment has been initialized
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops retrying once the fragment's view is no longer this root, so a
                    // destroyed or inflated-again view is never wired.
                    if (getView() != root) return;
                    setupViews(root);
                }
            }, 200);
            return;
        }

        // context must already be set when initialized turns true, because the helper is built
        // from it here.
        this.dialogHelper = new AlertHelper(context);

        final Button updateButton = (Button) root.findViewById(R.id.btnFrgAyarProfilParolaGnc);
        updateButton.setOnClickListener(new PasswordRecoveryClickListener(this, updateButton));
    }

    /**
     * Static entry point used by ProfileRefreshListener to re-read the stored password state.
     */
    public static void refreshPasswordState(PasswordSettingsFragment fragment) {
        fragment.updatePasswordState();
    }

}
