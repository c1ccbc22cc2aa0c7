/*
 * Shows every pair of customer type and tap size with its tariff, fed from TariffDetailsVM. The
 * activity only observes: the loading flag toggles the overlay, an error message shows an alert,
 * and each database emission replaces the contents of the list the adapter holds. Getting the view
 * model here starts its fetches the first time; a recreated activity gets the same instance back
 * and does not fetch again.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.CustomerTypeAndTapSize
import kotlinx.android.synthetic.main.activity_water_tariff.*

/** The tariff of every customer type and tap size, under the meter calculator. */
class WaterTariffActivity : AppCompatActivity() {

    // The same list instance as the adapter's; it is cleared and refilled, never reassigned.
    private val tariffList = mutableListOf<CustomerTypeAndTapSize>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_tariff)
        setSupportActionBar(toolbar)
        title = "Water Tariff"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rvTariff.layoutManager = LinearLayoutManager(this)
        rvTariff.adapter = TariffCustomerTypeAdapter(tariffList)
        val tariffDetailsVM = ViewModelProvider(this).get(TariffDetailsVM::class.java)
        tariffDetailsVM.isLoading.nonNullObserve(this) {
            progressOverlay.visibility = if (it) View.VISIBLE else View.GONE
        }
        tariffDetailsVM.errorMessage.nonNullObserve(this) { AppUtils.showAlertBox(this, "Error!", it) }
        // Each emission carries the whole table, so clearing first keeps rows from being
        // duplicated.
        tariffDetailsVM.allTariffDetailsLiveData.nonNullObserve(this) {
            tariffList.clear()
            tariffList.addAll(it)
            rvTariff.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }
}
