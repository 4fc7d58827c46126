/*
 * Adds a balance card for widget.accountId to the shared container when LedgerTotals returns items
 * for that id, and does nothing otherwise. The card shows the incoming and outgoing pending totals
 * and the magnitude of their difference. A status text and a color are chosen by the sign of that
 * difference.
 */
package analysis.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.data.reminder.ReminderEntry;
import app.net.UiHelper;

public class BalanceTask implements Runnable {
	/**
	 * run reads accountId, dataSource, formatter and context from this shared state and writes
	 * hasData.
	 */
	public final AnalysisWidgetState widget;

	public BalanceTask(AnalysisWidgetState widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		ArrayList<ReminderEntry> accountItems = widget.dataSource.loadAccountItems(widget.accountId);
		// An empty list leaves hasData untouched; if ChartTask does not set it either, the retry
		// loop ends in the error message.
		if (accountItems.size() > 0) {
			widget.hasData = true;
			// Outgoing ("cikis") pending payments count as debit and incoming ("giris") payments
			// count as credit.
			double totalDebit = widget.dataSource.sumPendingOtherPayments(widget.accountId, "cikis");
			double totalCredit = widget.dataSource.sumPendingOtherPayments(widget.accountId, "giris");

			String[] arrBakiyeler = widget.context.getResources().getStringArray(R.array.array_bakiye_turleri_eksi_arti);

			TextView tvWanBakiyeBaslik;
			TextView tvWanBakiyeAciklama;
			TextView tvWanBakiyeBakiye;
			TextView tvWanBakiyeGiris;
			TextView tvWanBakiyeCikis;
			TextView tvWanBakiyeBakiyeDurum;

			View widgetView = LayoutInflater.from(widget.context).inflate(R.layout.widget_analiz_bakiye, widget.container, false);
			tvWanBakiyeBaslik = (TextView) widgetView.findViewById(R.id.tvWanBakiyeBaslik);
			tvWanBakiyeAciklama = (TextView) widgetView.findViewById(R.id.tvWanBakiyeAciklama);
			tvWanBakiyeBakiye = (TextView) widgetView.findViewById(R.id.tvWanBakiyeBakiye);
			tvWanBakiyeGiris = (TextView) widgetView.findViewById(R.id.tvWanBakiyeGiris);
			tvWanBakiyeCikis = (TextView) widgetView.findViewById(R.id.tvWanBakiyeCikis);
			tvWanBakiyeBakiyeDurum = (TextView) widgetView.findViewById(R.id.tvWanBakiyeBakiyeDurum);

			double balance;

			tvWanBakiyeBaslik.setText(widget.context.getResources().getString(R.string.txtToplamTutar));
			tvWanBakiyeAciklama.setVisibility(View.GONE);
			// The first item's recipient is passed as the currency to all three formatCurrency
			// calls.
			String pairCur = accountItems.get(0).recipient;
			tvWanBakiyeGiris.setText(widget.formatter.formatCurrency(totalCredit, true, pairCur));
			tvWanBakiyeCikis.setText(widget.formatter.formatCurrency(totalDebit, true, pairCur));

			// E.g. credit 80 and debit 30 give 50, which is shown as 50 with arrBakiyeler[1] and
			// the plus color. Equal totals land in the zero branch.
			balance = totalCredit - totalDebit;
			tvWanBakiyeBakiye.setText(widget.formatter.formatCurrency(Math.abs(balance), true, pairCur));

			if (balance > 0) {
				tvWanBakiyeBakiyeDurum.setText(arrBakiyeler[1]);
				tvWanBakiyeBakiye.setTextColor(widget.context.getResources().getColor(R.color.colorParaBakiyeArti));
			} else if (balance < 0) {
				tvWanBakiyeBakiyeDurum.setText(arrBakiyeler[0]);
				tvWanBakiyeBakiye.setTextColor(widget.context.getResources().getColor(R.color.colorParaBakiyeEksi));
			} else {
				UiHelper.setTextFromResource(widget.context, R.string.txtSifirYaziyla, tvWanBakiyeBakiyeDurum);
				tvWanBakiyeBakiye.setTextColor(widget.context.getResources().getColor(R.color.colorParaBakiyeNormal));

			}
			// run adds views, so it has to run on the thread that owns container.
			widget.container.addView(widgetView);
		}
	}
}
