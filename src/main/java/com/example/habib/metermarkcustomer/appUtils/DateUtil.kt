package com.example.habib.metermarkcustomer.appUtils

object DateUtil {
    private val nepaliMonths = arrayOf(
        "Baisakh", "Jestha", "Asar", "Shrawan", "Bhadra", "Asoj",
        "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra"
    )

    /** The name of a 1-based Nepali month. */
    fun getNepaliMonth(month: Int): String = nepaliMonths[month - 1]
}
