/*
 * A progress list item that carries an array of day counts, where any entry may be null.
 */
package com.welvovik.habittrackerapp.ui.progress

class DayCountItem(val dayCounts: Array<Int?>) : ProgressItem
