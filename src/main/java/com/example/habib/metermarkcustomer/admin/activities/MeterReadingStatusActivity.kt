/*
 * Shows the breakdown of meter readings for one reading status picked on an earlier screen.
 * onCreate reads the date range and a MeterReadingStatusDTO from the intent, titles the toolbar
 * with the status type, prepares the list and a Volley queue, then posts one request whose body
 * repeats the summary's fields with orgId and the dates. The answer's readingsBreakdownList is
 * parsed with Gson into rows for MeterReadingBreakDownAdapter. The call order in onCreate matters:
 * getIntentData must create gson and fill the fields before getDetails builds the body, and init
 * must create requestQueue before getDetails adds to it.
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
import com.example.habib.metermarkcustomer.admin.adapters.MeterReadingBreakDownAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.MeterReadingBreakDownDTO
import com.example.habib.metermarkcustomer.admin.modelClass.MeterReadingStatusDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_meter_reading_status.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MeterReadingStatusActivity : AppCompatActivity() {

    var startDate: String? = null
    var endDate: String? = null
    var statusId = 0
    var statusType: String? = null
    var count: Int = 0
    var baseAmount: Double = 0.0

    var test: String? = null
    var data: MeterReadingStatusDTO? = null
    private lateinit var gson: Gson

    private lateinit var requestQueue: RequestQueue


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_reading_status)

        getIntentData()
        initToolbar()
        init()
        getDetails()
    }

    /*
* This method is used to get data from intent
* */
    private fun getIntentData() {
        gson = Gson()
        startDate = intent.getStringExtra("startDate")
        endDate = intent.getStringExtra("endDate")
        data = intent.getSerializableExtra("dto") as MeterReadingStatusDTO?

        statusType = data?.statusType
        // Each !! throws a NullPointerException when the "dto" extra is absent or that field is
        // null, which ends onCreate before any request is sent.
        count = data?.count!!
        baseAmount = data?.baseAmount!!
        statusId = data?.statusId!!
    }

    /*
    * This method is used to initialize toolbar
    * */
    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(statusType)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so all menu items count as handled, but only the home arrow
        // navigates back.
        return true
    }

    /*
    * This method is used to initialize the list view and the request queue
    * */
    private fun init() {
        rVMeterReadingDetails!!.setLayoutManager(LinearLayoutManager(this))

        // The queue belongs to this activity alone and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this)

    }

    /*
    * This method is used to send request for meter reading breakdown data
    * */
    private fun getDetails() {
        progressOverlay.visibility = View.VISIBLE

        val postObj = JSONObject()
        val meterStatusObj = JSONObject()
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were put before the failure.
        try {
            meterStatusObj.put("statusType", statusType)
            meterStatusObj.put("count", count)
            meterStatusObj.put("baseAmount", baseAmount)
            meterStatusObj.put("statusId", statusId)

            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            postObj.put("fromDate", startDate)
            postObj.put("toDate", endDate)
            postObj.put("meterStatusSummary", meterStatusObj)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        println("postObj::: $postObj")

        val url = "https://billing.example/WaterTariffSystem-web/webresources/admin/meterStatusBreakdown"
        println("url:: $url")

        //        POST REQUEST FOR BREAKDOWN DATA
        // Both listeners are initialized with the object, so they are set before this call.
        val activityRequest: Request<*> = APIRequest(
            this, Request.Method.POST, url, false, postObj,
            meterReadingBreakdownResponse, activityErrorResponse
        )
        AppUtils.customizeRequest(activityRequest)
        requestQueue.add(activityRequest)

    }

    /*
* This is the response method for meter reading breakdown
* */
    private val meterReadingBreakdownResponse = Response.Listener<JSONObject> { response ->

        println("response:: $response")

        try {
            val successCode = response.getInt("successCode")
            // Any successCode other than 1 hides the overlay and shows the server's message; a
            // missing successCode or message throws instead and lands in the catch, which hides
            // the overlay with no alert.
            if (successCode == 1) {

                println("customerSummary:::: " + response.getJSONArray("readingsBreakdownList"))
                // A missing readingsBreakdownList key throws here, so the catch below hides the
                // overlay and nothing is listed.
                val readingBreakDownList = response.getJSONArray("readingsBreakdownList")
                populateReadingBreakDown(readingBreakDownList)

            } else {
                progressOverlay.visibility = View.GONE
                val message = response.getString("message")
                AppUtils.showAlertBox(this@MeterReadingStatusActivity, "Error!", message)
            }
        } catch (e: JSONException) {
            progressOverlay.visibility = View.GONE
            e.printStackTrace()
        }
    }

    /*
    * This is the error response method
    * */
    private val activityErrorResponse = Response.ErrorListener { error ->
        progressOverlay.visibility = View.GONE
        // Network and HTTP failures only hide the overlay and print the error; the user sees an
        // empty screen without the no-data panel.
        error.printStackTrace()
    }

    /*
* This method is used to populate the Meter Reading Details list view
* */
    private fun populateReadingBreakDown(readingBreakdownList: JSONArray) {
//        CREATING A NEW ARRAY LIST OF BREAKDOWN ITEMS
        val meterReadingList: ArrayList<MeterReadingBreakDownDTO> = ArrayList()
//        CHECKING FOR THE SIZE OF THE JSON ARRAY
        if (readingBreakdownList.length() > 0) {
//            TRAVERSING THROUGH THE JSON ARRAY
            for (i in 0 until readingBreakdownList.length()) {
                // A non-object element throws JSONException, which propagates to the catch in
                // meterReadingBreakdownResponse, so the overlay is still hidden.
                val meterReadingObj = readingBreakdownList.getJSONObject(i)
                // Gson fills fields by matching JSON key names, ignores unknown keys and leaves
                // fields without a key at their defaults.
                val meterReadingBreakDownDTO =
                    gson.fromJson(meterReadingObj.toString(), MeterReadingBreakDownDTO::class.java)

                meterReadingList.add(meterReadingBreakDownDTO)
            }

            val adapter = MeterReadingBreakDownAdapter(
                this@MeterReadingStatusActivity,
                meterReadingList
            )
            rVMeterReadingDetails!!.adapter = adapter

        } else {
            // An empty array shows the no-data panel and leaves the list without an adapter.
            lLNoData.visibility = View.VISIBLE
        }
        // Runs after both branches, so the overlay goes away whether rows were shown or the empty
        // panel was.
        progressOverlay.visibility = View.GONE
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers before the activity is destroyed.
        requestQueue.stop()
        super.onDestroy()
    }
}
