/*
 * Declares an empty bar chart model class with no fields or methods.
 */
package com.fenvarel.module.chart;

public class BarChartModel {
}
