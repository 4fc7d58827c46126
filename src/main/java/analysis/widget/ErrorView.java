/*
 * Shows an error icon and a could-not-fetch-information message inside a given LinearLayout after
 * a delay. showError posts itself to a Handler every 250 ms and counts retryCount up to 20. Only
 * then does it build the ImageView and TextView and swap them into the container. When hidden is
 * set, it hides the views built by an earlier run instead.
 */
package analysis.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.net.UiHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Bilgi hatasını göstermek için kullanılan yardımcı sınıftır.
 */
public class ErrorView {

    // <editor-fold defaultstate="collapsed" desc="Özellikler...">
    public LinearLayout container;
    public Context context;
    public ImageView iconView;
    public TextView messageView;
    public LedgerTotals dataSource;
    public CommonUtils formatter = new CommonUtils();
    public int spacing;
    public int retryLimit;
    /**
     * Counts the 250 ms rounds already waited. It is never reset here, so after one full display a
     * later showError call builds the views after a single round.
     */
    public int retryCount;
    public boolean hidden;
    // account, cash register and type whose figures the owner shows (KasaDetailFragment)
    public int accountId, kasaId, typeId;
    // </editor-fold>

    /**
     * Gizli değilse 250 ms aralıklarla 20 kez bekler, ardından hata göstergesini oluşturur.
     * Gizliyse göstergeyi saklar.
     */
    public final void showError() {
        // Checked again on every scheduled round, so setting hidden while waiting ends the loop
        // through the else branch. The no-argument Handler posts to the calling thread's Looper.
        if (!hidden) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    int limit = retryCount;
                    // Starting from retryCount 0, the runnable is posted 21 times (counts 0
                    // through 20), so the views appear roughly 5.25 s after the first call.
                    if (limit < 20) {
                        retryCount++;
                        showError();
                    } else {
                        // Hata göstergesi oluştur (image + text)
                        iconView = new ImageView(context);
                        {
                            // These sizes and the padding below are raw pixels, not
                            // density-independent units.
                            iconView.setMinimumHeight(48);
                            iconView.setMaxHeight(64);

                            iconView.setMinimumWidth(48);
                            iconView.setMaxWidth(64);

                            iconView.setPadding(16, 16, 16, 16);

                            Drawable d = ContextCompat.getDrawable(context, R.mipmap.icon_128px_renkli_round_hata);
                            iconView.setImageDrawable(d);
                        }

                        messageView = new TextView(context);
                        {
                            UiHelper.setTextFromResource(context, R.string.msjBilgiAlinamadi, messageView);

                            messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            // setTextSize(float) takes scaled pixels, unlike the pixel paddings
                            // around it.
                            messageView.setTextSize(12);
                            messageView.setPadding(8, 8, 8, 8);
                        }

                        // Clearing first replaces whatever the container held, so repeated
                        // displays do not stack icons and messages.
                        container.removeAllViews();
                        container.addView(iconView);
                        container.addView(messageView);
                    }
                }
            }, 250);
        } else {
            messageView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }

    public ErrorView(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;

        this.dataSource = new LedgerTotals(context);
    }
}
