/*
 * A dialog that fetches the contact list when its view is created and fills a two-line list with
 * each contact's name and phone. The overlay in the inflated layout is hidden whichever way the
 * request ends. A status other than 1 shows the server's message, and network errors show the text
 * built by AppUtils.errorListener. The queue is created here and stopped in onDestroy.
 */
package com.example.habib.metermarkcustomer.activities.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleAdapter
import androidx.fragment.app.DialogFragment
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.APIs
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import kotlinx.android.synthetic.main.dialog_contacts.view.*

/** Lists the organization's contact names with their phone numbers. */
class ContactDialogFragment : DialogFragment() {
    private lateinit var requestQueue: RequestQueue

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_contacts, container, false)
        val request = APIRequest(requireContext(), Request.Method.GET, APIs.contactList, false, Response.Listener {
            view.progressOverlay.visibility = View.GONE
            if (it.getInt("status") == 1) {
                val list = it.getJSONArray("contactList")
                // Each contact becomes a map keyed "name" and "phone"; those keys line up in order
                // with text1 and text2 in the adapter below.
                val rows = (0 until list.length()).map { i ->
                    val contact = list.getJSONObject(i)
                    mapOf("name" to contact.getString("name"), "phone" to contact.getString("phone"))
                }
                view.lVContacts.adapter = SimpleAdapter(
                    view.context, rows, android.R.layout.simple_list_item_2,
                    arrayOf("name", "phone"), intArrayOf(android.R.id.text1, android.R.id.text2)
                )
            } else {
                AppUtils.showAlertBox(view.context, "Error!", it.getString("message"))
            }
        }, Response.ErrorListener {
            view.progressOverlay.visibility = View.GONE
            AppUtils.showAlertBox(view.context, "Error!", AppUtils.errorListener(it))
        })
        AppUtils.customizeRequest(request)
        requestQueue = Volley.newRequestQueue(requireContext())
        requestQueue.add(request)
        // The listeners capture this inflated view, so they reach its overlay and list through it
        // when the response arrives.
        return view
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
