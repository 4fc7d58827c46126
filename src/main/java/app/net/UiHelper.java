/*
 * Static helpers that bundle small, repeated UI steps: building strings from text, numbers and
 * string resources, filling one-entry maps, attaching labelled buttons to date and time pickers,
 * raising alerts, setting up MPAndroidChart bar charts, closing a SQLite transaction and reading a
 * binder from a parcel. The class holds no state between calls. Methods that take a StringBuilder
 * change it in place, so the caller's builder keeps everything appended. Those that also return a
 * String return the builder's whole contents, including text that was there before the call.
 * Resource ids are resolved through context.getResources() each time a method runs.
 */
package app.net;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.evvanor.db.EvvanorDbHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.SyncCallbacks;
import app.ui.dialogs.AlertHelper;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import app.serial.ContentHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.BarChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

// Shared helpers for building strings, maps, dialogs and charts.
public class UiHelper {
    /**
     * The start is shifted to zero, scaled, then offset; for example scaleOffset(5, 2, 3, 1) gives
     * (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float value, float onStart, float max, float min) {
        return (value - onStart) * max + min;
    }

    /**
     * Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative number.
     */
    public static int addFour(int startI, int endI, int max, int min) {
        return startI + endI + max + min;
    }

    /**
     * max only sets the builder's starting capacity and does not limit the length, since the
     * builder grows as needed; concatWithCapacity(2, "id", 125) still gives "id125", and a
     * negative max throws NegativeArraySizeException.
     */
    public static String concatWithCapacity(int max, String textValue, int yValue) {
        return new StringBuilder(max).append(textValue).append(yValue).toString();
    }

    public static String concatPairsWithCapacity(int max, String textValue, int yValue, String xValue, int xIndex) {
        return new StringBuilder(max).append(textValue).append(yValue).append(xValue).append(xIndex).toString();
    }

    /**
     * The resource text is appended to the caller's builder, which keeps it.
     */
    public static String appendResourceAndGet(Context context, int id, StringBuilder stringBuilder) {
        stringBuilder.append(context.getResources().getString(id));
        return stringBuilder.toString();
    }

    /**
     * Appends the numeric scroll state (RecyclerView's idle, dragging or settling constant), not a
     * position.
     */
    public static String appendRecyclerValueToString(RecyclerView recyclerView, StringBuilder stringBuilder) {
        stringBuilder.append(recyclerView.getScrollState());
        return stringBuilder.toString();
    }

    public static String appendFormattedToString(CommonUtils commonUtils, int isEnglish, int i, String str, StringBuilder stringBuilder) {
        stringBuilder.append(commonUtils.getDateTimeOffset(isEnglish, i, str));
        return stringBuilder.toString();
    }

    /**
     * Java string concatenation turns a null str into "null", so concatStringInt(null, 4) gives
     * "null4"; the same holds for the concatenating methods below.
     */
    public static String concatStringInt(String str, int i) {
        return str + i;
    }

    public static String concatStringIntString(String str, int i, String suffix) {
        return str + i + suffix;
    }

    public static String concatIntTwoStrings(String s, int i, String s1, String s2) {
        return s + i + s1 + s2;
    }

    public static String concatIntThreeStrings(String s, int i, String s1, String s2, String s3) {
        return s + i + s1 + s2 + s3;
    }

    /**
     * The fragment is converted through its toString, or "null" when absent.
     */
    public static String concatObject(String s, Fragment value, String s1) {
        return s + value + s1;
    }

    /**
     * The multiplication happens before the integer division so less precision is lost;
     * scaleAndAdd(7, 3, 2, 1) gives 21 / 2 = 10, plus 1 = 11, a zero divisor throws
     * ArithmeticException, and a large value * multiplier can overflow before the division.
     */
    public static int scaleAndAdd(int value, int multiplier, int divisor, int offset) {
        return ((value * multiplier) / divisor) + offset;
    }

    public static String concat(String sb, String text) {
        return sb + text;
    }

