/*
 * Runs the customer home screen: on creation it wires the views, loads the saved profile photo and
 * requests the billing statement, whose JSON reply fills the customer fields, the due total and
 * the statement list. The toolbar refresh item and swipe-to-refresh both re-run that same
 * statement request. Every request goes through one Volley queue, and failures go to one error
 * listener that also stops the refresh spinner. Drawer items and home tiles open other activities
 * or a contact dialog, or log out by blanking the stored session values. The payment path keeps
 * totalDueAmount and referenceNo in fields between launching the payment activity and handling its
 * result in onActivityResult.
 */
package com.example.habib.metermarkcustomer.activities

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.esewa.android.sdk.payment.ESewaConfiguration
import com.esewa.android.sdk.payment.ESewaPayment
import com.esewa.android.sdk.payment.ESewaPaymentActivity
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.aboutsalient.AboutUsActivity
import com.example.habib.metermarkcustomer.activities.contact.ContactDialogFragment
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.tariff.WaterTariffActivity
import com.example.habib.metermarkcustomer.activities.upload.MeterReadingUploadActivity
import com.example.habib.metermarkcustomer.adapters.BillingStatementAdapter
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.dto.BillingStatementDTO
import com.example.habib.metermarkcustomer.dto.StatementBean
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dialog_statement_layout.view.*

