package com.example.habib.metermarkcustomer.appUtils

import com.hornet.dateconverter.DateConverter
import java.util.Calendar
import java.util.Date

/** Bikram Sambat (Nepali) calendar helpers over the date converter's table and conversion. */
class DateConvertorClass {
    /** Days of each month (index 1..12) keyed by Nepali year. */
    val nepaliMap: Map<Int, IntArray> = DateConverter.MONTH_LENGTHS

    fun getNepaliYear(date: Date): Int =
        DateConverter().getNepaliDate(Calendar.getInstance().apply { time = date }).year

    /** The current Nepali month, 1-based. */
    fun currentNepaliMonth(): Int = DateConverter().getNepaliDate(Calendar.getInstance()).month + 1
}
