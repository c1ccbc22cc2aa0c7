/*
 * Fetches and lists the organization's bank balances. onCreate sets up the toolbar, then init
 * creates the Volley queue and Gson and sets a vertical layout manager, and then getBankBalances
 * shows the progress overlay and posts the organization id to the bank details summary endpoint.
 * Any reply first hides the overlay. Then, if successCode is 1, bankClosingList is converted into
 * BankBalanceDTO rows for a BankBalanceAdapter; otherwise the server's message is shown in an
 * alert.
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
import com.example.habib.metermarkcustomer.admin.adapters.BankBalanceAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.BankBalanceDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BankBalanceActivity : AppCompatActivity() {

    private lateinit var requestQueue: RequestQueue
    private lateinit var gson: Gson

    /**
     * The overlay is hidden before parsing, so populateBankBalance does not need to hide it. A
     * missing key or a wrong type only logs a JSONException.
     */
    private val bankBalanceSummaryResponse = Response.Listener<JSONObject> {
        println("response:: $it")
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
        try {
            if (it.getInt("successCode") == 1) {
                populateBankBalance(it.getJSONArray("bankClosingList"))
            } else {
                AppUtils.showAlertBox(
                    this,
                    "Error!",
                    it.getString("message")
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Volley failures hide the overlay and log the error without telling the user.
     */
    private val activityErrorResponse = Response.ErrorListener {
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.GONE
        it.printStackTrace()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_balance)
        initToolbar()
        // init must come before getBankBalances, because the request goes into requestQueue and
        // the success path needs gson.
        init()
        getBankBalances()
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "Bank Balance"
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
        requestQueue = Volley.newRequestQueue(this)
        gson = Gson()
        findViewById<RecyclerView>(R.id.rVBankBalance).layoutManager =
            LinearLayoutManager(this)
    }

    private fun getBankBalances() {
        // Shown before the body is built, and hidden again by whichever listener handles the
        // outcome.
        findViewById<FrameLayout>(R.id.progressOverlay).visibility = View.VISIBLE
        val postObj = JSONObject()
        try {
            // If put throws, the exception is only logged and the request is still sent.
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        println("postObj::: $postObj")
        val url =
            "https://billing.example/TariffSystem-web/webresources/admin/bankDetailsSummary"
        println("url:: $url")
        val request = APIRequest(
            this,
            Request.Method.POST,
            url,
            false,
            postObj,
            bankBalanceSummaryResponse,
            activityErrorResponse
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun populateBankBalance(jsonArray: JSONArray) {
        val list = mutableListOf<BankBalanceDTO>()
        // With zero entries no adapter is set and lLNoData becomes visible. Otherwise each element
        // is mapped through its string form onto BankBalanceDTO, keeping array order.
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), BankBalanceDTO::class.java))
            }
            val bankBalanceAdapter = BankBalanceAdapter(this, list)
            findViewById<RecyclerView>(R.id.rVBankBalance).adapter = bankBalanceAdapter
        } else {
            findViewById<LinearLayout>(R.id.lLNoData).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers, so pending requests are not processed after the activity
        // is gone.
        requestQueue.stop()
        super.onDestroy()
    }
}
