/*
 * Builds an analysis panel inside a LinearLayout in one synchronous pass. load shows a loading
 * placeholder, starts the retry loop, and then appends up to three cards. For a positive accountId
 * it counts matching rows in the cari table and adds a count card. If LedgerTotals also returns
 * items for that id, it sums two columns of the same table into a balance card. A three-month bar
 * chart of outgoing and incoming transaction totals is appended in every case, and scheduleRetry
 * polls hasData every 250 ms to hide the placeholder or swap in an error message.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;

public class AnalysisWidget {
	public Context context;

	public ImageView iconView;
	public TextView messageView;

	/**
	 * Row key used as kurid in the SQL filters and passed to LedgerTotals; only values above 0
	 * enable the count and balance cards.
	 */
	public int accountId;
	public int periodType;
	/**
	 * Polled by scheduleRetry; load sets it true before returning, which ends the retry loop on
	 * its next tick.
	 */
	public boolean hasData;
	public LedgerTotals dataSource;
	public LinearLayout container;
	public CommonUtils formatter;
	/**
	 * Number of 250 ms ticks elapsed; load resets it to 0 and scheduleRetry gives up at 20.
	 */
	public int retryCount;

	public AnalysisWidget(Context context, LinearLayout container) {
		this.formatter = new CommonUtils();
		this.context = context;
		this.container = container;
		dataSource = new LedgerTotals(context);
	}

	/**
	 * Replaces whatever container holds, so a repeated call rebuilds the panel from scratch. The
	 * database queries run on the calling thread, which must also own container and have a Looper
	 * for scheduleRetry's Handler.
	 */
	public void load(int accountId, int periodType) {
		this.accountId = accountId;
		this.periodType = periodType;
		retryCount = 0;

		iconView = new ImageView(context);
		iconView.setMinimumHeight(48);
		iconView.setMaxHeight(64);
		iconView.setMinimumWidth(48);
		iconView.setMaxWidth(64);
		iconView.setPadding(16, 16, 16, 16);
		iconView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_beyaz_analiz));
		iconView.setColorFilter(context.getResources().getColor(R.color.colorGrey300), PorterDuff.Mode.SRC_IN);

		messageView = new TextView(context);
		UiHelper.setTextFromResource(context, R.string.msjBilgiGetiriliyor, messageView);
		messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		messageView.setTextColor(ContextCompat.getColor(context, R.color.colorGrey300));
		messageView.setPadding(8, 8, 8, 8);

		// Clearing first keeps cards from an earlier load from staying around the new placeholder.
		container.removeAllViews();
		container.addView(iconView);
		container.addView(messageView);

		// When hasData is still false here, this posts a tick 250 ms later. load finishes before a
		// tick on the same thread can run, so that tick finds hasData set and hides the
		// placeholder instead of counting on.
		scheduleRetry();

		if (this.accountId > 0) {
			TextView tvWanSayiBaslik;
			TextView tvWanSayiAciklama;
			TextView tvWanSayiSayi;

			int numOfAccounts;
			// Each query opens its own helper and closes it in its finally block.
			SQLiteOpenHelper countHelper = new EvvanorDbHelper(dataSource.context);
			if (this.accountId <= 0) {
				numOfAccounts = 0;
			} else {
				numOfAccounts = 0;
				String query = UiHelper.concatStringInt("SELECT crid FROM cari WHERE kurid=", this.accountId);
				SQLiteDatabase db = null;
				try {
					db = countHelper.getWritableDatabase();
					Cursor cursor = db.rawQuery(query, null);
					// The row count of the crid result is the number of cari rows with this kurid,
					// e.g. three matching rows give 3. On any exception the value stays 0 and the
					// count card is skipped.
					numOfAccounts = cursor.getCount();
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					countHelper.close();
					// If getWritableDatabase threw, db is still null here, so it is closed only when it was
					// opened.
					if (db != null) db.close();
				}
			}
			// The count card is added only for at least one matching row, so an id without rows
			// shows no count of zero.
			if (numOfAccounts > 0) {
				hasData = true;
				View widget = LayoutInflater.from(context).inflate(R.layout.widget_analiz_sayi, container, false);
				tvWanSayiBaslik = (TextView) widget.findViewById(R.id.tvWanSayiBaslik);
				tvWanSayiAciklama = (TextView) widget.findViewById(R.id.tvWanSayiAciklama);
				tvWanSayiSayi = (TextView) widget.findViewById(R.id.tvWanSayiSayi);

				tvWanSayiBaslik.setText(context.getResources().getString(R.string.txtHesapSayisi));
				tvWanSayiAciklama.setVisibility(View.GONE);
				tvWanSayiSayi.setText(numOfAccounts + "");
				container.addView(widget);
			}

			// The balance card requires this list to be non-empty, even though its totals come
			// from the SQL sums below; the first item also supplies the currency argument.
			ArrayList<ReminderEntry> accountItems = dataSource.loadAccountItems(this.accountId);
			if (accountItems.size() > 0) {
				hasData = true;

				double totalDebit;
				SQLiteOpenHelper debitHelper = new EvvanorDbHelper(dataSource.context);
				if (this.accountId <= 0) {
					totalDebit = 0.0;
				} else {
					totalDebit = 0.0;
					String query = UiHelper.concatStringInt("SELECT SUM(crToplamBorc) as bky FROM cari WHERE kurid=", this.accountId);
					SQLiteDatabase db = null;
					try {
						db = debitHelper.getWritableDatabase();
						Cursor cursor = db.rawQuery(query, null);
						// If the query yields no row, totalDebit keeps its 0.0 default; a caught
						// exception also leaves 0.0.
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							totalDebit = cursor.getDouble(cursor.getColumnIndex("bky"));
						}
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						debitHelper.close();
						if (db != null) db.close();
					}
				}

				double totalCredit;
				SQLiteOpenHelper creditHelper = new EvvanorDbHelper(dataSource.context);
				if (this.accountId <= 0) {
					totalCredit = 0.0;
				} else {
					totalCredit = 0.0;
					// Same pattern as the debit sum, applied to the crToplamAlacak column.
					String query = UiHelper.concatStringInt("SELECT SUM(crToplamAlacak) as bky FROM cari WHERE kurid=", this.accountId);
					SQLiteDatabase db = null;
					try {
						db = creditHelper.getWritableDatabase();
						Cursor cursor = db.rawQuery(query, null);
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							totalCredit = cursor.getDouble(cursor.getColumnIndex("bky"));
						}
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						creditHelper.close();
						if (db != null) db.close();
					}
				}

				// The array needs at least two entries: index 1 labels a positive balance and
				// index 0 a negative one.
				String[] arrBakiyeler = context.getResources().getStringArray(R.array.array_bakiye_turleri_eksi_arti);

				TextView tvWanBakiyeBaslik;
				TextView tvWanBakiyeAciklama;
				TextView tvWanBakiyeBakiye;
				TextView tvWanBakiyeGiris;
				TextView tvWanBakiyeCikis;
				TextView tvWanBakiyeBakiyeDurum;

				View widget = LayoutInflater.from(context).inflate(R.layout.widget_analiz_bakiye, container, false);
				tvWanBakiyeBaslik = (TextView) widget.findViewById(R.id.tvWanBakiyeBaslik);
				tvWanBakiyeAciklama = (TextView) widget.findViewById(R.id.tvWanBakiyeAciklama);
				tvWanBakiyeBakiye = (TextView) widget.findViewById(R.id.tvWanBakiyeBakiye);
				tvWanBakiyeGiris = (TextView) widget.findViewById(R.id.tvWanBakiyeGiris);
				tvWanBakiyeCikis = (TextView) widget.findViewById(R.id.tvWanBakiyeCikis);
				tvWanBakiyeBakiyeDurum = (TextView) widget.findViewById(R.id.tvWanBakiyeBakiyeDurum);

				double balance;

				tvWanBakiyeBaslik.setText(context.getResources().getString(R.string.txtToplamTutar));
				tvWanBakiyeAciklama.setVisibility(View.GONE);
				// The first item's recipient is what formatCurrency receives as its third argument
				// for all three amounts on this card.
				String pairCur = accountItems.get(0).recipient;
				tvWanBakiyeGiris.setText(formatter.formatCurrency(totalCredit, true, pairCur));
				tvWanBakiyeCikis.setText(formatter.formatCurrency(totalDebit, true, pairCur));

				// The card shows the magnitude of credit minus debit and signals the sign through
				// the status text and color. E.g. credit 150 and debit 200 give -50, which is
				// shown as 50 with arrBakiyeler[0] and the minus color.
				balance = totalCredit - totalDebit;
				tvWanBakiyeBakiye.setText(formatter.formatCurrency(Math.abs(balance), true, pairCur));

				if (balance > 0) {
					tvWanBakiyeBakiyeDurum.setText(arrBakiyeler[1]);
					tvWanBakiyeBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
				} else if (balance < 0) {
					tvWanBakiyeBakiyeDurum.setText(arrBakiyeler[0]);
					tvWanBakiyeBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
				} else {
					// An exact 0.0 difference lands here, including the case where both sums
					// stayed at 0.0.
					UiHelper.setTextFromResource(context, R.string.txtSifirYaziyla, tvWanBakiyeBakiyeDurum);
					tvWanBakiyeBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));

				}
				container.addView(widget);
			}
		}

		// This is set for every accountId because the chart card below is added in every case; it
		// is what ends the retry loop.
		hasData = true;

		TextView tvWanChartBarBaslik;
		TextView tvWanChartBarAciklama;
		BarChart chWanChartBarChart;

		ArrayList<BarEntry> monthlyTotalsOfPaymentsToPayChartYAxisValues = new ArrayList<>();
		ArrayList<BarEntry> monthlyTotalsOfPaymentsToPaidChartYAxisValues = new ArrayList<>();

		// intervals and iType only fill the description text, and the loop bound below is a
		// separate literal 3 that has to change together with them.
		String intervals = "3";
		String iType = context.getResources().getString(R.string.txtAy);
		String curMonthRange = formatter.nextDateOfMonth("1");
		// range is the start date the loop steps from; month i covers addMonths(range, i) up to
		// addMonths(range, i + 1).
		String range = formatter.getDateRange(0, -3, 0, curMonthRange, "en");

		View widget = LayoutInflater.from(context).inflate(R.layout.widget_analiz_chart_bar, container, false);
		tvWanChartBarBaslik = (TextView) widget.findViewById(R.id.tvWanChartBarBaslik);
		tvWanChartBarAciklama = (TextView) widget.findViewById(R.id.tvWanChartBarAciklama);
		chWanChartBarChart = (BarChart) widget.findViewById(R.id.chWanChartBarChart);
		UiHelper.setTextFromResource(context, R.string.txtislemGrafigi, tvWanChartBarBaslik);

		// xVals gets one label per loop pass, and its index i matches the BarEntry x value i that
		// IndexAxisValueFormatter looks up.
		ArrayList<String> xVals = UiHelper.setFormattedTextAndNewList(context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{intervals, iType}, tvWanChartBarAciklama);

		for (int i = 0, count = 3; i < count; i++) {
			xVals.add(formatter.getMonthName(i, range));
			String startDate = formatter.addMonths(range, i);
			String endDate = formatter.addMonths(range, i + 1);

			// Both sums use the same window and periodType. "cikis" feeds the first data set and
			// "giris" the second, so the outgoing bar comes first within each group.
			double outTotal = this.dataSource.sumTransactionsByCrid(this.accountId, this.periodType, startDate, endDate, "cikis");
			double inTotal = this.dataSource.sumTransactionsByCrid(this.accountId, this.periodType, startDate, endDate, "giris");
			monthlyTotalsOfPaymentsToPayChartYAxisValues.add(new BarEntry((float) i, (float) outTotal));
			monthlyTotalsOfPaymentsToPaidChartYAxisValues.add(new BarEntry((float) i, (float) inTotal));
		}

		UiHelper.configureBarChart(chWanChartBarChart, true, false, true, false);
		chWanChartBarChart.setDescription(null);

		BarDataSet typeOfPlanToPayChartDataSetP1 = new BarDataSet(monthlyTotalsOfPaymentsToPayChartYAxisValues, context.getResources().getString(R.string.txtToplamOdenen));
		typeOfPlanToPayChartDataSetP1.setColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));

		BarDataSet typeOfPlanToPayChartDataSetP2 = new BarDataSet(monthlyTotalsOfPaymentsToPaidChartYAxisValues, context.getResources().getString(R.string.txtToplamAlinan));
		typeOfPlanToPayChartDataSetP2.setColor(context.getResources().getColor(R.color.colorParaBakiyeArti));

		BarData data = new BarData(typeOfPlanToPayChartDataSetP1, typeOfPlanToPayChartDataSetP2);
		// Two bars of 0.45 plus two bar spaces of 0.02 plus a group space of 0.06 add up to 1.0,
		// so each group fills exactly one x unit.
		data.setBarWidth(0.45f);

		XAxis chartAxis = UiHelper.setDataAndGetXAxis(chWanChartBarChart, data, 0f, 0.06f, 0.02f);

		// Labels are looked up by x index, so the list order has to follow the loop order.
		chartAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
		chartAxis.setPosition(XAxis.XAxisPosition.TOP);
		// Centering places each label under the middle of its group rather than on a grid line.
		chartAxis.setCenterAxisLabels(true);
		float textSize = 1.0f;
		// A granularity of 1 keeps labels at whole x values, so none fall between two month
		// indices.
		chartAxis.setGranularity(textSize);
		chartAxis.setGranularityEnabled(true);

		// Same 0.06 / 0.02 spacing as setDataAndGetXAxis; changing one without the other misaligns the
		// groups. The chart animates over 2500 ms.
		UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(chartAxis, 0f, xVals, chWanChartBarChart).getGroupWidth(0.06f, 0.02f), xVals.size(), 0f, chartAxis, chWanChartBarChart, 2500);
		// The chart is added last, after any count and balance cards.
		container.addView(widget);
	}

	// Re-checks every 250 ms; after 20 tries without data an error message is shown
	public final void scheduleRetry() {
		// Each call checks hasData once, and a false value posts one tick that either calls back
		// in or gives up. Starting from retryCount 0, ticks 1 to 20 increment and re-check, and
		// the 21st tick shows the error about 5.25 s after the first call.
		if (!hasData) {
			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (retryCount < 20) {
						retryCount++;
						scheduleRetry();
					} else {
						iconView = new ImageView(context);
						iconView.setMinimumHeight(48);
						iconView.setMaxHeight(64);
						iconView.setMinimumWidth(48);
						iconView.setMaxWidth(64);
						iconView.setPadding(16, 16, 16, 16);
						iconView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_renkli_round_hata));

						messageView = new TextView(context);
						UiHelper.setTextFromResource(context, R.string.msjBilgiAlinamadi, messageView);
						messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
						messageView.setTextSize(12);
						messageView.setPadding(8, 8, 8, 8);

						// Clearing the container drops the placeholder and any cards before the
						// error icon and text go in.
						container.removeAllViews();
						container.addView(iconView);
						container.addView(messageView);
					}
				}
			}, 250);
		} else {
			// Hides the views held in the fields, which load created; they stay in the container
			// as GONE views.
			messageView.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
		}
	}

}