    public static String concatStringsInt(String first, String second, int number) {
        return first + second + number;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendIntStringToString(StringBuilder stringBuilder, int yValue, String xValue) {
        stringBuilder.append(yValue).append(xValue);
        return stringBuilder.toString();
    }

    public static String appendTwoAndToString(StringBuilder stringBuilder, String xValue, String yValue) {
        stringBuilder.append(xValue).append(yValue);
        return stringBuilder.toString();
    }

    public static String appendThreeToString(StringBuilder stringBuilder, String xValue, String yValue, String zValue) {
        stringBuilder.append(xValue).append(yValue).append(zValue);
        return stringBuilder.toString();
    }

    public static String appendFourToString(StringBuilder stringBuilder, String xValue, String yValue, String zValue, String wValue) {
        stringBuilder.append(xValue).append(yValue).append(zValue).append(wValue);
        return stringBuilder.toString();
    }

    /**
     * getPositionDescription gives the parser's current location as text, so str is appended after
     * it, ready for use in an error message.
     */
    public static String appendPositionToString(XmlPullParser xmlPullParser, StringBuilder stringBuilder, String str) {
        stringBuilder.append(xmlPullParser.getPositionDescription()).append(str);
        return stringBuilder.toString();
    }
    /**
     * Returns the builder rather than a String so callers can keep appending.
     */
    public static StringBuilder newBuilderWith(String text) {
        return new StringBuilder().append(text);
    }
    public static StringBuilder builderOfIntStrings(String text, int number, String text2, String text3, String text4) {
        return new StringBuilder().append(text).append(number).append(text2).append(text3).append(text4);
    }
    /**
     * The boxed value is added to list; the returned count + increment does not depend on the
     * list, so the caller must keep its own count in step.
     */
    public static int addIntAndSum(int value, ArrayList list, int count, int increment) {
        list.add(Integer.valueOf(value));
        return count + increment;
    }
    public static StringBuilder newBuilderWithTwo(String text1, String text2) {
        StringBuilder sb = new StringBuilder();
        sb.append(text1);
        sb.append(text2);
        return sb;
    }
    public static StringBuilder builderOfFive(String text1, String text2, String text3, String text4, String text5) {
        StringBuilder sb = new StringBuilder();
        sb.append(text1);
        sb.append(text2);
        sb.append(text3);
        sb.append(text4);
        sb.append(text5);
        return sb;
    }
    /**
     * The map gets the builder's text with value appended; the caller's builder keeps that text, and
     * a fresh builder holding secondPart is returned for the next entry.
     */
    public static StringBuilder appendAndPutInt(StringBuilder sb, int value, HashMap map, String key, String secondPart) {
        sb.append(value);
        map.put(key, sb.toString());
        return new StringBuilder().append(secondPart);
    }
    /**
     * HashMap.put replaces any earlier value under the same key; the fresh builder returned begins
     * the text of the next entry.
     */
    public static StringBuilder putAndCreateBuilder(HashMap map, String key, String value, String secondPart) {
        map.put(key, value);
        return new StringBuilder().append(secondPart);
    }

    /**
     * getString with arguments formats the resource the way String.format does; the list returned
     * is new and empty and unrelated to the text that was set.
     */
    public static ArrayList setFormattedTextAndNewList(Resources res, int resourceId, Object[] args, TextView textView) {
        String formattedText = res.getString(resourceId, args);
        textView.setText(formattedText);
        return new ArrayList();
    }
    /**
     * The dialog is dismissed first; the map returned is a mutable HashMap with one entry.
     */
    public static  HashMap dismissAndCreateMap(SweetAlertDialog dialog, String key, String value) {
            dialog.dismissWithAnimation();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(key, value);
        return hashMap;
    }

    public static  HashMap setButtonStyleAndCreateMap(CommonUtils cu, Button b, int resNOk, String key, String value) {
            cu.disableButtonTemporarily(b, resNOk);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(key, value);
        return hashMap;
    }

    /**
     * Unlike Collections.singletonMap, the result can still be added to.
     */
    public static  HashMap createSingletonMap( String key, String value) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(key, value);
        return hashMap;
    }

