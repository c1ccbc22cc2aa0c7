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
import com.example.habib.metermarkcustomer.admin.adapters.CustomerBreakDownAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.CustomerBreakDownDTO
import com.example.habib.metermarkcustomer.admin.modelClass.CustomerSummaryDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_customer_details.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CustomerDetailsActivity : AppCompatActivity() {

    private lateinit var requestQueue: RequestQueue
    var startDate: String? = null
    var endDate: String? = null
    var actionType: String? = null
    var count: Int = 0
    var amount: Double = 0.0
    var displayLabel: String? = null

    var test: String? = null
    var data: CustomerSummaryDTO? = null
    private lateinit var gson: Gson

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_details)

        // Order matters. The toolbar title reads displayLabel, which getIntentData sets, and the
        // request needs the queue that init creates, or the lateinit requestQueue throws.
        getIntentData()
        initToolbar()
        init()
        getCustomerDetails()
    }

    /*
    * This method is used to get data from intent
    * */
    private fun getIntentData() {
        gson = Gson()
        startDate = intent.getStringExtra("startDate")
        endDate = intent.getStringExtra("endDate")
        data = intent.getSerializableExtra("dto") as CustomerSummaryDTO?

        displayLabel = data?.displayLabel
        // The caller must pass a "dto" extra with count and amount set. If the extra or either
        // field is null, !! throws and onCreate fails.
        count = data?.count!!
        amount = data?.amount!!
        actionType = data?.actionType
    }

    /*
    * This method is used to initialize toolbar
    * */
    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(displayLabel)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Returns true for every item, so every menu selection counts as handled, not only Up.
        return true
    }

    /*
    * This method is used to initialize the list view and the request queue
    * */

    private fun init() {
        rVCustomerDetails!!.setLayoutManager(LinearLayoutManager(this))

        requestQueue = Volley.newRequestQueue(this)

    }

    /*
* This method is used to send request for customer breakdown data
* */
    private fun getCustomerDetails() {
        // The overlay stays visible until a listener hides it: on a non-1 successCode, on an
        // unreadable answer, on a network error, or after the list is filled.
        progressOverlay.visibility = View.VISIBLE

        val postObj = JSONObject()
        val customerSummaryDetailDTO = JSONObject()
        try {
            customerSummaryDetailDTO.put("displayLabel", displayLabel)
            customerSummaryDetailDTO.put("count", count)
            // put throws JSONException for a NaN or infinite amount. The catch prints it and the
            // request still goes out with the keys added before that point.
            customerSummaryDetailDTO.put("amount", amount)
            customerSummaryDetailDTO.put("actionType", actionType)

            // orgId is sent as a JSON string. If startDate or endDate is null, put removes that
            // key, so the request omits the date.
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            postObj.put("fromDate", startDate)
            postObj.put("toDate", endDate)
            postObj.put("customerSummaryDetailDTO", customerSummaryDetailDTO)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        println("postObj::: $postObj")

        val url = "https://billing.example/WaterTariffSystem-web/webresources/admin/customerBreakdown"
        println("url:: $url")

        //        POST REQUEST FOR BREAKDOWN DATA
        // The listeners are property initializers, so they exist from construction, before
        // onCreate sends this request.
        val activityRequest: Request<*> = APIRequest(
            this, Request.Method.POST, url, false, postObj,
            customerBreakdownResponse, activityErrorResponse
        )
        AppUtils.customizeRequest(activityRequest)
        requestQueue.add(activityRequest)

    }

    /*
* This is the response method for customer breakdown
* */
    private val customerBreakdownResponse = Response.Listener<JSONObject> { response ->

        println("response:: $response")

        try {
            // Only successCode 1 is read as success. Any other value shows the server's "message"
            // in an alert.
            val successCode = response.getInt("successCode")
            if (successCode == 1) {

                //                POPULATING CUSTOMER BREAKDOWN DATA
                println("customerSummary:::: " + response.getJSONArray("customerBreakdownList"))
                val customerBreakdownList = response.getJSONArray("customerBreakdownList")
                populateCustomerBreakdownList(customerBreakdownList)

            } else {
                progressOverlay.visibility = View.GONE
                val message = response.getString("message")
                AppUtils.showAlertBox(this@CustomerDetailsActivity, "Error!", message)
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
        error.printStackTrace()
    }

    /*
* This method is used to populate the customer breakdown list view
* */
    private fun populateCustomerBreakdownList(customerBreakdownList: JSONArray) {
//        CREATING A NEW ARRAY LIST OF BREAKDOWN ITEMS
        val customerBreakDownList: ArrayList<CustomerBreakDownDTO> = ArrayList()
//        CHECKING FOR THE SIZE OF THE JSON ARRAY
        if (customerBreakdownList.length() > 0) {
//            TRAVERSING THROUGH THE JSON ARRAY
            for (i in 0 until customerBreakdownList.length()) {
                // A non-object element makes getJSONObject throw; the response listener's catch
                // handles it.
                val custBreakDownObj = customerBreakdownList.getJSONObject(i)
                val customerBreakDownDTO =
                    gson.fromJson(custBreakDownObj.toString(), CustomerBreakDownDTO::class.java)

                customerBreakDownList.add(customerBreakDownDTO)
            }

            val adapter = CustomerBreakDownAdapter(
                this@CustomerDetailsActivity,
                customerBreakDownList
            )
            rVCustomerDetails!!.adapter = adapter
            progressOverlay.visibility = View.GONE

        } else {
            // An empty list shows the no-data layout and sets no adapter.
            lLNoData.visibility = View.VISIBLE
            progressOverlay.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
