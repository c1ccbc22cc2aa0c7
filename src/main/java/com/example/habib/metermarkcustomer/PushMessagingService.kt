/*
 * Stores each new device token under a shared preference key and appends each received message to
 * a JSON array saved as a string under another key. The login code and NotificationActivity read
 * that state, so the keys must stay in step with them.
 */
package com.example.habib.metermarkcustomer

import androidx.preference.PreferenceManager
import com.example.habib.metermarkcustomer.appUtils.AppText
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.json.JSONObject

/** Keeps the device token (sent at login) and every push message (listed by NotificationActivity). */
class PushMessagingService : FirebaseMessagingService() {

    /**
     * Overwrites any earlier token, so only the latest one is kept.
     */
    override fun onNewToken(token: String) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(AppText.fcmToken, token).apply()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Starts from an empty array "[]" when nothing has been saved yet; otherwise the stored
        // string is parsed and the new entry is added at the end.
        val saved = JSONArray(preferences.getString(AppText.savedNotification, "[]"))
        saved.put(JSONObject()
            .put("title", message.notification?.title ?: message.data["title"])
            .put("body", message.notification?.body ?: message.data["body"]))
        preferences.edit().putString(AppText.savedNotification, saved.toString()).apply()
    }
}
