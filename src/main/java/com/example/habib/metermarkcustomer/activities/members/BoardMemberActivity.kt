/*
 * Lists board members from the staff committee endpoint in a RecyclerView, reusing the news
 * layout. The adapter is bound to an empty members list before the request. On status 1, each
 * element of memberList is parsed by Gson into a BoardMember and added to that list, and the
 * adapter is notified once. Other statuses and network errors hide the overlay and show an alert,
 * and the up button goes back.
 */
package com.example.habib.metermarkcustomer.activities.members

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.APIs
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_news.*

class BoardMemberActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue

    // The same list instance the adapter holds; rows must be added to it, since assigning a new
    // list would leave the adapter showing the old one.
    private val members = mutableListOf<BoardMember>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            title = "Board Members"
            setDisplayHomeAsUpEnabled(true)
        }
        rvNews.layoutManager = LinearLayoutManager(this)
        rvNews.adapter = BoardMemberAdapter(members)
        progressOverlay.visibility = View.VISIBLE
        val request = APIRequest(this, Request.Method.GET, APIs.staffCommittee, false, Response.Listener {
            progressOverlay.visibility = View.GONE
            if (it.getInt("status") == 1) {
                val list = it.getJSONArray("memberList")
                for (i in 0 until list.length()) {
                    // Each object is turned back into a string and parsed on its own; fields
                    // missing from the JSON stay null in BoardMember.
                    members.add(Gson().fromJson(list.getJSONObject(i).toString(), BoardMember::class.java))
                }
                rvNews.adapter!!.notifyDataSetChanged()
            } else {
                AppUtils.showAlertBox(this, "Error!", it.getString("message"))
            }
        }, Response.ErrorListener {
            progressOverlay.visibility = View.GONE
            AppUtils.showAlertBox(this, "Error!", AppUtils.errorListener(it))
        })
        AppUtils.customizeRequest(request)
        requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(request)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item returns true; only the up arrow does anything.
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
