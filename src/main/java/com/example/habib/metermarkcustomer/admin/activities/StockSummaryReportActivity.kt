/*
 * Loads today's closing stock summary for the organisation and lists it. onCreate sets the
 * toolbar, then init creates the Volley queue, Gson and the layout manager, all of which must
 * exist before getStockReport queues its POST. The body carries the organisation id and the
 * current date. The success listener passes "closingStockList" to populateClosingStockList, which
 * maps each element to a ClosingStockDTO and binds a ClosingStockAdapter, or reveals the empty
 * view. The overlay shown before sending is hidden on every reply path.
 */
package com.example.habib.metermarkcustomer.admin.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.BuildConfig
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.adapters.ClosingStockAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.ClosingStockDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_stock_summary_report.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StockSummaryReportActivity : AppCompatActivity() {

    private lateinit var requestQueue: RequestQueue
    private lateinit var gson: Gson

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_summary_report)
        initToolbar()
        init()
        getStockReport()
    }

    private fun initToolbar() {
        // The toolbar must become the support action bar before supportActionBar is read, or the
        // !! throws.
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            title = "Stock Report"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Only Up has an action, but every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    private fun init() {
        requestQueue = Volley.newRequestQueue(this)
        gson = Gson()
        rVStockSummary.layoutManager = LinearLayoutManager(this)
    }

    private fun getStockReport() {
        // The pattern "yyyy-M-dd" pads the day to two digits but writes months below ten as one
        // digit, and the server receives exactly that string as fromDate.
        val formatter = SimpleDateFormat("yyyy-M-dd")
        // Date() takes the device's current time, and the formatter renders it in the default time
        // zone.
        val date = Date()
        val currentDate = formatter.format(date)

        val postObj = JSONObject()
        try {
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            postObj.put("fromDate", currentDate)

        } catch (error: JSONException) {
            error.printStackTrace()
        }
        println("postObj::: $postObj")
        println("url:: " + "https://tariff-server.example/WaterTariffSystem-web/webresources/admin/closingStockSummary")
        // The overlay stays visible until a listener or populateClosingStockList hides it.
        progressOverlay.visibility = View.VISIBLE

        val apiRequests = APIRequest(
                this,
                Request.Method.POST,
                "https://tariff-server.example/WaterTariffSystem-web/webresources/admin/closingStockSummary",
                false,
                postObj,
                stockSummaryReportResponse, activityErrorResponse
        )
        AppUtils.customizeRequest(apiRequests)
        requestQueue.add(apiRequests)

    }

    /**
     * A successCode of 1 means "closingStockList" holds the rows, and any other code shows the
     * server's "message". A missing key throws JSONException, which is logged and hides the
     * overlay.
     */
    private val stockSummaryReportResponse = Response.Listener<JSONObject> { response ->
        println("response:: $response")
        try {
            when (response.getInt("successCode")) {
                1 -> {
                    val closingStockJsonArray = response.getJSONArray("closingStockList")
                    populateClosingStockList(closingStockJsonArray)
                }
                else -> {
                    progressOverlay.visibility = View.GONE
                    AppUtils.showAlertBox(this, "Error!", response.getString("message"))
                }
            }
        } catch (error: JSONException) {
            progressOverlay.visibility = View.GONE
            error.printStackTrace()
        }
    }

    /**
     * Handles network or HTTP failures by hiding the overlay and logging, with no alert, so the
     * list stays blank.
     */
    private val activityErrorResponse = Response.ErrorListener { error ->
        progressOverlay.visibility = View.GONE
        error.printStackTrace()
    }

    private fun populateClosingStockList(array: JSONArray) {
        val closingReportList: ArrayList<ClosingStockDTO> = ArrayList()
        // An empty array binds no adapter and shows lLNoData; either branch then hides the
        // overlay.
        if (array.length() > 0) {
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                // Each element is re-serialised and mapped by Gson onto ClosingStockDTO. A
                // non-object element throws JSONException, which the success listener catches.
                val data = gson.fromJson(obj.toString(), ClosingStockDTO::class.java)
                closingReportList.add(data)
            }
            val adapter = ClosingStockAdapter(this, closingReportList)
            rVStockSummary.adapter = adapter
        } else {
            lLNoData.visibility = View.VISIBLE
        }
        progressOverlay.visibility = View.GONE

    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so pending requests are not processed once the
        // activity is destroyed.
        requestQueue.stop()
        super.onDestroy()
    }
}
