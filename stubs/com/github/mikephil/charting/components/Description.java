// Stand-in for MPAndroidChart's Description (library not served): the chart's description text.
package com.github.mikephil.charting.components;

public class Description {
    /**
     * The text starts empty here; the library's Description starts as "Description Label".
     */
    private String text = "";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
