/*
 * Builds one form that either adds a bradevio record or edits an existing one, choosing the mode
 * from the arguments map once the fragment is marked ready. onCreateView inflates both layouts
 * hidden and passes the root view to initView. initView polls every 200 ms until viewReady is
 * true, then builds the repositories and alert helper from the context field. Edit mode parses
 * "birid" into bradevioId, and populateForm loads and saves that record; add mode hands the fields
 * to BradevioSaveClickListener. Every exit goes through navigate, which passes an action name and
 * a parameter map to the hosting activity.
 */
package app.bradevio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.BradevioRepository;
import app.evvanor.db.TokenManager;
import app.data.payment.PaymentRecord;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

/**
 * Screen for adding a new bradevio or editing an existing one. The "islem" argument picks the mode:
 * "duzenle" shows the edit layout, and any other value shows the add layout.
 */
public class BradevioEditFragment extends Fragment {

    public BradevioRepository bradevioRepository;
    public TokenManager tokenRepository;
    public AlertHelper alertHelper;
    /**
     * Both layouts live in the same inflated view; initView or populateForm makes exactly one of
     * them visible, depending on the mode.
     */
    public LinearLayout addLayout, editLayout;

    /**
     * Read by initView without a null check right after viewReady turns true, so the host must set
     * it first; "islem" picks the mode and "birid" carries the record id as text.
     */
    public HashMap<String, String> arguments = null;
    /**
     * Polled by initView; nothing in this class sets it to true, so the host has to.
     */
    public boolean viewReady = false;

