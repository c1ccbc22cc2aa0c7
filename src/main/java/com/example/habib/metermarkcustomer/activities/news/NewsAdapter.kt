/*
 * Binds each News entry to a row_news view, putting the header in a TextView and the message,
 * rendered as HTML, into a WebView. Every call reads the list it was given, so the caller can
 * change that list's contents and then notify this adapter.
 */
package com.example.habib.metermarkcustomer.activities.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.db.entities.News

class NewsAdapter(
    private val newsList: List<News>
) : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

    class NewsViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        var tvHeader: TextView = view.findViewById(R.id.tvHeader)
        var tvBody: WebView = view.findViewById(R.id.tvBody)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_news, parent, false)
        return NewsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val news = newsList[position]
        holder.tvHeader.text = news.header
        // Treats the message as UTF-8 HTML, with no base URL or history URL.
        holder.tvBody.loadDataWithBaseURL(null, news.message, "text/html", "UTF-8", null)

    }

}
