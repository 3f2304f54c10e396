// Stand-in for MPAndroidChart, which no registry serves: a line of a chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
