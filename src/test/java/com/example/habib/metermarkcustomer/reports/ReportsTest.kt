package com.example.habib.metermarkcustomer.reports

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.StandInTest
import com.example.habib.metermarkcustomer.admin.activities.AdminDashboardActivity
import com.example.habib.metermarkcustomer.admin.activities.AdvancePayableActivity
import com.example.habib.metermarkcustomer.admin.activities.BankBalanceActivity
import com.example.habib.metermarkcustomer.admin.activities.OutstandingActivity
import com.example.habib.metermarkcustomer.admin.activities.StockSummaryReportActivity
import com.example.habib.metermarkcustomer.admin.adapters.OutstandingAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ReportsTest : StandInTest() {
    /** Opens [entry] on the dashboard's financial tab and launches the screen it starts; returns its first [count] rows. */
    private inline fun <reified A : Activity> rows(entry: Int, list: Int, count: Int): List<View> {
        val dashboard = Robolectric.buildActivity(AdminDashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.tVFinancial).performClick()
        dashboard.findViewById<View>(entry).performClick()
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        val rv = Robolectric.buildActivity(A::class.java, intent).setup().get().findViewById<RecyclerView>(list)
        // childCount counts the row views laid out, not adapter items, so count must not exceed
        // the rows the list lays out at once.
        waitUntil { rv.childCount >= count }
        return (0 until count).map { rv.getChildAt(it) }
    }

    @Test
    fun outstandingListsDuesAndDetails() {
        val rows = rows<OutstandingActivity>(R.id.rLDueBalance, R.id.rVOutstandingBalance, 2)
        // A row's texts are the name, old system id, customer number, due amount and the button
        // label, in view order.
        assertEquals(listOf("Ram Bahadur Thapa", "L-0101", "1001", "Rs. 610.0", "View Details"), texts(rows[0]))
        rows[1].findViewById<View>(R.id.btnViewDetails).performClick()
        // The details dialog for the second row gives these 21 texts in order, including the
        // booleans printed as false and true.
        assertEquals(listOf("Sita Gurung", "L-0102", "1002", "2695.0", "75", "145.0", "Kartik 2083 - Mangsir 2083",
            "9841112233", "Bagar Chowk", "27", "South", "7", "150.0", "2", "2750.0", "2", "Rs. 350.0", "false", "true",
            "500.0", "25.0"), latestDialogTexts())
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.iVCancel).performClick()
        // Tapping the cancel icon dismisses the dialog, so isShowing turns false.
        assertFalse(dialog.isShowing)

        val list = rows[0].parent as RecyclerView
        (list.adapter as OutstandingAdapter).filter.filter("sit")
        waitUntil { list.adapter!!.itemCount == 1 && texts(list.getChildAt(0))[0] == "Sita Gurung" }
    }

    @Test
    fun bankBalances() {
        val rows = rows<BankBalanceActivity>(R.id.rLBankBalance, R.id.rVBankBalance, 2)
        // The expected account line has two spaces after the colon, and the comparison is exact.
        assertEquals(listOf("Nepal Bank Ltd", "Account : Water Supply Office", "A/C No :  00100105201", "Rs. 35500.25"), texts(rows[0]))
        // The second bank's balance is negative and expected without the "Rs." prefix the first
        // row shows.
        assertEquals("-500.0", texts(rows[1])[3])
    }

    @Test
    fun advancePayable() {
        val rows = rows<AdvancePayableActivity>(R.id.rLAdvance, R.id.rVAdvancePayable, 1)
        assertEquals(listOf("Sita Gurung", "1002", "L-0102", "South", "7", "350.0"), texts(rows[0]))
    }

    @Test
    fun stockReportCountsMovesUpToToday() {
        val rows = rows<StockSummaryReportActivity>(R.id.rLStock, R.id.rVStockSummary, 2)
        // The last three texts fit quantity × rate = value: 165.0 × 120.0 = 19800.0 here, and 17.0
        // × 1800.0 = 30600.0 in the next row.
        assertEquals(listOf("PVC Pipe 1/2 inch", "PP-12", "Pipes", "PVC", "165.0", "120.0", "19800.0"), texts(rows[0]))
        assertEquals(listOf("17.0", "1800.0", "30600.0"), texts(rows[1]).takeLast(3))
    }

    @Test
    fun emptyReportsShowNoData() {
        // Zeroing every customer's advanceAmount empties the advance report, and the three empty
        // arrays empty the other three reports.
        server.data.getAsJsonArray("customers").forEach { it.asJsonObject.addProperty("advanceAmount", 0.0) }
        listOf("bills", "banks", "stockItems").forEach { server.data.add(it, JsonArray()) }
        for (screen in listOf(OutstandingActivity::class.java, BankBalanceActivity::class.java,
                AdvancePayableActivity::class.java, StockSummaryReportActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            // isShown needs the view and every ancestor to be visible, so the no-data panel must
            // really be on screen.
            waitUntil { activity.findViewById<View>(R.id.lLNoData).isShown }
            assertFalse(activity.findViewById<View>(R.id.progressOverlay).isShown)
        }
    }

    @Test
    fun refusedReportsShowTheServersMessage() {
        for (report in listOf("outstandingSummary", "bankDetailsSummary", "advanceAmountSummary", "closingStockSummary")) {
            // Each report's route is replaced by one answering successCode 0 with a message that
            // names the report.
            server.route("POST", "/admin/$report") {
                JsonObject().apply { addProperty("successCode", 0); addProperty("message", "$report is being closed") }
            }
        }
        for (screen in listOf(OutstandingActivity::class.java, BankBalanceActivity::class.java,
                AdvancePayableActivity::class.java, StockSummaryReportActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            // endsWith matches whichever report's message arrives. isShowing makes the wait need a
            // dialog that is still open.
            waitUntil { latestDialogTexts().any { it.endsWith("is being closed") } && ShadowDialog.getLatestDialog().isShowing }
            assertFalse(activity.findViewById<View>(R.id.progressOverlay).isShown)
            // Dismissing makes the latest dialog stop showing, so the next screen's wait cannot
            // pass on this dialog and needs that screen's own dialog.
            ShadowDialog.getLatestDialog().dismiss()
        }
    }
}
