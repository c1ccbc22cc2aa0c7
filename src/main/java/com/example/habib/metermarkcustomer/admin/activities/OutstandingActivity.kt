/*
 * Fetches the organisation's outstanding balance summary from the admin server and lists it in a
 * RecyclerView. onCreate sets up the toolbar. It then creates the Volley queue, Gson and the
 * layout manager, and only after that posts the request, because the queue must exist first. The
 * success listener hands the reply array to populateOutstandingList, which maps each element to an
 * OutstandingDTO and binds an adapter, or shows the empty view. The progress overlay appears
 * before sending, and every reply path, success or failure, hides it again.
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
import com.example.habib.metermarkcustomer.admin.adapters.OutstandingAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.OutstandingDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_outstanding.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OutstandingActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue
    private lateinit var gson: Gson
    private var adapter: OutstandingAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outstanding)
        initToolbar()
        init()
        getOutstandingBalance()
    }

    private fun initToolbar() {
        // The toolbar must be installed as the support action bar before supportActionBar is read;
        // otherwise it is null and the !! throws.
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            title = "Outstanding Balance"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    /**
     * Only the Up arrow has an action, yet returning true marks every selected item as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    private fun init() {
        // The queue is created per activity and stopped in onDestroy, so its lifetime matches this
        // screen.
        requestQueue = Volley.newRequestQueue(this)
        gson = Gson()
        rVOutstandingBalance.layoutManager = LinearLayoutManager(this)
    }

    private fun getOutstandingBalance() {
        val postObj = JSONObject()
        try {
            // A JSONException here is only logged, and the request is still sent with the object
            // as built.
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)

        } catch (error: JSONException) {
            error.printStackTrace()
        }
        println("postObj::: $postObj")
        println("url:: " + "https://tariff-server.example/WaterTariffSystem-web/webresources/admin/outstandingSummary")

        // The overlay covers the list until one of the listeners, or populateOutstandingList,
        // hides it again.
        progressOverlay.visibility = View.VISIBLE
        val apiRequests = APIRequest(
                this,
                Request.Method.POST,
                "https://tariff-server.example/WaterTariffSystem-web/webresources/admin/outstandingSummary",
                false,
                postObj,
                outstandingReportResponse, activityErrorResponse
        )
        AppUtils.customizeRequest(apiRequests)
        requestQueue.add(apiRequests)
    }

    /**
     * Declared as a property, so the listener exists before onCreate runs. A successCode of 1
     * means "outstandingList" holds the rows, and any other code shows the server's "message". A
     * missing key throws JSONException, which is logged and hides the overlay.
     */
    private val outstandingReportResponse = Response.Listener<JSONObject> { response ->
        println("response:: $response")
        try {
            when (response.getInt("successCode")) {
                1 -> {
                    val outstandingJsonArray = response.getJSONArray("outstandingList")
                    populateOutstandingList(outstandingJsonArray)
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
     * Called by Volley for network or HTTP failures; it hides the overlay and logs the error
     * without showing an alert, so the list stays blank.
     */
    private val activityErrorResponse = Response.ErrorListener { error ->
        progressOverlay.visibility = View.GONE
        error.printStackTrace()
    }

    private fun populateOutstandingList(jsonArray: JSONArray) {
        val outstandingReportDetailsList = ArrayList<OutstandingDTO>()
        // An empty array, as in "outstandingList": [], binds no adapter and reveals lLNoData
        // instead.
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                val ledgerObj = jsonArray.getJSONObject(i)
                // Each element is re-serialised to text and mapped by Gson onto OutstandingDTO. A
                // non-object element makes getJSONObject throw JSONException, which the success
                // listener's catch handles.
                val outstandingReportData = gson.fromJson(ledgerObj.toString(), OutstandingDTO::class.java)
                outstandingReportDetailsList.add(outstandingReportData)
            }
            adapter = OutstandingAdapter(this, outstandingReportDetailsList, outstandingReportDetailsList)
            rVOutstandingBalance.adapter = adapter
            progressOverlay.visibility = View.GONE
        } else {
            lLNoData.visibility = View.VISIBLE
            progressOverlay.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the screen closes.
        requestQueue.stop()
        super.onDestroy()
    }
}
