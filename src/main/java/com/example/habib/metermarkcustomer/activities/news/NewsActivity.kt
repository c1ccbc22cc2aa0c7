/*
 * Shows a scrolling list of news items stored in the local database, with a progress overlay while
 * the view model refreshes them. onCreate must obtain the view model before bindViews, because
 * bindViews observes its LiveData. The adapter is built once around newsList. Each database
 * emission replaces that list's contents in place and makes the adapter redraw every row. The
 * toolbar's up button goes back to the previous screen.
 */
package com.example.habib.metermarkcustomer.activities.news

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.News
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : AppCompatActivity() {

    // The adapter holds this same list object, so it must be changed in place and never
    // reassigned, or the adapter would keep showing the old list.
    private val newsList = mutableListOf<News>()
    private lateinit var adapter: NewsAdapter
    private lateinit var newsVM : NewsVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        newsVM = ViewModelProvider(this).get(NewsVM::class.java)
        bindViews()
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            title = "News and Updates"
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Lets content draw behind the navigation bar; the insets listener below then pads the
        // views back out.
        rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        // Keep the list and the root view clear of the system bars
        rootView.setOnApplyWindowInsetsListener { v, insets ->
            rvNews.setPadding(
                rvNews.paddingLeft,
                rvNews.paddingTop,
                rvNews.paddingRight,
                insets.systemWindowInsetBottom
            )
            // The root view takes only the top inset and the list takes only the bottom one, so
            // the two paddings do not add up.
            rootView.setPadding(
                rootView.paddingLeft,
                insets.systemWindowInsetTop,
                rootView.paddingRight,
                rootView.paddingBottom
            )
            // Returned as received, so views further down the hierarchy still get the same insets.
            insets
        }
    }

    private fun bindViews() {
        // isLoading starts as true in the view model, so the overlay is visible from the first
        // frame until the fetch posts false.
        newsVM.isLoading.nonNullObserve(this){
            if(it){
                progressOverlay.visibility = View.VISIBLE
            }
            else{
                progressOverlay.visibility = View.GONE
            }
        }

        adapter = NewsAdapter(newsList)
        rvNews.layoutManager = LinearLayoutManager(this)
        rvNews.adapter = adapter

        newsVM.allNewsLiveData.nonNullObserve(this){
            newsList.clear()
            newsList.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // Returns true for every item, including ids that are not handled here.
        return true
    }
}
