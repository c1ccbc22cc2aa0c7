/*
 * Shows a breakdown of collections for one payment-mode summary row passed in by the launching
 * intent. getIntentData copies the date range and the fields of an AdminDashboardDTO into this
 * activity's fields. The payment mode also becomes the toolbar title, so getIntentData must run
 * before initToolbar and getCollectionDetails. getCollectionDetails sends those fields back as a
 * nested summary object together with orgId, fromDate and toDate. The reply's breakdownList
 * becomes CollectionBreakDownDTO rows for a CollectionSummaryBreakDownAdapter. The progress
 * overlay is hidden by the error listener, by the failure-code and parse-error branches, or at the
 * end of populateBreakdownList.
 */
package com.example.habib.metermarkcustomer.admin.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.BuildConfig
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.adapters.CollectionSummaryBreakDownAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.AdminDashboardDTO
import com.example.habib.metermarkcustomer.admin.modelClass.CollectionBreakDownDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CollectionSummaryDetailsActivity : AppCompatActivity() {
    /**
     * startDate and endDate come from the intent extras and are sent unchanged as fromDate and
     * toDate, so their format is whatever the caller supplied.
     */
    var startDate: String? = null
    var endDate: String? = null
    /**
     * These six fields mirror the AdminDashboardDTO passed in and are copied key for key into the
     * summary object of the request.
     */
    var paymentMode: String? = null
    var count: Int = 0
    var amount: Double = 0.0
    var isDeleted: Boolean = false
    var paymentModeInDb: String? = null
    var cashBank: String? = null

    private lateinit var requestQueue: RequestQueue
    private lateinit var gson: Gson

    /**
     * Only successCode 1 reads breakdownList. On success the overlay stays visible here, because
     * populateBreakdownList hides it.
     */
    private val collectionBreakdownResponse = Response.Listener<JSONObject> {
        println("response:: $it")
        try {
            if (it.getInt("successCode") == 1) {
                println("customerSummary:::: ${it.getJSONArray("breakdownList")}")
                populateBreakdownList(it.getJSONArray("breakdownList"))
            } else {
                findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
                AppUtils.showAlertBox(
                    this,
                    "Error!",
                    it.getString("message")
                )
            }
        } catch (e: JSONException) {
            findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * Volley failures hide the overlay and log the error, with no alert to the user.
     */
    private val activityErrorResponse = Response.ErrorListener {
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
        it.printStackTrace()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.collection_summary_dashboard_details)
        getIntentData()
        initToolbar()
        init()
        getCollectionDetails()
    }

    private fun getIntentData() {
        startDate = intent.getStringExtra("startDate")
        endDate = intent.getStringExtra("endDate")
        // The activity must be started with a dto extra of type AdminDashboardDTO. The safe cast
        // gives null otherwise, and the !! on count then throws. After that line, data is
        // smart-cast to non-null for the remaining reads.
        val data = intent.getSerializableExtra("dto") as? AdminDashboardDTO
        println("data::: $data")
        println("deleted::: ${data?.deleted}")
        paymentMode = data?.paymentMode
        count = data?.count!!
        amount = data.amount
        isDeleted = data.deleted
        paymentModeInDb = data.paymentModeInDb
        cashBank = data.cashBank
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Depends on paymentMode having been read by getIntentData, which onCreate calls first.
        supportActionBar!!.title = paymentMode
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return true
    }

    private fun init() {
        findViewById<RecyclerView>(R.id.rVCollectionSummaryDetails).layoutManager =
            LinearLayoutManager(this)
        requestQueue = Volley.newRequestQueue(this)
        gson = Gson()
    }

    private fun getCollectionDetails() {
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.VISIBLE
        val postObj = JSONObject()
        // Example: a row with count 4 and amount 1200.0 becomes a summary holding count 4, amount
        // 1200.0, the deleted flag and the three strings, nested under postObj beside the dates.
        // org.json removes a key when put is given null, so any null string field is left out of
        // the body.
        val summaryObj = JSONObject()
        try {
            summaryObj.put("paymentMode", paymentMode)
            summaryObj.put("count", count)
            summaryObj.put("amount", amount)
            summaryObj.put("deleted", isDeleted)
            summaryObj.put("paymentModeInDb", paymentModeInDb)
            summaryObj.put("cashBank", cashBank)

            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            postObj.put("fromDate", startDate)
            postObj.put("toDate", endDate)
            postObj.put("summary", summaryObj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        println("postObj::: $postObj")
        val url =
            "https://billing.example/TariffSystem-web/webresources/admin/collectionBreakdown"
        println("url:: $url")
        val request = APIRequest(
            this,
            Request.Method.POST,
            url,
            false,
            postObj,
            collectionBreakdownResponse,
            activityErrorResponse
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun populateBreakdownList(jsonArray: JSONArray) {
        val list =
            mutableListOf<CollectionBreakDownDTO>()
        // With no entries no adapter is set and lLNoData is shown. In both cases the overlay is
        // hidden at the end.
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                list.add(
                    gson.fromJson(
                        jsonArray.getJSONObject(i).toString(),
                        CollectionBreakDownDTO::class.java
                    )
                )
            }
            val collectionSummaryBreakdownAdapter = CollectionSummaryBreakDownAdapter(
                this,
                list
            )
            findViewById<RecyclerView>(R.id.rVCollectionSummaryDetails).adapter =
                collectionSummaryBreakdownAdapter
        } else {
            findViewById<LinearLayout>(R.id.lLNoData).visibility = View.VISIBLE
        }
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers, so queued requests are not processed once the activity is
        // destroyed.
        requestQueue.stop()
        super.onDestroy()
    }
}