    /**
     * Taken from getActivity() in onCreateView; the cast throws ClassCastException if the activity
     * does not implement ResultListener.
     */
    public ResultListener navigationHost;
    public CommonUtils clickThrottler = new CommonUtils();
    /**
     * 0 means no record; initView resets it and edit mode overwrites it from "birid".
     */
    public int bradevioId = 0;
    /**
     * Set by the host and read once viewReady is true, for repositories, alerts and resource
     * strings.
     */
    public Context context;


    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bradevio_ekle, container, false);
        // navigate calls onResult on this value, so navigation works only after onCreateView has
        // run.
        this.navigationHost = (ResultListener) getActivity();
        this.addLayout = (LinearLayout) view.findViewById(R.id.lytFrgBradevioEkle);
        this.editLayout = (LinearLayout) view.findViewById(R.id.lytFrgBradevioDuzenle);
        // Both layouts stay hidden while initView waits for viewReady, so nothing half-wired is
        // shown.
        this.addLayout.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.GONE);
        initView(view);
        return view;
    }

    public final void initView(View rootView) {

        // Retry until the host has marked the fragment as ready
        if (!this.viewReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the view was destroyed or recreated while waiting, getView no longer
                    // returns this root, so the retry chain stops instead of wiring a stale view.
                    if (getView() != rootView) return;
                    initView(rootView);
                }
            }, 200L);
            return;
        }

        // Built only after the wait, so they use the context the host set.
        tokenRepository = new TokenManager(context);
        bradevioRepository = new BradevioRepository(context);
        alertHelper = new AlertHelper(context);
        bradevioId = 0;

        try {

            // Objects.equals tolerates a missing "islem" key; null or any other value falls
            // through to add mode.
            if (Objects.equals(this.arguments.get("islem"), "duzenle")) {
                // requireNonNull throws on a missing "birid" and parseInt throws on text like
                // "abc"; both land in the catch below, leaving both layouts hidden. "12" gives 12
                // and goes on to populateForm.
                bradevioId = Integer.parseInt(Objects.requireNonNull(this.arguments.get("birid")));
                // An id of zero or less, for example "0", shows a warning, and confirming it
                // returns to the list through "gitBradevio" with no parameters.
                if (bradevioId <= 0) {
                    SweetAlertDialog dialog = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari)
                            , context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin)
                            , "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            navigate(BradevioEditFragment.this, "gitBradevio", null);
                        }
                    });
                } else {
                    this.populateForm(rootView);
                }
            } else {
                this.addLayout.setVisibility(View.VISIBLE);
                this.editLayout.setVisibility(View.GONE);
                TextInputEditText nameField = (TextInputEditText) rootView.findViewById(R.id.etFrgBradevioEkleAdi);
                TextInputEditText unitField = (TextInputEditText) rootView.findViewById(R.id.etFrgBradevioEkleBirimAdi);
                Button saveButton = (Button) rootView.findViewById(R.id.btnFrgBradevioEkleKaydet);

                // The listener reaches the repositories, alert helper and throttler through the
                // fragment, which were all created above.
                saveButton.setOnClickListener(new BradevioSaveClickListener(this, saveButton, nameField, unitField));
            }
        } catch (Exception exp) {
            // Failures are only printed; the user sees no alert.
            exp.printStackTrace();
        }
    }

    /**
     * Fills the edit form from the first record returned for bradevioId, then wires the close and
     * save buttons.
     */
    public final void populateForm(View rootView) {
        this.addLayout.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.VISIBLE);
        TextInputEditText nameField = (TextInputEditText) rootView.findViewById(R.id.etFrgBradevioDznAdi);
        TextInputEditText unitField = (TextInputEditText) rootView.findViewById(R.id.etFrgBradevioDznBirimAdi);

        ArrayList<PaymentRecord> list = new ArrayList<>();
        // Records are fetched by id, and only the first one is used below.
        list = this.bradevioRepository.getRecords(this.bradevioId);

        // When no record is found, confirming the warning goes to the detail screen with
        // "islem"="bilgi" and the same id, not back to the list.
        if (list.size() <= 0) {
            SweetAlertDialog dialog = this.alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari)
                    , context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin)
                    , "uyari");
            dialog.show();
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override // cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    HashMap<String, String> values = new HashMap<>();
                    values.put("islem", "bilgi");
                    // The parameter map holds strings, so the id is turned into text; 12 becomes
                    // "12".
                    values.put("birid", new StringBuilder().append("").append(bradevioId).toString());
                    navigate(BradevioEditFragment.this, "gitBradevioDetay", values);
                }
            });
            // Returning here leaves the fields empty and the close and save buttons unwired.
            return;
        }

        // In this record type, payer holds the bradevio name and payee holds the unit name.
        nameField.setText(list.get(0).payer);
        unitField.setText(list.get(0).payee);
        Button closeButton = (Button) rootView.findViewById(R.id.btnFrgBradevioDznKapat);
        Button saveButton = (Button) rootView.findViewById(R.id.btnFrgBradevioDznKaydet);
        // Close discards any edits and sends the same "bilgi" parameters that a successful save
        // sends.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                HashMap<String, String> values = new HashMap<>();
                values.put("islem", "bilgi");
                values.put("birid", new StringBuilder().append("").append(bradevioId).toString());
                navigate(BradevioEditFragment.this, "gitBradevioDetay", values);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Assigned only in the two validation branches; the save branch returns before the
                // requestFocus at the end, so it is never read unassigned.
                EditText emptyField;
                // Disables the button for 200 ms to absorb a double tap.
                clickThrottler.disableButtonTemporarily(saveButton, 200);
                String name = nameField.getText().toString();
                String birim = unitField.getText().toString();
                // TextUtils.isEmpty only checks for zero length, so whitespace such as " " passes.
                // Name is checked first, so if both fields are empty only the name warning shows.
                if (TextUtils.isEmpty(name)) {
                    alertHelper.showAlert(BradevioEditFragment.this.getString(R.string.uyrUyari)
                            , BradevioEditFragment.this.getString(R.string.uyrAlaniBosHatali
                                    , BradevioEditFragment.this.getString(R.string.txtBradevioAdi))
                            , "uyari");
                    emptyField = nameField;
                } else if (TextUtils.isEmpty(birim)) {
                    alertHelper.showAlert(BradevioEditFragment.this.getString(R.string.uyrUyari)
                            , BradevioEditFragment.this.getString(R.string.uyrAlaniBosHatali
                                    , BradevioEditFragment.this.getString(R.string.txtBirimAdi))
                            , "uyari");
                    emptyField = unitField;
                } else {
                    // The update runs within this call on the UI thread, between showing and
                    // dismissing the loading dialog.
                    alertHelper.showLoading("").show();
                    int result = bradevioRepository.updateBradevio(name, birim, bradevioId);
                    alertHelper.dismiss();
                    // Any positive result counts as success; zero or a negative value shows the
                    // retry warning.
                    if (result > 0) {
                        alertHelper.createAlert(BradevioEditFragment.this.getString(R.string.uyrTebrikler)
                                , BradevioEditFragment.this.getString(R.string.uyrGuncellemeBasarili)
                                , "onay")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        HashMap<String, String> values = new HashMap<>();
                                        values.put("islem", "bilgi");
                                        values.put("birid", new StringBuilder().append("").append(bradevioId).toString());
                                        navigate(BradevioEditFragment.this, "gitBradevioDetay", values);

                                    }
                                }).show();
                        // Both save outcomes return here, so the focus request below runs only
                        // after a validation warning.
                        return;
                    } else {
                        alertHelper.showAlert(BradevioEditFragment.this.getString(R.string.uyrUyari)
                                , BradevioEditFragment.this.getString(R.string.uyrIslemBasarisizTekrar)
                                , "uyari");
                        return;
                    }
                }
                emptyField.requestFocus();
            }
        });
    }

    /**
     * Static so that listeners can call it with the fragment. Exceptions from the host, including
     * a null navigationHost before onCreateView, are printed and swallowed. params may be null, as
     * with "gitBradevio".
     */
    public static void navigate(BradevioEditFragment fragment, String action, HashMap params) {
        try {
            fragment.navigationHost.onResult(action, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
