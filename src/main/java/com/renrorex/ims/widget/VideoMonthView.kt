package com.renrorex.ims.widget

import android.content.Context
import android.view.View

/**
 * Month page of the recordings calendar, named to CalendarView.setMonthView; the calendar in use
 * draws the days and marks the recorded ones itself.
 */
class VideoMonthView(context: Context) : View(context)
