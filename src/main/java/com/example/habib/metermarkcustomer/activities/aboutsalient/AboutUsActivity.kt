/*
 * Shows entries fetched from one URL in a RecyclerView, with a toolbar title and an up button that
 * goes back. Subclasses change only url and heading; onCreate reads both through open properties
 * after construction, so an override's values are the ones used. The adapter is bound to the
 * entries list before the request goes out, and on success the same list is filled and the adapter
 * is notified.
 */
package com.example.habib.metermarkcustomer.activities.aboutsalient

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
import com.example.habib.metermarkcustomer.activities.news.NewsAdapter
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.APIs
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.db.entities.News
import com.example.habib.metermarkcustomer.dto.NewsDTO
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_news.*

/** Lists the header and message entries of [url]; SalientFeaturesActivity reuses it with its own. */
open class AboutUsActivity : AppCompatActivity() {
    private lateinit var requestQueue: RequestQueue

    // Open so a subclass can point this screen at another endpoint without touching onCreate.
    protected open val url = APIs.aboutUs
    protected open val heading = "About Us"
    // Shared with NewsAdapter and filled in place, so the adapter set in onCreate sees the new
    // rows after notifyDataSetChanged.
    private val entries = mutableListOf<News>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            title = heading
            setDisplayHomeAsUpEnabled(true)
        }
        rvNews.layoutManager = LinearLayoutManager(this)
        rvNews.adapter = NewsAdapter(entries)
        progressOverlay.visibility = View.VISIBLE
        val request = APIRequest(this, Request.Method.GET, url, false, Response.Listener {
            progressOverlay.visibility = View.GONE
            // Every response is parsed as NewsDTO and the rows are taken from aboutUsDetails,
            // whichever URL was requested.
            val dto = Gson().fromJson(it.toString(), NewsDTO::class.java)
            // Status 1 means success; any other value shows the server's message and leaves the
            // list empty.
            if (dto.status == 1) {
                entries.addAll(dto.aboutUsDetails)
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
        // Home is the toolbar's up arrow; every item returns true, so none falls through to the
        // default handling.
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
