/*
 * Shows one bank card transaction, picked by the integer "baksid" intent extra, and lets the user
 * edit, delete or share it. onCreate only binds the views and reads the id. The first load happens
 * in onResume, which calls loadDetails while the id is positive and the mode is "bilgi".
 * loadDetails queries the record joined with its card, account, bank and currency. It then fills
 * the details layout, wires the edit, delete and share buttons, and lists any linked general
 * transaction. The shared mode field ("bilgi", "duzenle" or "sil") tells onBackPressed and
 * onResume whether to leave, reload or keep the screen as it is. External listener classes receive
 * the activity and can call reloadDetails.
 */
package com.lorrirex.muhasebe.k_evvanor.sayfalar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.TransactionAdapter;
import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;
import app.bank.query.BankCardDao;
import app.ui.listeners.BankBackClickListener;
import app.ui.listeners.BankCardTransactionsDeleteListener;
import app.ui.listeners.BankSettingsListener;
import app.ui.listeners.BankTransactionButtonListener;
import app.ui.listeners.BankTransactionSearchListener;
import app.ui.listeners.DetayDialogCloseListener;
import app.ui.listeners.SweetCancelListener;
import app.ui.listeners.TransactionDeleteConfirmListener;
import app.ui.listeners.TransactionRefreshListener;
import app.ui.listeners.TransactionUpdateClickListener;
import app.data.note.BankCard;
import app.data.note.BankCardTransaction;
import app.data.reminder.Transaction;
import app.util.codes.AppConstants;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class SayfaBankaKartIslemleriDetay extends AppCompatActivity {

    /**
     * The activity itself, held as a Context and passed to the DAOs, the dialog helper, the
     * adapter and resource lookups.
     */
    public final Context context = SayfaBankaKartIslemleriDetay.this;
    public final CommonUtils utils = new CommonUtils();

    public TextView tbaslik, taciklama;

    public ImageView btnGeri, btnAyarlar;

    public LinearLayout lytIslem,lytDuzenle;

    public BankCardDao repository;

    public AlertHelper dialogHelper;

    /**
     * Id of the card transaction to show. It stays 0 when the extra is missing, and onResume never
     * loads while it is not positive.
     */
    public int islemid;

    /**
     * Replaced by the result of repository.getCards on every load. The only check is that the
     * result is not empty.
     */
    public ArrayList<BankCard> bankaKart;

    /**
     * Holds at most one record because the query uses LIMIT 1. Edit, share and display all read
     * index 0.
     */
    public ArrayList<BankCardTransaction> bankaIslem;

    /**
     * Linked transactions shown in the RecyclerView. itemClickListener indexes this list by
     * adapter position, so it must be the same list the adapter was given.
     */
    public ArrayList<Transaction> islem;

    public TransactionAdapter tAdapter;

    /**
     * "bilgi" while the details layout is shown, "duzenle" while the edit form is open, and "sil"
     * once the delete dialog has been opened. loadDetails is the only place that sets it back to
     * "bilgi".
     */
    public String mode;

    @Override
    public void onBackPressed() {
        // In details mode, back runs the default back handling. In any other mode, loadDetails() resets mode
        // to "bilgi" and swaps the edit layout back to the details layout, so back leaves the edit
        // form instead of the screen.
        if (mode.equals("bilgi")){super.onBackPressed();}else {loadDetails();}

    }

    /**
     * Only prepares the screen. Both content layouts start GONE and stay hidden until loadDetails
     * makes the details layout visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayfa_banka_kart_islemleri_detay);
        //------------BANNER BAŞLAT-----------------------------------
        tbaslik = findViewById(R.id.tvBannerSayfaBaslik);
        tbaslik.setVisibility(View.VISIBLE);
        tbaslik.setText(getString(R.string.txtBankaKarti));
        taciklama = findViewById(R.id.tvBannerSayfaAciklama);
        taciklama.setVisibility(View.VISIBLE);
        taciklama.setText(getString(R.string.txtislemDetayAck));
        btnGeri = findViewById(R.id.ivBannerSayfaButon1);
        btnGeri.setImageResource(R.mipmap.icon_128px_beyaz_ok_sol);
        btnGeri.setVisibility(View.VISIBLE);
        btnGeri.setOnClickListener(new BankBackClickListener(SayfaBankaKartIslemleriDetay.this));
        btnAyarlar = findViewById(R.id.ivBannerSayfaButon4);
        btnAyarlar.setImageResource(R.mipmap.icon_128px_beyaz_ayar);
        btnAyarlar.setVisibility(View.VISIBLE);
        btnAyarlar.setOnClickListener(new BankSettingsListener(SayfaBankaKartIslemleriDetay.this));
        //------------BANNER SON-----------------------------------
        SwipeRefreshLayout swpIslem = findViewById(R.id.swpBnkKartDtyIslemDty);
        swpIslem.setOnRefreshListener(new TransactionRefreshListener(SayfaBankaKartIslemleriDetay.this, swpIslem));
        lytIslem = findViewById(R.id.lytBnkKartDtyIslemDty);
        lytDuzenle = findViewById(R.id.lytBnkKartDtyIslemDuzenle);
        lytIslem.setVisibility(View.GONE);
        lytDuzenle.setVisibility(View.GONE);
        repository = new BankCardDao(context);
        dialogHelper = new AlertHelper(context);
        bankaKart = new ArrayList<>();
        bankaIslem = new ArrayList<>();
        islem = new ArrayList<>();
        // These defaults are set before the extra is read, so a failure inside the try still
        // leaves id 0 and details mode.
        islemid = 0;
        mode = "bilgi";
        try {
            // A missing extra returns the default 0, which leads to the warning below. onResume
            // will then also skip loading.
            islemid = getIntent().getIntExtra("baksid", 0);
            if (islemid <= 0) {
                SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                sweetAlertDialog.show();
                sweetAlertDialog.setConfirmClickListener(new DetayDialogCloseListener(SayfaBankaKartIslemleriDetay.this, sweetAlertDialog));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Rebuilds the whole details screen from the database. It can run many times: from onResume,
     * from onBackPressed when leaving the edit form, and through reloadDetails. So it resets the
     * mode, the layouts and the lists and binds every click listener again on each call.
     */
    public final void loadDetails() {
        Dialog loadingDialog = dialogHelper.showLoading(getString(R.string.msjBilgiGetiriliyor));
        loadingDialog.show();
        mode="bilgi";
        lytIslem.setVisibility(View.VISIBLE);
        lytDuzenle.setVisibility(View.GONE);
        // Clearing empties the old list objects in place. The previous adapter may still hold the
        // islem list, and islem is only replaced below when the record has a linked transaction
        // id.
        if (bankaIslem.size()>0){bankaIslem.clear();}
        if (bankaKart.size()>0){bankaKart.clear();}
        if (islem.size()>0){islem.clear();}
        // Read the card transaction together with its card, account, bank and currency
        SQLiteOpenHelper helper = new EvvanorDbHelper(repository.context);
        ArrayList<BankCardTransaction> transactions = new ArrayList<>();
        if (islemid > 0) {
            CommonUtils codeUtils = new CommonUtils();
            // Two code lists, built from the same argument, that getInOutStatus uses below to sort
            // a sub-account code into a direction.
            ArrayList<Integer> girisKodlari = codeUtils.getPrimaryCodes(500);
            ArrayList<Integer> cikisKodlari = codeUtils.getSecondaryCodes(500);
            // The id is an int, so concatenating it yields only digits. The LEFT JOINs keep the
            // transaction row even if its card, account, bank or currency row is missing. In that
            // case the joined name columns read as null.
            String sorgu = "SELECT bi.*,b.banAdi,bh.kurid,bh.bahAdi,bk.bakAdi,bk.banid,bk.bahid,pb.kurAdi,pb.kurSimge FROM bankaKartIslem AS bi LEFT JOIN bankaKart AS bk ON bk.bakid=bi.bakid LEFT JOIN banka AS b ON b.banid=bk.banid LEFT JOIN bankaHesap AS bh ON bh.bahid=bk.bahid LEFT JOIN kur AS pb ON pb.kurid=bh.kurid WHERE bi.baksid = "
                    + islemid + " LIMIT 1";
            SQLiteDatabase database = null;
            try {
                // A writable handle is opened even though this block only reads.
                database = helper.getWritableDatabase();
                Cursor cursor = database.rawQuery(sorgu, null);
                // The do/while runs at most once because of LIMIT 1, and only when the cursor has
                // a row to move to.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        BankCardTransaction kayit = new BankCardTransaction();
                        kayit.id = cursor.getInt(cursor.getColumnIndex("baksid"));
                        cursor.getInt(cursor.getColumnIndex("kurid"));
                        kayit.cardId = cursor.getInt(cursor.getColumnIndex("bakid"));
                        cursor.getInt(cursor.getColumnIndex("banid"));
                        cursor.getInt(cursor.getColumnIndex("bahid"));
                        kayit.transactionId = cursor.getInt(cursor.getColumnIndex("isid"));
                        cursor.getInt(cursor.getColumnIndex("baksAnaHesapKodu"));
                        cursor.getString(cursor.getColumnIndex("baksBaglantiKodu"));
                        kayit.receiptCode = cursor.getString(cursor.getColumnIndex("baksMakbuzKodu"));
                        int altHesapKodu = cursor.getInt(cursor.getColumnIndex("baksAltHesapKodu"));
                        // The direction is derived only from the sub-account code. It is later
                        // compared with "giris" and "cikis" to choose the icon.
                        String islemYonu = codeUtils.getInOutStatus(altHesapKodu, girisKodlari, cikisKodlari);
                        kayit.subAccountCode = altHesapKodu;
                        kayit.direction = islemYonu;
                        kayit.amount = cursor.getDouble(cursor.getColumnIndex("baksTutar"));
                        kayit.description = cursor.getString(cursor.getColumnIndex("baksAciklama"));
                        kayit.date = cursor.getString(cursor.getColumnIndex("baksTarih"));
                        kayit.time = cursor.getString(cursor.getColumnIndex("baksZaman"));
                        kayit.currencyName = cursor.getString(cursor.getColumnIndex("kurAdi"));
                        kayit.currencySymbol = cursor.getString(cursor.getColumnIndex("kurSimge"));
                        kayit.cardName = cursor.getString(cursor.getColumnIndex("bakAdi"));
                        kayit.accountName = cursor.getString(cursor.getColumnIndex("bahAdi"));
                        kayit.bankName = cursor.getString(cursor.getColumnIndex("banAdi"));
                        // Search text joins the lowercased description and receipt code, the
                        // amount, the account name and the bank name, separated by spaces. Because
                        // this is Java string concatenation, a null account name becomes the text
                        // "null".
                        kayit.searchContent = kayit.description.toLowerCase() + " " + kayit.receiptCode.toLowerCase() + " "
                                + kayit.amount + " " + kayit.accountName + " " + kayit.bankName;
                        transactions.add(kayit);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both the helper and the database handle are closed whether or not the read
                // threw. An exception only prints a trace and leaves the list empty.
                helper.close();
                if (database != null) database.close();
            }
        }
        bankaIslem = transactions;
        // With no record the method cannot continue, because everything below reads index 0. It
        // shows a warning whose confirm button closes the activity, dismisses the loading dialog
        // and returns early.
        if (bankaIslem.size() <= 0){
            SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            sweetAlertDialog.show();
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    finish();
                }
            });
            loadingDialog.dismiss();
            return;
        }
        BankCardTransaction bTransaction=bankaIslem.get(0);
        // When no card is found, a warning with a finishing confirm button is shown, but there is
        // no return here, so the record is still rendered behind the dialog.
        bankaKart=repository.getCards(0,bTransaction.cardId);
        if (bankaKart.size()<=0){
            SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
            sweetAlertDialog.show();
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    finish();
                }
            });
        }
        // Hidden by default and shown only after linked transactions are found further down.
        RecyclerView rBagliIslem = findViewById(R.id.rvBnkKartDtyIslemDtyBagliIslem);
        rBagliIslem.setVisibility(View.GONE);
        rBagliIslem.setLayoutManager(new LinearLayoutManager(context));
        ImageView ivProfil = findViewById(R.id.ivBnkKartDtyIslemDtyProfil);
        TextView tIslemAdi = findViewById(R.id.tvBnkKartDtyIslemDtyIslemAdi);
        TextView tZaman = findViewById(R.id.tvBnkKartDtyIslemDtyZaman);
        TextView tTutar = findViewById(R.id.tvBnkKartDtyIslemDtyTutar);
        TextView tAciklama = findViewById(R.id.tvBnkKartDtyIslemDtyAciklama);
        TextView tBagliDurum = findViewById(R.id.tvBnkKartDtyIslemDtyBaglantiDrm);
        TextView tBagliUyr = findViewById(R.id.tvBnkKartDtyIslemDtyBaglantiUyr);
        TextView tKurAdi = findViewById(R.id.tvBnkKartDtyIslemDtyKurAdi);
        TextView tVadeTarihi = findViewById(R.id.tvBnkKartDtyIslemDtyVadeTarihi);
        TextView tMakbuzKodu = findViewById(R.id.tvBnkKartDtyIslemDtyMakbuzNo);
        TextView tBankaHesabi = findViewById(R.id.tvBnkKartDtyIslemDtyBnkHspAdi);
        TextView tBankaKarti = findViewById(R.id.tvBnkKartDtyIslemDtyBnkKrtAdi);
        ImageButton duzenle = findViewById(R.id.btnBnkKartDtyIslemDtyDuzenle);
        // Opening the edit form sets mode "duzenle". From then on back returns to the details and
        // onResume does not reload over the form.
        duzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.disableViewTemporarily(duzenle,300);
                mode="duzenle";
                lytIslem.setVisibility(View.GONE);
                lytDuzenle.setVisibility(View.VISIBLE);
                if (bankaIslem.size() <= 0){
                    SweetAlertDialog sweetAlertDialog = dialogHelper.createAlert(
                            getString(R.string.uyrUyari),
                            getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                    sweetAlertDialog.show();
                    sweetAlertDialog.setConfirmClickListener(new BankCardTransactionsDeleteListener(SayfaBankaKartIslemleriDetay.this));
                }
                EditText etTamHane = (EditText) findViewById(R.id.etBnkKartDtyIslemDtyDuzenleTutar);
                EditText etOndalikHane = (EditText) findViewById(R.id.etBnkKartDtyIslemDtyDuzenleTutarHane);
                EditText etVadeTarihi = (EditText) findViewById(R.id.etBnkKartDtyIslemDtyDuzenleVadeTarih);
                TextInputEditText etAciklama = (TextInputEditText) findViewById(R.id.etBnkKartDtyIslemDtyDuzenleAciklama);
                TextView tHaneAyrac = (TextView) findViewById(R.id.tvBnkKartDtyIslemDtyDuzenleHaneAyrac);
                Button vazgec = (Button) findViewById(R.id.btnBnkKartDtyIslemDtyDuzenleKapat);
                Button guncelle = (Button) findViewById(R.id.btnBnkKartDtyIslemDtyDuzenleKaydet);
                // The record is read from bankaIslem at click time, so the form reflects the most
                // recent load.
                BankCardTransaction bTransaction=bankaIslem.get(0);
                // The amount is split over two fields with the app's decimal separator shown
                // between them.
                etTamHane.setText(utils.getIntegerPart(bTransaction.amount));
                etOndalikHane.setText(utils.getDecimalPart(bTransaction.amount));
                etAciklama.setText(bTransaction.description);
                tHaneAyrac.setText(AppConstants.decimalSeparator);
                etVadeTarihi.setText(utils.convertDateFormat(bTransaction.date, "en", AppConstants.dateFormat));
                // The due-date field is made non-focusable and given no key listener, so the
                // keyboard cannot change it. It can only be changed through its click listener.
                etVadeTarihi.setFocusable(false);
                etVadeTarihi.setCursorVisible(false);
                etVadeTarihi.setKeyListener(null);
                etVadeTarihi.setOnClickListener(new BankTransactionSearchListener(SayfaBankaKartIslemleriDetay.this,etVadeTarihi));
                vazgec.setOnClickListener(new BankTransactionButtonListener(SayfaBankaKartIslemleriDetay.this,vazgec));
                // The update listener receives the four input fields and the record being edited.
                guncelle.setOnClickListener(new TransactionUpdateClickListener(SayfaBankaKartIslemleriDetay.this,guncelle,etTamHane,etOndalikHane,etAciklama,etVadeTarihi,bTransaction));



            }
        });
        ImageButton sil = findViewById(R.id.btnBnkKartDtyIslemDtySil);
        sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the button briefly (300 is the duration passed) so repeated taps don't
                // open several dialogs.
                utils.disableViewTemporarily(sil,300);
                // Mode "sil" stops onResume from reloading while the delete dialog is up. Pressing
                // back then calls loadDetails, which resets the mode.
                mode="sil";
                SweetAlertDialog dialog = dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.uyrIslemSilinecek), "uyari");
                dialog.setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetCancelListener(SayfaBankaKartIslemleriDetay.this));
                dialog.setConfirmButton(context.getResources().getString(R.string.btnEvet), new TransactionDeleteConfirmListener(SayfaBankaKartIslemleriDetay.this, dialog));
                dialog.show();
            }
        });

        ImageButton paylas = findViewById(R.id.btnBnkKartDtyIslemDtyPaylas);
        paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.disableViewTemporarily(paylas, 300);
                String subject = context.getResources().getString(R.string.txtBankaKarti) + " " + getString(R.string.txtislemDetayAck);
                String body = "";

                // Each share line starts with a newline, so the body always begins with "\n".
                // Currency, bank, account and card lines are added only when non-empty. Amount,
                // record time, due date and description are always added, and a null description
                // appears as "null".
                if (!TextUtils.isEmpty(bTransaction.currencyName)) {
                    body = body + "\n" + context.getResources().getString(R.string.txtParaBirimi) + "  :  " + bTransaction.currencyName;
                }

                if (!TextUtils.isEmpty(bTransaction.bankName)) {
                    body = body + "\n" + context.getResources().getString(R.string.txtBankaAdi) + "  :  " + bTransaction.bankName;
                }

                if (!TextUtils.isEmpty(bTransaction.accountName)) {
                    body = body + "\n" + context.getResources().getString(R.string.txtBankaHesabi) + "  :  " + bTransaction.accountName;
                }

                if (!TextUtils.isEmpty(bTransaction.cardName)) {
                    body = body + "\n" + context.getResources().getString(R.string.txtHesapAdi) + "  :  " + bTransaction.cardName;
                }

                body = body + "\n" + context.getResources().getString(R.string.txtTutar) + "  :  " + utils.formatCurrency(bTransaction.amount, true, bTransaction.currencySymbol);

                body = body + "\n" + context.getResources().getString(R.string.txtKayitZamani) + "  :  " + utils.convertDateTimeFormatFull(bTransaction.time, "en", AppConstants.dateFormat);

                body = body + "\n" + context.getResources().getString(R.string.txtVadeTarihi) + "  :  " + utils.convertDateFormat(bTransaction.date, "en", AppConstants.dateFormat);

                body = body + "\n" + context.getResources().getString(R.string.txtAciklama) + "  :  " + bTransaction.description;

                // A VM policy from an empty builder turns off any VM checks that were set before
                // launching the share chooser.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                try {
                    // A plain-text ACTION_SEND opened through a chooser. Subject and text are
                    // attached only when non-empty, and a failure to launch only prints a stack
                    // trace.
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (!TextUtils.isEmpty(subject)) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    }
                    if (!TextUtils.isEmpty(body)) {
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                    }
                    context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.txtPaylas)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Two-entry array: index 0 is shown when no linked transaction is found and index 1 when
        // one is.
        String yesNo[] = context.getResources().getStringArray(R.array.array_yok_var);
        // The title comes from the sub-account code, not from a stored name.
        tIslemAdi.setText(utils.getResourceString(context, bTransaction.subAccountCode));
        tZaman.setText(utils.convertDateTimeFormatFull(bTransaction.time, "en", AppConstants.dateFormat));
        tTutar.setText(utils.formatCurrency(bTransaction.amount, true, bTransaction.currencySymbol));
        if (!TextUtils.isEmpty(bTransaction.description)) {
            tAciklama.setText(bTransaction.description);
        } else {
            tAciklama.setVisibility(View.GONE);
        }
        tKurAdi.setText(bTransaction.currencyName);
        tBankaKarti.setText(bTransaction.cardName);
        tBankaHesabi.setText(bTransaction.accountName);
        tVadeTarihi.setText(utils.convertDateFormat(bTransaction.date, "en", AppConstants.dateFormat));
        tMakbuzKodu.setText(bTransaction.receiptCode);

        // "giris" and "cikis" get their own icons. Any other direction value falls back to the
        // info icon.
        ivProfil.setImageResource(bTransaction.direction.equals("giris") ? R.mipmap.icon_128px_renkli_giris : bTransaction.direction.equals("cikis") ? R.mipmap.icon_128px_renkli_cikis : R.mipmap.icon_128px_renkli_round_bilgi);

        // With no linked id, the link status views keep whatever the layout or a previous load
        // left in them.
        if (bTransaction.transactionId > 0) {
            islem = new TransactionDao(context).queryTransactions(bTransaction.transactionId, "");
            if (islem.size() > 0) {

                tBagliDurum.setText(yesNo[1]);
                tBagliUyr.setVisibility(View.GONE);
                // A new adapter is built on each load over the freshly queried list, using the
                // shared click listener.
                tAdapter = new TransactionAdapter(context, islem, itemClickListener);
                rBagliIslem.setAdapter(tAdapter);
                rBagliIslem.setVisibility(View.VISIBLE);
            } else {
                rBagliIslem.setVisibility(View.GONE);
                tBagliUyr.setVisibility(View.VISIBLE);
                tBagliDurum.setText(yesNo[0]);
            }
        }
        // Checked first because the loading dialog may already have been dismissed.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }




    }

    // Lets the listeners reload the details
    public static void reloadDetails(SayfaBankaKartIslemleriDetay detay) {
        // Static entry point so that listener classes holding the activity can trigger a full
        // reload.
        detay.loadDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is where the first load happens.
        // Requiring "bilgi" keeps an open edit form or delete dialog from being rebuilt when the
        // activity resumes.
        if (islemid>0){if (mode.equals("bilgi")){loadDetails();}}
    }

    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int pos) {
            // The position maps straight into islem, the list the current adapter was built with.
            Transaction transaction = islem.get(pos);
            // Entries without a positive id open nothing.
            if (transaction.id <= 0) {
                return;
            }
            Intent intent = new Intent(context, SayfaIslemlerDetay.class);
            // The detail screen receives the linked transaction's id under the "isid" key.
            intent.putExtra("isid", transaction.id);
            startActivity(intent);
        }
    };
}
