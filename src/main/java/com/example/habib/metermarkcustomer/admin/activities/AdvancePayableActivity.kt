/*
 * Fetches and lists the advance payable amounts for the organization whose id is set at build
 * time. onCreate sets up the toolbar, then init creates the Volley queue and Gson and gives the
 * list a vertical layout manager, and then the organization id is posted to the advance amount
 * summary endpoint. The JSON reply reaches advancePayableSummaryResponse, which passes
 * advanceAmountList to populateAdvanceAmountList. That method turns each entry into an
 * AdvancePayableDTO row for an AdvanceAmountAdapter. The progress overlay is shown before the
 * request and hidden again on every way the request can end.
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
import com.example.habib.metermarkcustomer.admin.adapters.AdvanceAmountAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.AdvancePayableDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AdvancePayableActivity : AppCompatActivity() {

    /**
     * Created in init, used by getAdvancePayable and stopped in onDestroy, so init must run before
     * any request is added.
     */
    private lateinit var requestQueue: RequestQueue
    private lateinit var gson: Gson

    /**
     * The server signals success with successCode 1, and only then is advanceAmountList read. Any
     * other code shows the server's message. On success the progress overlay is hidden by
     * populateAdvanceAmountList, otherwise in this listener.
     */
    private val advancePayableSummaryResponse = Response.Listener<JSONObject> {
        println("response:: $it")
        try {
            if (it.getInt("successCode") == 1) {
                populateAdvanceAmountList(it.getJSONArray("advanceAmountList"))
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
     * Volley network or HTTP failures only hide the overlay and log the error, so the user sees no
     * message and no rows.
     */
    private val activityErrorResponse = Response.ErrorListener {
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
        it.printStackTrace()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payable)
        initToolbar()
        // init must come before getAdvancePayable, because the request is added to requestQueue
        // and the success path parses with gson.
        init()
        getAdvancePayable()
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Advance Payable"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Returns true for every item, so every menu event counts as handled, not just the home
        // button.
        return true
    }

    private fun init() {
        requestQueue = Volley.newRequestQueue(this)
        gson = Gson()
        findViewById<RecyclerView>(R.id.rVAdvancePayable).layoutManager =
            LinearLayoutManager(this)
    }

    private fun getAdvancePayable() {
        val postObj = JSONObject()
        try {
            // If put throws, the exception is only logged and the request is still sent.
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        println("postObj::: $postObj")
        val url =
            "https://billing.example/TariffSystem-web/webresources/admin/advanceAmountSummary"
        println("url:: $url")
        // Made visible before the request is queued, so that the listener paths that hide it
        // always run after it is shown.
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.VISIBLE
        val request = APIRequest(
            this,
            Request.Method.POST,
            url,
            false,
            postObj,
            advancePayableSummaryResponse,
            activityErrorResponse
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun populateAdvanceAmountList(jsonArray: JSONArray) {
        val list =
            mutableListOf<AdvancePayableDTO>()
        // An empty array sets no adapter and shows the lLNoData placeholder instead.
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                // Each element is turned back into a string so that Gson can map it onto
                // AdvancePayableDTO. A three-element array gives three rows in array order.
                list.add(
                    gson.fromJson(
                        jsonArray.getJSONObject(i).toString(),
                        AdvancePayableDTO::class.java
                    )
                )
            }
            val advanceAmountAdapter = AdvanceAmountAdapter(
                this,
                list
            )
            findViewById<RecyclerView>(R.id.rVAdvancePayable).adapter =
                advanceAmountAdapter
        } else {
            findViewById<LinearLayout>(R.id.lLNoData).visibility = View.VISIBLE
        }
        // Runs for both the empty and the filled case, because the listener's success branch
        // leaves hiding the overlay to this method.
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers, so queued requests are not processed after the activity
        // is destroyed.
        requestQueue.stop()
        super.onDestroy()
    }
}
