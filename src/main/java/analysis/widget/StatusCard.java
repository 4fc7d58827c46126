/*
 * Shows a general-status message in a container once its caller marks it loaded, or an error view
 * after polling fails. render checks loaded every 250 ms up to 20 times; once loaded is true it
 * hides iconView and restyles messageView with the status text in the accent colour at size 8.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.net.UiHelper;
import com.lorrirex.muhasebe.k_evvanor.R;

public class StatusCard {

    public Context           context;
    public LinearLayout      container;
    public ImageView         iconView;
    public TextView          messageView;

    public CommonUtils       formatter   = new CommonUtils();
    public LedgerTotals      dataSource;
    public int               accountId;
    public int               periodId;
    public int               retryCount;
    /**
     * Nothing in this class sets loaded or assigns iconView and messageView outside the failure
     * branch, so the caller has to set all three before render can take the success branch.
     */
    public boolean           loaded;


    public StatusCard(Context context, LinearLayout container) {
        this.context    = context;
        this.container  = container;
        this.dataSource = new LedgerTotals(context);
    }


    public final void render(){

        if(!loaded) {
            //Çerçeveler oluşmadan önce bilgi güncellenmeye çalışılmış. 250 ms sonra tekrar dene.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {

                    // The 21st firing, with retryCount at 20, shows the error; the counter is
                    // never reset in this class.
                    if(retryCount<20) {
                        retryCount++;
                        render();
                    }else{
                        iconView = new ImageView(context);
                        iconView.setMinimumHeight(48);
                        iconView.setMaxHeight(64);
                        iconView.setMinimumWidth(48);
                        iconView.setMaxWidth(64);
                        iconView.setPadding(16,16,16,16);
                        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_renkli_round_hata));

                        messageView = new TextView(context);
                        UiHelper.setTextFromResource(context, R.string.msjBilgiAlinamadi, messageView);
                        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        messageView.setTextSize(12);
                        messageView.setPadding(8,8,8,8);

                        container.removeAllViews();
                        container.addView(iconView);
                        container.addView(messageView);
                    }
                }
            },  250);

        }else{
            // Unlike the other cards, the message view is kept and reused: its text, colour and
            // size are replaced rather than hidden.
            iconView.setVisibility(View.GONE);

            UiHelper.setTextFromResource(context, R.string.txtGenelDurumAck, messageView);
            UiHelper.setTextColorFromResource(context, R.color.colorAccent, messageView);
            messageView.setTextSize(8);

        }
    }


}
