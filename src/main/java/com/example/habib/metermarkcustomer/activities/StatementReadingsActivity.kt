/*
 * Shows one of two lists for the logged-in customer, chosen by an intent extra: listType 0
 * requests the account statement, and any other value requests the reading history. onCreate sends
 * a single GET and keeps the overlay up until it answers. The response array is parsed with Gson
 * into StatementBean or DetailBean items for BillingStatementAdapter, which gets a trailing 1 for
 * readings. The queue is stopped in onDestroy.
 */
package com.example.habib.metermarkcustomer.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.adapters.BillingStatementAdapter
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.APIs
import com.example.habib.metermarkcustomer.appUtils.AppText
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.dto.DetailBean
import com.example.habib.metermarkcustomer.dto.StatementBean
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_list.*

/** listType 0: the customer's account statement; 1: the customer's reading history. */
class StatementReadingsActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        toolbar.title = intent.getStringExtra(AppText.intentTitle)
        // Defaults to 0, so a missing extra shows the statement.
        val listType = intent.getIntExtra(AppText.intentListType, 0)
        val customerNo = PreferenceManager.getDefaultSharedPreferences(this).getString(AppText.customerNo, "")
        // The saved customer number is appended straight to the chosen endpoint; it is empty if
        // none was saved.
        val url = (if (listType == 0) APIs.customerStatement else APIs.readingHistory) + customerNo
        progressOverlay.visibility = View.VISIBLE
        val request = APIRequest(this, Request.Method.GET, url, false, Response.Listener { response ->
            progressOverlay.visibility = View.GONE
            // Only status 0 is treated as failure here; any other value goes on to parse the list,
            // unlike ComplaintActivity, which requires exactly 1.
            if (response.getInt(AppText.status) == 0) {
                AppUtils.showAlertBox(this, AppText.error, response.getString(AppText.message))
            } else {
                lVList.adapter = if (listType == 0) BillingStatementAdapter(this,
                    Gson().fromJson(response.getString("statement"), Array<StatementBean>::class.java).toList())
                else BillingStatementAdapter(this,
                    Gson().fromJson(response.getString("readings"), Array<DetailBean>::class.java).toList(), 1)
                // Set after the adapter so tVEmpty shows in place of the list when the parsed
                // array is empty.
                lVList.emptyView = tVEmpty
            }
        }, Response.ErrorListener { error ->
            progressOverlay.visibility = View.GONE
            AppUtils.showAlertBox(this, AppText.error, AppUtils.errorListener(error))
        })
        AppUtils.customizeRequest(request)
        // The queue is created before the request is added, and onDestroy depends on onCreate
        // having reached this line.
        requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(request)
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
