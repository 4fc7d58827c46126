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

/**
 * Same polling contract as the other cards: 20 retries at 250 ms each, then an error icon and
 * message replace the container contents.
 */
public class PlaceholderCard {

    public Context           context;
    public LinearLayout      container;
    public ImageView         iconView;
    public TextView          messageView;

    public CommonUtils       formatter = new CommonUtils();
    public LedgerTotals      dataSource;
    public int               accountId;
    public int               periodId;
    public int               retryCount;
    public boolean           loaded;


    public PlaceholderCard(Context context, LinearLayout container) {
        this.context    = context;
        this.container  = container;
        this.dataSource = new LedgerTotals(context);
    }


    /**
     * Each call that finds loaded false posts one more delayed retry, so calling render() twice
     * runs two retry chains on the same counter.
     */
    public final void render(){

        if(!loaded) {
            //Çerçeveler oluşmadan önce bilgi güncellenmeye çalışılmış. 250 ms sonra tekrar dene.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {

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
            // Assumes both views were created earlier; this class never assigns them outside the
            // error branch.
            messageView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }



}
