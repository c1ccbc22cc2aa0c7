/*
 * Lets a customer file a complaint and see earlier ones. onCreate first loads complaint types into
 * the spinner, and only after that succeeds does it fetch the customer's feedback list; sending a
 * complaint posts it and then reloads the list. Every request goes through call, which shows a
 * progress dialog when given text and hands on the response only when its status field is 1.
 * Spinner position 0 is a prompt, so typeIds is offset by one from spinner positions.
 */
package com.example.habib.metermarkcustomer.activities

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.APIs
import com.example.habib.metermarkcustomer.appUtils.AppText
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import kotlinx.android.synthetic.main.activity_complaint.*
import org.json.JSONObject

/** Sends a complaint of a chosen type and lists the customer's earlier ones. */
class ComplaintActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue
    private lateinit var progressDialog: ProgressDialog
    /**
     * Read once in onCreate; if no number is saved it is an empty string, which is appended to the
     * URLs as is.
     */
    private var customerNo: String? = null
    /**
     * Complaint type ids in server order; entry i belongs to spinner position i + 1.
     */
    private val typeIds = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint)
        toolbar.title = "Complaint"
        requestQueue = Volley.newRequestQueue(this)
        progressDialog = ProgressDialog(this)
        customerNo = PreferenceManager.getDefaultSharedPreferences(this).getString(AppText.customerNo, "")
        btnSend.setOnClickListener { sendComplaint() }
        call(Request.Method.GET, APIs.commentType, null, AppText.complaintType) { response ->
            val types = response.getJSONArray("complaintTypes")
            // The prompt sits at position 0, ahead of every type name, which is why selections are
            // checked against 1.
            val names = arrayListOf(AppText.spinnerInfo)
            for (i in 0 until types.length()) {
                typeIds.add(types.getJSONObject(i).getInt("id"))
                names.add(types.getJSONObject(i).getString("name"))
            }
            spinnerType.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
            // Feedback is requested only after the types arrive, so if the types request fails the
            // list is never loaded.
            getFeedback()
        }
    }

    private fun getFeedback() {
        call(Request.Method.GET, APIs.feedback + customerNo, null, null) { response ->
            val list = response.getJSONArray("feedbacks")
            val items = (0 until list.length()).map {
                list.getJSONObject(it).run { "${getString("type")} (${getString("date")})\n${getString("message")}" }
            }
            lVFeedback.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
            // An empty list shows the no-comments text; any rows clear it.
            tVNoComments.text = if (items.isEmpty()) AppText.noComments else ""
        }
    }

    private fun sendComplaint() {
        val message = eTMessage.text.toString().trim()
        // Position 0 is the prompt, so anything below 1 means no type has been chosen.
        if (spinnerType.selectedItemPosition < 1) {
            AppUtils.showAlertBox(this, AppText.error, AppText.spinnerInfo)
        } else if (message.isEmpty()) {
            eTMessage.error = "required!"
        } else {
            // Example: spinner position 3 maps to typeIds[2], the third type the server sent.
            val body = JSONObject().put("complaintTypeId", typeIds[spinnerType.selectedItemPosition - 1])
                .put("message", message)
            // On success the form is reset to the prompt, a confirmation is shown and the list is
            // reloaded to include the new complaint.
            call(Request.Method.POST, APIs.comment + customerNo, body, AppText.feedText) {
                eTMessage.setText("")
                spinnerType.setSelection(0)
                AppUtils.showAlertBox(this, AppText.success, AppText.feedSuccess)
                getFeedback()
            }
        }
    }

    private fun call(method: Int, url: String, body: JSONObject?, progressText: String?, onSuccess: (JSONObject) -> Unit) {
        // A null progressText sends the request without a dialog, as getFeedback does; dismiss
        // still runs in both listeners.
        progressText?.let {
            progressDialog.setMessage(it)
            progressDialog.show()
        }
        val listener = Response.Listener<JSONObject> { response ->
            progressDialog.dismiss()
            // Only status 1 counts as success; any other value shows the server's message instead
            // of calling onSuccess.
            if (response.getInt(AppText.status) == 1) onSuccess(response)
            else AppUtils.showAlertBox(this, AppText.error, response.getString(AppText.message))
        }
        val errorListener = Response.ErrorListener { error ->
            progressDialog.dismiss()
            AppUtils.showAlertBox(this, AppText.error, AppUtils.errorListener(error))
        }
        // A null body picks the APIRequest constructor without a JSON body; POSTs pass theirs.
        val request = if (body == null) APIRequest(this, method, url, false, listener, errorListener)
        else APIRequest(this, method, url, false, body, listener, errorListener)
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers when the activity goes away.
        requestQueue.stop()
        super.onDestroy()
    }
}