    /**
     * The axis maximum is i * f + f2, so i = 5, f = 1, f2 = 0.5 gives 5.5; invalidate runs after
     * the axis change and the animation request so the chart redraws with both.
     */
    public static void setAxisValueAndAnimate(float i, float f, float f2, XAxis xAxis, BarChart barChart, int ANIM_DURATION) {
        xAxis.setAxisMaximum(i * f + f2);
        barChart.animateY(ANIM_DURATION);
        barChart.invalidate();
    }

    /**
     * The DatePickerDialog dpd is passed as the button's click listener, and whichOne picks the
     * slot, such as DialogInterface.BUTTON_POSITIVE.
     */
    public static void setDatePickerButton(Context context, int id, DatePickerDialog dpd2, int whichOne, DatePickerDialog dpd) {
        dpd2.setButton(whichOne, context.getResources().getString(id), dpd);
    }

    /**
     * list.get throws IndexOutOfBoundsException when i is outside the list; the item is added as a
     * reference, and the returned sum depends only on count and increment.
     */
    public static int copyItemAndSum(ArrayList arrayList, int i, ArrayList finalArrayList, int count, int increment) {
        finalArrayList.add(arrayList.get(i));
        return count + increment;
    }

    /**
     * The button is set before show so its label is in place when the dialog appears.
     */
    public static void setDatePickerButtonAndShow(Context context, int id, DatePickerDialog dpd2, int whichOne, DatePickerDialog dpd) {
        dpd2.setButton(whichOne, context.getResources().getString(id), dpd);
        dpd2.show();
    }

    public static void setTimePickerButton(Context context, int id, TimePickerDialog dpd2, int whichOne, TimePickerDialog dpd) {
        dpd2.setButton(whichOne, context.getResources().getString(id), dpd);
    }

    public static void setTimePickerButtonAndShow(Context context, int id, TimePickerDialog dpd2, int whichOne, TimePickerDialog dpd) {
        dpd2.setButton(whichOne, context.getResources().getString(id), dpd);
        dpd2.show();
    }

    public static void setTextColorFromResource(Context context, int id, TextView textView) {
        textView.setTextColor(context.getResources().getColor(id));
    }

    public static void setTextFromResource(Context context, int id, TextView textView) {
        textView.setText(context.getResources().getString(id));
    }

    /**
     * The resolved text is passed as the middle argument of showAlert, between type and tag.
     */
    public static void postResourceMessage(Context context, int id, AlertHelper al, String type, String tag) {
        al.showAlert(type, context.getResources().getString(id), tag);
    }

    public static void sendResourceMessage(Context context, int id, SyncCallbacks syncCallbacks) {
        syncCallbacks.onSyncStart(context.getResources().getString(id));
    }


    /**
     * The text view shows the builder's entire contents, not only the resource text just added.
     */
    public static void appendResourceAndSetText(Context context, int id, StringBuilder stringBuilder, TextView textView) {
        stringBuilder.append(context.getResources().getString(id));
        textView.setText(stringBuilder.toString());
    }

    /**
     * The resource text comes first and text follows it; nothing is returned, so the caller reads
     * the builder afterwards.
     */
    public static void appendResourceAndString(Context context, int id, StringBuilder sb, String text) {
        sb.append(context.getResources().getString(id));
        sb.append(text);
    }

    public static void appendStringResource(Context context, int id, StringBuilder sb, String text, String text2) {
        sb.append(context.getResources().getString(id));
        sb.append(text);
        sb.append(text2);
    }

    /**
     * The exception is returned, not thrown, so the caller must throw it; it carries no message
     * and no cause, and the original error is only passed to the log.
     */
    public static RemoteException logAndCreateRemoteException(String event, Throwable error) {
        ContentHelper.logError(event, error);
        return new RemoteException();
    }

    /**
     * endTransaction runs while db is still open, which commits only if the transaction was marked
     * successful and rolls it back otherwise; the transaction must already be open on db.
     */
    public static void endTransactionAndClose(SQLiteDatabase db, EvvanorDbHelper dbHelper) {
        db.endTransaction();
        dbHelper.close();
        db.close();
    }


