/*
 * Shows the breakdown behind one reading-summary entry chosen on an earlier screen. The intent
 * supplies a date range and a serialised ReadingSummaryDTO, and getIntentData copies its label,
 * count, base amount and action type into fields. The label becomes the toolbar title, and all
 * four values form the "readingSummary" part of the POST body. Order in onCreate matters: intent
 * data must be read before the toolbar uses label, and init must create the queue before
 * getReadingDetails adds to it. The reply goes through readingBreakdownResponse into
 * populateReadingBreakdownList, which fills the RecyclerView or shows the empty view.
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
import com.example.habib.metermarkcustomer.admin.adapters.ReadingBreakDownAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.ReadingBreakDownDTO
import com.example.habib.metermarkcustomer.admin.modelClass.ReadingSummaryDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_reading_details.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReadingDetailsActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue
    private lateinit var gson: Gson
    /**
     * Set only in getIntentData; the fields below copy its values so the request body is built
     * from them rather than from data.
     */
    var data: ReadingSummaryDTO? = null
    var startDate: String? = null
    var endDate: String? = null
    var label: String? = null
    var count: Int = 0
    var baseAmount: Double = 0.0
    var actionType: String? = null
    var test: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reading_details)
        getIntentData()
        initToolbar()
        init()
        getReadingDetails()
    }

    private fun getIntentData() {
        // Gson is created here rather than in init, and it is ready before any reply can be
        // parsed.
        gson = Gson()
        startDate = intent.getStringExtra("startDate")
        endDate = intent.getStringExtra("endDate")
        // The cast accepts null, so a missing "dto" extra reaches the next lines as null.
        data = intent.getSerializableExtra("dto") as ReadingSummaryDTO?
        label = data?.label
        // If data is null, !! throws a NullPointerException here, so this screen cannot start
        // without the "dto" extra.
        count = data?.count!!
        baseAmount = data?.baseAmount!!
        actionType = data?.actionType

    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            // This reads label, so getIntentData must already have run.
            title = label
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    private fun init() {
        rVReadingDetails.layoutManager = LinearLayoutManager(this)
        requestQueue = Volley.newRequestQueue(this)

    }

    private fun getReadingDetails() {
        progressOverlay.visibility = View.VISIBLE
        // The body nests the summary under a key beside the dates, as {"orgId": …, "fromDate":
        // startDate, "toDate": endDate, "readingSummary": {"label": …, "count": …, "baseAmount":
        // …, "actionType": …}}.
        val postObj = JSONObject()
        val readingObj = JSONObject()

        try {
            // With org.json, putting a null value removes the key instead of writing JSON null, so
            // a null label, action type or date is simply absent from the body.
            readingObj.put("label", label)
            readingObj.put("count", count)
            readingObj.put("baseAmount", baseAmount)
            readingObj.put("actionType", actionType)
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            postObj.put("fromDate", startDate)
            postObj.put("toDate", endDate)
            postObj.put("readingSummary", readingObj)
        } catch (error: JSONException) {
            error.printStackTrace()
        }
        println("postObj::: $postObj")
        println("url:: " + "https://tariff-server.example/WaterTariffSystem-web/webresources/admin/readingsBreakdown")


        val apiRequests = APIRequest(
                this,
                Request.Method.POST,
                "https://tariff-server.example/WaterTariffSystem-web/webresources/admin/readingsBreakdown",
                false,
                postObj,
                readingBreakdownResponse, activityErrorResponse
        )
        AppUtils.customizeRequest(apiRequests)
        requestQueue.add(apiRequests)
    }

    /**
     * Being a property, this listener is initialised when the activity is constructed, before
     * onCreate. A successCode of 1 leads to parsing "readingsBreakdownList", and any other code
     * shows the server's "message". A JSONException from a missing key hides the overlay and is
     * logged.
     */
    private val readingBreakdownResponse = Response.Listener<JSONObject> { response ->
        println("response:: $response")
        try {
            when (response.getInt("successCode")) {
                1 -> {
                    val readingBreakdown = response.getJSONArray("readingsBreakdownList")
                    println("customerSummary:::: $readingBreakdown")
                    val readingBreakdownJsonArray = response.getJSONArray("readingsBreakdownList")
                    populateReadingBreakdownList(readingBreakdownJsonArray)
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
     * Handles network or HTTP failures by hiding the overlay and logging, without any alert.
     */
    private val activityErrorResponse = Response.ErrorListener { error ->
        progressOverlay.visibility = View.GONE
        error.printStackTrace()
    }

    private fun populateReadingBreakdownList(jsonArray: JSONArray) {
        val readingBreakdownDetailsList: ArrayList<ReadingBreakDownDTO> = ArrayList()
        // An empty array binds no adapter and reveals lLNoData; both branches then fall through to
        // hide the overlay.
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                val readingBreakdownObj = jsonArray.getJSONObject(i)
                // Each element is mapped by Gson onto ReadingBreakDownDTO. A non-object element
                // throws JSONException, which the success listener catches.
                val readingBreakdownData = gson.fromJson(readingBreakdownObj.toString(), ReadingBreakDownDTO::class.java)
                readingBreakdownDetailsList.add(readingBreakdownData)
            }
            val adapter = ReadingBreakDownAdapter(this, readingBreakdownDetailsList)
            rVReadingDetails.adapter = adapter
        } else {
            lLNoData.visibility = View.VISIBLE
        }
        progressOverlay.visibility = View.GONE

    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so pending requests are not processed after
        // the screen closes.
        requestQueue.stop()
        super.onDestroy()
    }
}
