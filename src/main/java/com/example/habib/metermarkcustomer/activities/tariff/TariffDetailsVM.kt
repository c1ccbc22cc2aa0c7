/*
 * Loads tariff data for the tariff screens and computes bills. On creation it shows any cached
 * customer types and tap sizes at once, then fetches fresh ones. Only after that does it fetch all
 * tariff details, which it writes to the database in one transaction on an IO thread; screens
 * observe the database, not the response. tariffAmount turns a list of slabs and a unit count into
 * an amount for calculateReading and the range dialog. A failure in either fetch ends loading and
 * posts its message.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.BuildConfig
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.APIs
import com.example.habib.metermarkcustomer.appUtils.AppText
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.example.habib.metermarkcustomer.db.entities.CustomerTypeAndTapSize
import com.example.habib.metermarkcustomer.db.entities.TariffDetail
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/** A customer type or a tap size, shown as a chip. */
class TariffParam(val id: Int, val displayValue: String)

/** The amount for [units]: every slab that [units] reaches charges its rate for the units falling in it. */
fun tariffAmount(slabs: List<TariffDetail>, units: Long): Double =
    slabs.sumOf { (minOf(units, it.toUnit ?: units) - it.fromUnit).coerceAtLeast(0) * it.rate }

class TariffDetailsVM(application: Application) : AndroidViewModel(application) {

    /**
     * Built on the application context so it outlives any single screen; it is stopped in
     * onCleared.
     */
    private val requestQueue = Volley.newRequestQueue(application)
    private val db = MainDatabase.getDatabase(application)
    private val preferences = PreferenceManager.getDefaultSharedPreferences(application)

    val isLoading = MutableLiveData(true)
    val errorMessage = MutableLiveData<String>()
    val customerTypeLiveData = MutableLiveData<List<TariffParam>>()
    val tapSizeLiveData = MutableLiveData<List<TariffParam>>()
    val tariffCalcResultLiveData = MutableLiveData<Double>()
    /**
     * A Room query LiveData, so it emits again after the transaction below rewrites the tables.
     */
    val allTariffDetailsLiveData = db.tariffDao().getAllTariffDetails()

    /** The rows of the chosen pair, read by the calculation and the range dialog. */
    val tariffJoinedParams = mutableListOf<TariffDetail>()

    init {
        val cached = preferences.getString(AppText.tariffParams, null)
        // Cached params from an earlier run fill the chips at once, before the network answers.
        cached?.let { showParams(JSONObject(it)) }
        fetch(APIs.tariff_params + BuildConfig.ORGANIZATION_ID) { params ->
            if (params.toString() != cached) {
                preferences.edit().putString(AppText.tariffParams, params.toString()).apply()
                showParams(params)
            }
            // Details are requested only after the params succeed, so a params failure also skips
            // the details.
            fetch(APIs.tariffDetails) {
                // Loading ends when the response arrives, before the database write below has
                // finished.
                isLoading.value = false
                val pairs = Gson().fromJson(
                    it.getJSONArray(AppText.customerTapType).toString(), Array<CustomerTypeAndTapSize>::class.java
                ).toList()
                viewModelScope.launch(Dispatchers.IO) {
                    // Clearing and inserting in one transaction keeps observers from seeing the
                    // empty tables in between.
                    db.runInTransaction {
                        db.tariffDao().apply {
                            clearTariffDetails()
                            clearCustomerTapTypes()
                            insertCustomerTapTypes(pairs)
                            // Each pair carries its own slab rows; they are flattened into one
                            // insert.
                            insertTariffDetails(pairs.flatMap { pair -> pair.allTariffDetails })
                        }
                    }
                }
            }
        }
    }

    private fun showParams(params: JSONObject) {
        customerTypeLiveData.value = paramList(params, "customerTypes")
        tapSizeLiveData.value = paramList(params, "tapSizes")
    }

    private fun paramList(params: JSONObject, key: String) =
        Gson().fromJson(params.getJSONArray(key).toString(), Array<TariffParam>::class.java).toList()

    private fun fetch(url: String, onSuccess: (JSONObject) -> Unit) {
        val request = APIRequest(getApplication(), Request.Method.GET, url, false, Response.Listener {
            // optInt gives 0 when status is missing, so such a response fails with optString's
            // empty message.
            if (it.optInt(AppText.status) == 1) onSuccess(it) else fail(it.optString(AppText.message))
        }, Response.ErrorListener { fail(AppUtils.errorListener(it)) })
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun fail(message: String) {
        isLoading.value = false
        errorMessage.value = message
    }

    /**
     * Returns a new Room query for the given pair each time it is called.
     */
    fun loadTariffDetails(customerTypeId: Int, tapSizeId: Int): LiveData<List<TariffDetail>> =
        db.tariffDao().getTariffDetails(customerTypeId, tapSizeId)

    /**
     * Uses whatever tariffJoinedParams holds at call time, so an empty list gives 0.0. Example:
     * with slabs 0 to 10 at 5 and 10 to open at 8, 25 units give 10 × 5 + 15 × 8 = 170, and 5
     * units give 5 × 5 = 25, because the second slab's 5 − 10 is clamped to 0.
     */
    fun calculateReading(units: Long) {
        tariffCalcResultLiveData.value = tariffAmount(tariffJoinedParams, units)
    }

    override fun onCleared() {
        // Stops the view model's own queue when the view model is discarded.
        requestQueue.stop()
    }
}