    /**
     * Only flags are set and nothing is invalidated here, so the new settings show on the chart's
     * next redraw.
     */
    public static void configureBarChart(BarChart chart, boolean pinchZoom, boolean drawBarShadow, boolean drawValueAboveBar, boolean drawGridBackground) {
        chart.setPinchZoom(pinchZoom);
        chart.setDrawBarShadow(drawBarShadow);
        chart.setDrawValueAboveBar(drawValueAboveBar);
        chart.setDrawGridBackground(drawGridBackground);
    }

    /**
     * The field shows the date returned by getDateByOffset, and passing false for isTime stops it
     * from taking focus.
     */
    public static void setEditTextFocusable(CommonUtils commonUtils, int retry, String text, EditText editText, boolean isTime) {
        editText.setText(commonUtils.getDateByOffset(retry, text));
        editText.setFocusable(isTime);
    }
    /**
     * id is appended as a number, not looked up as a resource, so "Item " with 3 shows "Item 3".
     */
    public static void setTextConcatenated(String text, int id, TextView textView) {
        textView.setText(text + id);
    }
    /**
     * resourceId is appended as a number, and the builder keeps the text put into the map, unlike
     * appendAndPutInt, which hands back a fresh builder.
     */
    public static void appendAndPutValue(StringBuilder stringBuilder, int resourceId, HashMap hashMap, String key) {
        stringBuilder.append(resourceId);
        hashMap.put(key, stringBuilder.toString());
    }
    /**
     * The double is written with Double.toString, so 2.5 becomes "2.5" and 3 becomes "3.0".
     */
    public static void appendDouble(StringBuilder stringBuilder, String str, double value, String suffix) {
        stringBuilder.append(str).append(value).append(suffix);
    }

    public static void appendTwoStringsInt(StringBuilder sb, String text, String text2, int count, String text3) {
        sb.append(text).append(text2).append(count).append(text3);
    }

    public static void appendThreeStrings(StringBuilder st, String text, String text2, String text3) {
        st.append(text).append(text2).append(text3);
    }

    public static void appendFourStrings(StringBuilder sb, String text, String text2, String text3, String text4) {
        sb.append(text).append(text2).append(text3).append(text4);
    }

    /**
     * The format's pattern and locale shape the number; a grouping pattern such as "#,###" turns
     * 1234567 into "1,234,567" before str is appended.
     */
    public static void appendFormattedLong(DecimalFormat decimalFormat, long resourceId, StringBuilder stringBuilder, String str) {
        stringBuilder.append(decimalFormat.format(resourceId)).append(str);
    }
    /**
     * createAlert takes the tag first and the resolved text second; the dialog is returned without
     * being shown.
     */
    public static  SweetAlertDialog createResourceDialog(Context context, int resourceId, AlertHelper alertHelper, String tag, String text) {
        return alertHelper.createAlert(tag, context.getResources().getString(resourceId), text);
    }

    /**
     * Data is set before groupBars is called so that call applies to the new data, and the x-axis is
     * returned for more setup.
     */
    public static  XAxis setDataAndGetXAxis(BarChart chart, BarData barData, float fromX, float groupSpace, float barSpace) {
        chart.setData(barData);
        chart.groupBars(fromX, groupSpace, barSpace);
        return chart.getXAxis();
    }

    /**
     * The label count is set to the number of tick labels, but the labels themselves are not set
     * here; the chart's current bar data is returned.
     */
    public static BarData configureXAxisAndGetData(XAxis xAxis, float axisMinimum, ArrayList tickLabels, BarChart chart) {
        xAxis.setAxisMinimum(axisMinimum);
        xAxis.setLabelCount(tickLabels.size());
        return chart.getBarData();
    }

    /**
     * The binder is read before recycle because the parcel must not be used after it is recycled;
     * asInterface gives null for a null binder and otherwise a local object or a proxy.
     */
    public static com.google.android.gms.dynamic.IObjectWrapper readBinderInterface(Parcel parcel) {
        com.google.android.gms.dynamic.IObjectWrapper wrapper = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }
}
