/*
 * Shows the messages PushMessagingService saved in preferences. It parses the stored JSON array
 * and lists each entry as title over body, last received first, with an empty-view text when there
 * are none.
 */
package com.example.habib.metermarkcustomer.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.AppText
import kotlinx.android.synthetic.main.activity_list.*
import org.json.JSONArray

/** The notifications the push receiver kept, newest first. */
class NotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        toolbar.title = "Notifications"
        val saved = JSONArray(PreferenceManager.getDefaultSharedPreferences(this).getString(AppText.savedNotification, "[]"))
        // Counts down from the last index, so three saved entries show in the order 2, 1, 0;
        // optString gives "" for a missing title or body.
        val items = (saved.length() - 1 downTo 0).map {
            saved.getJSONObject(it).run { optString("title") + "\n" + optString("body") }
        }
        lVList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
        lVList.emptyView = tVEmpty
    }
}
