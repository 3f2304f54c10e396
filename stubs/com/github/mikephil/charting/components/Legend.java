// Stand-in for MPAndroidChart, which no registry serves: the chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private float xEntrySpace;

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }
}
