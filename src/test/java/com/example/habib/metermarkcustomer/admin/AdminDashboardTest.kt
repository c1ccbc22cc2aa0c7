/*
 * Robolectric tests drive the admin dashboard against the test server's admin and record data, and
 * follow its rows into the breakdown screens. dashboard builds the activity and settles.
 * mangsir2083 switches to Monthly and picks a month. shown waits for a list and reads its texts,
 * open taps a row and builds whatever activity it started, and details reads the dialog a row's
 * View button opens. Only one section list is visible at a time, so each read first taps that
 * section's header. Summary counts and amounts are checked against the rows the breakdown screens
 * list.
 */
package com.example.habib.metermarkcustomer.admin

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.StandInTest
import com.example.habib.metermarkcustomer.admin.activities.AdminDashboardActivity
import com.example.habib.metermarkcustomer.admin.activities.MeterReadingStatusActivity
import com.example.habib.metermarkcustomer.admin.modelClass.MeterReadingStatusDTO
import com.google.gson.JsonObject
import com.hornet.dateconverter.DatePicker.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The admin dashboard and the breakdown screens its rows open, over admin.json's payments and records.json. */
class AdminDashboardTest : StandInTest() {
    /**
     * Collection summary rows for the chosen month, as label, count and amount; mangsir2083 waits
     * for exactly these to know the month has loaded.
     */
    private val mangsirCollection = listOf("Cash", "2", "695.0", "eSewa", "1", "1420.0", "Cash (Deleted)", "1", "410.0")

    /** Lets the dashboard's overlapping request chains finish. */
    private fun settle() {
        // The wait is purely timed: waitUntil keeps idling the main looper for 1.5 s so replies
        // from Volley threads get delivered. It cannot time out, since its limit is 10 s.
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
    }

    /**
     * setup runs the activity through to resumed, then settle lets the first load finish.
     */
    private fun dashboard() = Robolectric.buildActivity(AdminDashboardActivity::class.java).setup().get().also { settle() }

    /** The dashboard in Monthly mode on Mangsir 2083 (2026-11-16 to 2026-12-15). */
    private fun mangsir2083(): AdminDashboardActivity {
        val a = dashboard()
        // Position 1 of the mode spinner is Monthly, per the function's description.
        a.findViewById<Spinner>(R.id.spinner).setSelection(1)
        settle()
        val years = a.findViewById<Spinner>(R.id.yearSpinner)
        // The year is found by its label rather than by a fixed position, so the spinner's range
        // can change.
        years.setSelection((0 until years.count).first { years.getItemAtPosition(it) == "2083" })
        // Position 7 picks the eighth month, Mangsir.
        a.findViewById<Spinner>(R.id.monthSpinner).setSelection(7)
        // The collection rows change only once the new month's reply is in; the settle after it
        // covers the other sections' requests.
        waitUntil { texts(a.findViewById(R.id.rVCollectionSummary)) == mangsirCollection }
        settle()
        return a
    }

    private fun shown(a: Activity, list: Int): List<String> {
        val rv = a.findViewById<RecyclerView>(list)
        // Lists fill asynchronously; this fails after 10 s if the section never opens or stays
        // empty.
        waitUntil { rv.isShown && rv.childCount > 0 }
        return texts(rv)
    }

    /** Taps row [index] of a list and opens the screen it starts. */
    private fun open(a: Activity, list: Int, index: Int): Activity {
        // Makes sure the list is showing and has rows before tapping.
        shown(a, list)
        a.findViewById<RecyclerView>(list).getChildAt(index).performClick()
        // nextStartedActivity removes the intent from the queue. Building the activity from that
        // intent by class name passes the row's extras on, and keeps the test free of any
        // assumption about which screen a row opens.
        val intent = shadowOf(a).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
    }