import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity(), View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Counts back presses made while the drawer is closed; onBackPressed reads it.
     */
    private var closeCount = 0
    private lateinit var requestQueue: RequestQueue
    private lateinit var preferences: SharedPreferences
    /**
     * Holds 0.0 until a statement reply succeeds, then holds that reply's grandTotal. It is shown
     * as the due amount and later sent as the payment amount.
     */
    private var totalDueAmount: Double = 0.0
    /**
     * Replaced with an empty list at the start of every statement reply. An error-coded or
     * unparsable reply therefore leaves the billing dialog empty instead of showing old rows.
     */
    private var statementBeanList: List<StatementBean> = arrayListOf()
    /**
     * Set by paymentAction before the payment activity starts. callPaymentAPI reuses it as
     * requestId, so the payment activity and the server get the same reference.
     */
    private var referenceNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // init must come first: setUserProfile and getBillingStatement read the lateinit
        // preferences and requestQueue, which would throw if read before they are assigned.
        init()
        initToolbar()
        setUserProfile()
        setListener()
        initNavigationBar()
        getBillingStatement()
    }

    private fun initToolbar() {
        toolbar.run {
            title = getString(R.string.app_name)
            // Every item click returns true, so each toolbar item counts as handled, though only
            // refresh does anything.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_refresh -> {
                        getBillingStatement()
                    }
                }
                return@setOnMenuItemClickListener true
            }
        }
    }

    private fun initNavigationBar() {
        val toggle =
            ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.open, R.string.close
            )
        drawerLayout.addDrawerListener(toggle)
        // syncState makes the toggle icon match the drawer's current open or closed state.
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        // A null tint list shows the drawer icons in their own colours instead of one tint.
        navigationView.itemIconTintList = null
    }

    private fun init() {
        requestQueue = Volley.newRequestQueue(this)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
    }
    private fun setUserProfile() {
        val imgUrl = preferences.getString("photoUrl", "")

        println("imgUrl::: $imgUrl")

        // The literal text "null" counts as missing, like null or empty, and the layout's default
        // image stays.
        if (imgUrl.isNullOrEmpty() || imgUrl == "null") return

            println("if cond")

        // The preference is read again here instead of reusing imgUrl. fit() scales the image to
        // iVProfile's bounds.
        Picasso.get().load(preferences.getString("photoUrl", "")).fit()
                .into(iVProfile)
    }

    private fun setListener() {
        lLAmtStmt.setOnClickListener(this)
        lLReadingHistory.setOnClickListener(this)
        lLEsewa.setOnClickListener(this)
        lLSelfReading.setOnClickListener(this)
        rlDetails.setOnClickListener(this)
        swipeToRefresh.setOnRefreshListener {
            getBillingStatement()
        }
    }

    private fun getBillingStatement() {
        // The spinner starts here; the success listener and the error listener both turn it off.
        swipeToRefresh.isRefreshing = true
        val postObject = JSONObject()
        try {
            // customerId sends the stored customerNo string, which is "" if none was ever saved.
            postObject.put("customerId", preferences.getString("customerNo", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = "https://billing.example/WaterTariffSystem-web/webresources/billing/statement"
        println("URL:: " + url)
        println("postObject:: $postObject")
        // Success goes to customerDetailsResponse and Volley failures go to activityErrorListener.
        val request = APIRequest(
            this,
            Request.Method.POST,
            url,
            true,
            postObject,
            customerDetailsResponse(),
            activityErrorListener()
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun customerDetailsResponse(): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject ->
            println("response:: $response")
            // The spinner stops before parsing, so a JSONException caught below still leaves it
            // off.
            statementBeanList = arrayListOf()
            swipeToRefresh.isRefreshing = false
            try {
                // A code of 0 is shown as an error with the server message. Any other code parses
                // the whole reply into BillingStatementDTO. A reply without "code" throws here and
                // is only logged.
                if (response.getInt("code") == 0) {
                    AppUtils.showAlertBox(this, "Error!", response.getString("message"))
                } else {
                    val dto = Gson().fromJson(
                        response.toString(), BillingStatementDTO::class.java
                    )
                    // The customer numbers come from preferences, not from the reply.
                    tVCN.text = preferences.getString("customerNo", "")
                    tVOldCN.text = preferences.getString("oldSystemId", "")
                    totalDueAmount = dto.grandTotal
                    dto.statement.let {
                        statementBeanList = it
                    }
                    // Double.toString shows whole amounts with a trailing zero; a total of 1250
                    // appears as "1250.0".
                    textViewDueAmount.text = totalDueAmount.toString()
                    tVName.text = dto.customerName
                    tVAddress.text = dto.address
                    tVWard.text = dto.ward
                    tVZone.text = dto.zone
                    tVMeterNum.text = dto.meterno
                    // Only an exact 0.0 shows the dues-cleared banner; a total of 0.01 keeps it
                    // hidden. onClick and paymentAction read this visibility as the "no dues"
                    // flag.
                    if (dto.grandTotal == 0.0) tVDuesCleared.visibility =
                        View.VISIBLE else tVDuesCleared.visibility = View.GONE
                    Toast.makeText(this, "Data Successfully Loaded!", Toast.LENGTH_SHORT).show()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.aboutUs -> {
                val intent = Intent(this, AboutUsActivity::class.java)
                startActivity(intent)
            }
            R.id.acStatement -> {
                acStatementAction()
            }
            R.id.complaint -> {
                val intent = Intent(this, ComplaintActivity::class.java)
                startActivity(intent)

            }
            R.id.contact -> {
                val contactDialogFragment = ContactDialogFragment()
                contactDialogFragment.show(supportFragmentManager, "contacts")
            }
            // Goes to the login screen and finishes this activity, but unlike logOut it leaves the
            // stored session values in place.
            R.id.home -> {
                loginScreenAction()
            }
            R.id.logOut -> {
                // Session keys are overwritten with empty values, not removed, and customerId
                // becomes 0. finish() then keeps back navigation from returning here.
                val editor = preferences.edit()
                editor.putString("organizationUser", "")
                editor.putString("merchantId", "")
                editor.putString("merchantSecret", "")
                editor.putString("userDetail", "")
                editor.putInt("customerId", 0)
                editor.putString("customerNo", "")
                editor.putString("oldSystemId", "")
                editor.putString("photoUrl", "")
                editor.putBoolean("isLoggedIn", false)
                editor.apply()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            R.id.notificationHistory -> {
                val intent = Intent(this, NotificationActivity::class.java)
                intent.putExtra("intentType", 0)
                startActivity(intent)
            }
            // This item only shows a notice; it never starts the payment activity.
            R.id.payment -> {
                AppUtils.showAlertBox(
                    this, "Service Unavailable!",
                    "The service is currently unavailable at the moment!! \n " +
                            "Sorry for the Inconvenience. \n Please Visit nearby eSewa Points for Payment."
                )
            }
            R.id.readingHistory -> {
                readingHistoryAction()
            }
            R.id.tariffCal -> {
                val intent = Intent(this, WaterTariffActivity::class.java)
                startActivity(intent)
            }
            R.id.upload -> {
                val intent = Intent(this, MeterReadingUploadActivity::class.java)
                startActivity(intent)

            }
        }
        // The drawer closes after any item, and returning true marks the item as selected.
        drawerLayout.closeDrawers()
        return true
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.lLAmtStmt -> {
                acStatementAction()
            }
            R.id.lLEsewa -> {
                AppUtils.showAlertBox(
                    this, "Service Unavailable!",
                    "The service is currently unavailable at the moment!! \n Sorry for the Inconvenience. \n Please Visit nearby eSewa Points for Payment."
                )
            }
            R.id.lLReadingHistory -> {
                readingHistoryAction()
            }
            R.id.lLSelfReading -> {
                val intent = Intent(this, MeterReadingUploadActivity::class.java)
                startActivity(intent)
            }
            R.id.rlDetails -> {
                // The banner visibility set by customerDetailsResponse decides between the
                // statement dialog and the "cleared" notice. Before any reply arrives, the
                // layout's initial visibility applies.
                if (tVDuesCleared.visibility != View.VISIBLE) {
                    showBillingStatement()
                } else {
                    AppUtils.showAlertBox(
                        this, "Info!",
                        "All dues are cleared. \nNo details to show."
                    )
                }
            }
        }

    }
    private fun loginScreenAction() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * StatementReadingsActivity is shared with readingHistoryAction; listType 0 here and 1 there,
     * together with the title extra, tell it which list to show.
     */
    private fun acStatementAction() {

        val intent = Intent(this, StatementReadingsActivity::class.java)
        intent.putExtra("listType", 0)
        intent.putExtra("title", "Account Statement")

        startActivity(intent)
    }

    private fun readingHistoryAction() {

        val intent = Intent(this, StatementReadingsActivity::class.java)
        intent.putExtra("listType", 1)
        intent.putExtra("title", "Reading History")

        startActivity(intent)
    }

    private fun paymentAction() {
        // The banner flag blocks payment when the total is exactly 0.0. The reference has the form
        // "DED-" + customerNo + "-" + millis, so customer 1001 at millis 123456 gives
        // "DED-1001-123456". The time suffix gives each attempt a different reference.
        if (tVDuesCleared.visibility != View.VISIBLE) {
            referenceNo = "DED-" + preferences.getString(
                "customerNo",
                ""
            ) + "-" + System.currentTimeMillis()
            callEsewaSDK()
        } else {
            AppUtils.showAlertBox(
                this, "Info!",
                "All dues are cleared.\nNo more payments to make."
            )
        }
    }

    /**
     * Each call builds a new dialog over the current statementBeanList, so it shows the rows from
     * the last successful load.
     */
    private fun showBillingStatement() {
        val builder = MaterialAlertDialogBuilder(
            this,
            R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog
        )
        // The view is inflated with no parent and not attached, because the dialog provides its
        // own container.
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_statement_layout, null, false)
        view.lVStatement.adapter = BillingStatementAdapter(this, statementBeanList)
        builder.setView(view)
        builder.setTitle(getString(R.string.billing_statement))
        builder.show()
    }

    private fun callEsewaSDK() {
        println("inside method")
        println("referenceNo:: $referenceNo")
        println("totalDueAmount:: $totalDueAmount")
        val merchantId: String? =
            preferences.getString("merchantId", "")
        val merchantSecret: String? =
            preferences.getString("merchantSecret", "")
        // Missing or empty merchant credentials, as stored after logout, stop the flow with a
        // Snackbar before the payment activity is built.
        if (merchantId.isNullOrEmpty() || merchantSecret.isNullOrEmpty()) {
            Snackbar.make(
                toolbar,
                "Can't make payments. Something went wrong.", Snackbar.LENGTH_LONG
            ).show()
            return
        }
        // The amount goes to the payment SDK as Double text, for example "1250.0". The config and
        // payment objects travel as intent extras under the SDK's keys.
        val config = ESewaConfiguration()
            .clientId(merchantId)
            .secretKey(merchantSecret)
            .environment("live")
        val payment =
            ESewaPayment(
                totalDueAmount.toString(), getString(R.string.app_name),
                referenceNo, "http://www.billing.example"
            )
        val intent =
            Intent(this, ESewaPaymentActivity::class.java)
        intent.putExtra("com.esewa.android.sdk.config", config)
        intent.putExtra("com.esewa.android.sdk.payment", payment)
        // The result comes back to onActivityResult under REQUEST_CODE_PAYMENT.
        startActivityForResult(intent, REQUEST_CODE_PAYMENT)
    }

    companion object {
        private const val REQUEST_CODE_PAYMENT = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the confirmation text is only logged. The server learns of the
                // payment from totalDueAmount and referenceNo, which callPaymentAPI reads.
                val s = data?.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                callPaymentAPI()
                Log.i("Proof of Payment", s!!)
            } else if (resultCode == 2) {
                val s = data!!.getStringExtra("com.esewa.android.sdk.paymentConfirmation")
                AppUtils.showAlertBox(
                    this, "Error!",
                    "$s\nPlease try again later."
                )
            }
        }
    }

    private fun callPaymentAPI() {
        val postObject = JSONObject()
        try {
            // Sends the same customer number, amount and reference that went to the payment
            // activity, so the server record matches that payment.
            postObject.put("customerId", preferences.getString("customerNo", ""))
            postObject.put("amount", totalDueAmount)
            postObject.put("requestId", referenceNo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val url = "https://billing.example/WaterTariffSystem-web/webresources/billing/payment"
        println("url:: " + url)
        println("postObject:: $postObject")
        // The spinner runs during the payment post; paymentResponseListener and
        // activityErrorListener turn it off.
        swipeToRefresh.isRefreshing = true
        val request = APIRequest(
            this,
            Request.Method.POST,
            url,
            true,
            postObject,
            paymentResponseListener(),
            activityErrorListener()
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun paymentResponseListener(): Response.Listener<JSONObject> {
        return Response.Listener { response: JSONObject ->
            println("response:: $response")
            swipeToRefresh.isRefreshing = false
            try {
                // Unlike the statement check, the code is compared as text. getString also turns a
                // numeric 1 into "1", so a numeric code still matches.
                if (response.getString("code") == "1") {
                    AlertDialog.Builder(this).apply {
                        setTitle("Successful Payment!")
                        setMessage("Your dues have been cleared successfully.")
                        // The dialog cannot be cancelled, so only OK closes it. OK reloads the
                        // statement, which updates the due amount and the banner.
                        setCancelable(false)
                        setPositiveButton("OK") { di, _ ->
                            di.dismiss()
                            getBillingStatement()
                        }
                    }.show()
                } else {
                    AppUtils.showAlertBox(this, "Error!", response.getString("message"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun activityErrorListener(): Response.ErrorListener {
        // Both requests use this listener. It shows the text that AppUtils.errorListener builds
        // from the Volley error.
        return Response.ErrorListener { e: VolleyError ->
            e.printStackTrace()
            swipeToRefresh.isRefreshing = false
            AppUtils.showAlertBox(this, "Error!", AppUtils.errorListener(e))
        }
    }

    override fun onBackPressed() {
        // Closing an open drawer does not count toward closeCount.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            // The first back press is swallowed; a later one closes the activity.
            if (closeCount == 0) {
                closeCount++
            } else {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not sent once the
        // activity is destroyed.
        requestQueue.stop()
        super.onDestroy()
    }
}
