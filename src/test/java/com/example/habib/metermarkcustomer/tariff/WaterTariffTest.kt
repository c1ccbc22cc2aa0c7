/*
 * A Robolectric test drives the water tariff screen: the downloaded rows, choosing a customer type
 * and tap size, rejected unit input, one calculation, the range dialog, and the no-setup message
 * for a pair without rows. It also checks that a second tariff download leaves the chosen pair
 * usable. A plain unit test traces tariffAmount over three slabs, where each unit is charged at
 * the rate of the slab it falls in. The screen test depends on chip order of events: calculate is
 * enabled only once both chips name a pair that has rows.
 */
package com.example.habib.metermarkcustomer.tariff

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.StandInTest
import com.example.habib.metermarkcustomer.activities.tariff.TariffDetailsVM
import com.example.habib.metermarkcustomer.activities.tariff.WaterTariffActivity
import com.example.habib.metermarkcustomer.activities.tariff.tariffAmount
import com.example.habib.metermarkcustomer.db.entities.TariffDetail
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class WaterTariffTest : StandInTest() {

    @Test
    fun tariffScreenListsAndCalculates() {
        val activity = Robolectric.buildActivity(WaterTariffActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvTariff)
        waitUntil { texts(list).contains("Domestic - 1/2 inch") }
        // A tariff row's description lists one line per slab, with a trailing newline after the
        // last.
        assertTrue(texts(list).contains("Up to 10 units: Rs. 3 per unit\n11 - 30 units: Rs. 5 per unit\nAbove 30 units: Rs. 6 per unit\n"))

        // first() throws NoSuchElementException if no chip has exactly this text, so a misspelt
        // choice fails at once.
        fun choose(group: Int, text: String) = activity.findViewById<ChipGroup>(group).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) }.first { (it as TextView).text == text }.performClick()
        }
        choose(R.id.chipGroupCustomer, "Domestic")
        choose(R.id.chipGroupTap, "1/2 inch")
        val calculate = activity.findViewById<Button>(R.id.buttonCalculate)
        waitUntil { calculate.isEnabled }
        val units = activity.findViewById<TextInputEditText>(R.id.editTextUnits)
        // An empty value, zero and a fraction are all refused with "required".
        for (refused in listOf("", "0", "1.5")) {
            units.setText(refused)
            // Clearing the error before each click keeps the previous refusal's error from
            // satisfying the next check.
            units.error = null
            calculate.performClick()
            assertEquals("required", units.error?.toString())
        }
        units.setText("100")
        calculate.performClick()
        // Reading 100 units: 10 × 3 + 20 × 5 + 70 × 6 = 30 + 100 + 420 = 550.
        assertEquals("550.0", activity.findViewById<TextView>(R.id.textViewAmount).text.toString())

        activity.findViewById<Button>(R.id.btnCalculateRange).performClick()
        // The range dialog covers the ends of the first two slabs: 10 units cost 10 × 3 = 30, and
        // 30 units cost 30 + 20 × 5 = 130.
        waitUntil { latestDialogTexts().containsAll(listOf("For 10 units tariff is Rs. 30.0", "For 30 units tariff is Rs. 130.0")) }

        choose(R.id.chipGroupTap, "1 inch")
        waitUntil { texts(activity.window.decorView).contains("No appropriate setup found.") }
        assertFalse(calculate.isEnabled)

        // Back on 1/2 inch, a new download of the tariff reaches only that pair's rows.
        choose(R.id.chipGroupTap, "1/2 inch")
        waitUntil { calculate.isEnabled }
        // Moving the clock 3 s on lets any delayed message from the earlier 1 inch choice appear
        // before 394 checks that it is absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(texts(activity.window.decorView).contains("No appropriate setup found."))
        // A second view model built on the same application downloads the tariff again; the test
        // waits for its isLoading to become false.
        val download = TariffDetailsVM(activity.application)
        waitUntil { download.isLoading.value == false }
        // The test counts on waitUntil failing when the message never appears within 3000 ms, so
        // isFailure means the new rows did not bring back the no-setup message.
        val stale = runCatching { waitUntil(3_000) { texts(activity.window.decorView).contains("No appropriate setup found.") } }
        assertTrue(stale.isFailure)
        assertTrue(calculate.isEnabled)
        calculate.performClick()
        assertEquals("550.0", activity.findViewById<TextView>(R.id.textViewAmount).text.toString())
    }

    @Test
    fun amountAddsUpTheSlabsTheUnitsReach() {
        // The third slab has null where the others give an upper bound, so it takes every unit
        // above 30.
        val slabs = listOf(
            TariffDetail(1, 1, 0, 10, 3.0, ""), TariffDetail(2, 1, 10, 30, 5.0, ""), TariffDetail(3, 1, 30, null, 6.0, "")
        )
        // 7 units stay in the first slab: 7 × 3 = 21. 10 units fill it exactly: 30. 11 units put
        // one unit in the second slab: 30 + 5 = 35. 100 units give 30 + 100 + 420 = 550.
        assertEquals(21.0, tariffAmount(slabs, 7), 0.0)
        assertEquals(30.0, tariffAmount(slabs, 10), 0.0)
        assertEquals(35.0, tariffAmount(slabs, 11), 0.0)
        assertEquals(550.0, tariffAmount(slabs, 100), 0.0)
    }
}