    private fun details(b: Activity, list: Int, index: Int): List<String> {
        // Taps the View button inside that row and reads the dialog it opens.
        b.findViewById<RecyclerView>(list).getChildAt(index).findViewById<View>(R.id.btnViewDetails).performClick()
        return latestDialogTexts()
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun dashboardShowsTheChosenMonthSectionBySectionAndTheFinancialEntries() {
        val a = mangsir2083()
        // Headers act as an accordion: after each tap, only the tapped section's list is visible.
        val lists = listOf(R.id.rVCollectionSummary, R.id.rVMeterReading, R.id.rVMeterReadingStatus, R.id.rVCustomer)
        click(a, R.id.rLMeterReading)
        assertEquals(listOf(R.id.rVMeterReading), lists.filter { a.findViewById<View>(it).visibility == View.VISIBLE })
        // The readings split adds up: 3 by meter reader plus 0 self readings. The 1640.0 is also
        // the status total below, 340.0 + 1300.0.
        assertEquals(listOf("All Readings", "3", "1640.0", "By Meter Reader", "3", "1640.0", "Self Readings", "0", "0.0"),
            shown(a, R.id.rVMeterReading))
        click(a, R.id.rLReadingStatus)
        assertEquals(listOf("Normal", "2", "340.0", "House Locked", "1", "1300.0"), shown(a, R.id.rVMeterReadingStatus))
        click(a, R.id.rLCustomer)
        assertEquals(listOf("New Connections", "2", "4500.0", "Name Transfers", "2", "1000.0"), shown(a, R.id.rVCustomer))
        assertEquals(listOf(R.id.rVCustomer), lists.filter { a.findViewById<View>(it).visibility == View.VISIBLE })
        // The financial tab hides the activity dashboard and lists the four financial entries.
        click(a, R.id.tVFinancial)
        assertFalse(a.findViewById<View>(R.id.lLActivityDashboard).isShown)
        assertEquals(listOf("Outstanding Balances", "Bank Balances", "Advance Payable", "Stock Report"),
            texts(a.findViewById(R.id.lLFinancialDashboard)))
    }

    @Test
    fun dayPickedInTheNepaliCalendarShowsThatDayInEverySectionBreakdownAndReload() {
        val a = dashboard()
        // Opens the Nepali date picker.
        click(a, R.id.tVTodayDate)
        settle()
        // The picker is a fragment, but its wheels live in the AlertDialog it shows, so the test
        // fetches both.
        val picker = a.supportFragmentManager.fragments.filterIsInstance<DatePickerDialog>().single()
        // NumberPicker.setValue fires no change listener, so the picker's private limit method is
        // called by reflection after each wheel is set.
        val limit = DatePickerDialog::class.java.getDeclaredMethod("limit").apply { isAccessible = true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val wheels = pickers(dialog.window!!.decorView)
        // The wheels run year, month, day: year 2083, month 8 and day 17.
        listOf(2083, 8, 17).forEachIndexed { i, v -> wheels[i].value = v; limit.invoke(picker) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val sections = listOf(R.id.rLMeterReading to R.id.rVMeterReading, R.id.rLReadingStatus to R.id.rVMeterReadingStatus,
            R.id.rLCustomer to R.id.rVCustomer, R.id.rLCollectionSummary to R.id.rVCollectionSummary)
        // Expected lists for the picked day, in section order. The collection list has no eSewa
        // row for that day, while the customer list keeps a zero New Connections row.
        val pickedDay = listOf(listOf("All Readings", "1", "190.0", "By Meter Reader", "1", "190.0", "Self Readings", "0", "0.0"),
            listOf("Normal", "1", "190.0"), listOf("New Connections", "0", "0.0", "Name Transfers", "1", "500.0"),
            listOf("Cash", "1", "135.0", "Cash (Deleted)", "1", "410.0"))
        // Only one list is visible at a time, so each header is tapped before its rows are read.
        fun sectionsShown() = sections.map { (header, list) -> click(a, header); shown(a, list) }
        waitUntil { sectionsShown() == pickedDay }
        // The header shows the picked day as day, month name and year.
        assertEquals("17 Mangsir 2083", a.findViewById<TextView>(R.id.tVTodayDate).text.toString())

        // This adapter identifies the list before the refresh; a new adapter instance marks the
        // reload as done.
        val customers = a.findViewById<RecyclerView>(R.id.rVCustomer).adapter
        // SwipeRefreshLayout's listener is private, so the test reads it by reflection and calls
        // it directly in place of a drag.
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { a.findViewById<RecyclerView>(R.id.rVCustomer).adapter !== customers }
        // The reload keeps the picked day rather than going back to today.
        assertEquals(pickedDay, sectionsShown())
        click(a, R.id.rLCustomer)
        // Row 1 is Name Transfers; its single row matches the count of 1 and the 500.0 in the
        // summary.
        assertEquals(listOf("Ram Bahadur Thapa", "Rs. 500.0", "1001", "View"), shown(open(a, R.id.rVCustomer, 1), R.id.rVCustomerDetails))
        click(a, R.id.rLCollectionSummary)

        // Row 0 is the Cash collection.
        val b = open(a, R.id.rVCollectionSummary, 0)
        assertEquals(listOf("Hari Prasad Koirala", "L-0103", "1003", "View"), shown(b, R.id.rVCollectionSummaryDetails))
        // The details include 135.0, which is 150.0 less 15.0.
        assertTrue(details(b, R.id.rVCollectionSummaryDetails, 0).containsAll(listOf(
            "R-0103", "9", "Rs. 135.0", "Rs. 150.0", "Rs. 0.0", "Rs. 15.0", "Counter", "2026-12-02", "cashier2")))
    }

    /**
     * Collects every NumberPicker under a view in tree order, which is how the wheel order above
     * is obtained.
     */
    private fun pickers(v: View): List<NumberPicker> = when (v) {
        is NumberPicker -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun readingsRowOpensItsReadingsAndTheirDetails() {
        val a = mangsir2083()
        click(a, R.id.rLMeterReading)
        // Row 0, All Readings, lists three readings of 150.0, 1300.0 and 190.0, which sum to the
        // summary's 1640.0.
        val b = open(a, R.id.rVMeterReading, 0)
        assertEquals(listOf("Hari Prasad Koirala", "Rs. 150.0", "1003", "View", "Sita Gurung", "Rs. 1300.0", "1002", "View",
            "Hari Prasad Koirala", "Rs. 190.0", "1003", "View"), shown(b, R.id.rVReadingDetails))
        // Row 1's details carry the old id, customer number, zone, ward, year, month name, amount
        // and status.
        assertTrue(details(b, R.id.rVReadingDetails, 1).containsAll(listOf(
            "Sita Gurung", "L-0102", "1002", "South", "7", "2083", "Mangsir", "Rs. 1300.0", "House Locked")))
    }

    @Test
    fun meterStatusRowOpensTheReadingsOfThatStatus() {
        val a = mangsir2083()
        click(a, R.id.rLReadingStatus)
        // Row 1 is House Locked, with its one reading of 1300.0.
        val b = open(a, R.id.rVMeterReadingStatus, 1)
        assertEquals(listOf("Sita Gurung", "Rs. 1300.0", "1002", "View"), shown(b, R.id.rVMeterReadingDetails))
        assertTrue(details(b, R.id.rVMeterReadingDetails, 0).containsAll(listOf("L-0102", "Mangsir", "House Locked")))
    }

    @Test
    fun customerRowOpensTheCustomersBehindIt() {
        val a = mangsir2083()
        click(a, R.id.rLCustomer)
        // Row 0 is New Connections: 1500.0 + 3000.0 = 4500.0, the summary's amount.
        val b = open(a, R.id.rVCustomer, 0)
        assertEquals(listOf("Ram Bahadur Thapa", "Rs. 1500.0", "1001", "View", "Sita Gurung", "Rs. 3000.0", "1002", "View"),
            shown(b, R.id.rVCustomerDetails))
        assertTrue(details(b, R.id.rVCustomerDetails, 1).containsAll(listOf("Sita Gurung", "L-0102", "1002", "South", "7", "Commercial", "Rs. 3000.0")))
    }

    @Test
    fun emptyBreakdownShowsNoDataAndRefusalShowsTheServersMessage() {
        val a = mangsir2083()
        click(a, R.id.rLMeterReading)
        // Row 2 is Self Readings, with count 0, so its breakdown shows the no-data view.
        val none = open(a, R.id.rVMeterReading, 2)
        waitUntil { none.findViewById<View>(R.id.lLNoData).isShown }

        // The dto carries only a status and no dates, so the server refuses it and its message
        // must reach a dialog.
        val dto = MeterReadingStatusDTO().apply { statusType = "Normal"; statusId = 1 }
        Robolectric.buildActivity(MeterReadingStatusActivity::class.java, Intent().putExtra("dto", dto)).setup()
        waitUntil { "fromDate is required" in latestDialogTexts() }

        // Replaces the collection summary route with a reply of successCode 0 and a message, so
        // the dashboard built next gets a refusal.
        server.route("POST", "/admin/collectionSummary") {
            JsonObject().apply { addProperty("successCode", 0); addProperty("message", "Collections are being closed") }
        }
        val refused = dashboard()
        waitUntil { "Collections are being closed" in latestDialogTexts() }
        // After a refusal, the progress overlay is gone and the activity view stays visible.
        assertEquals(View.GONE, refused.findViewById<View>(R.id.progressOverlay).visibility)
        assertEquals(View.VISIBLE, refused.findViewById<View>(R.id.sVActivity).visibility)
    }
}
