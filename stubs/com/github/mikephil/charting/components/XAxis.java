// Stand-in for MPAndroidChart, which no registry serves: the x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Starts at BOTTOM, where MPAndroidChart starts at TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
