/*
 * Extends Volley's JsonObjectRequest so that every call logs its URL and parsed response and sends
 * a Basic Authorization header and a User header. The user flag, fixed at construction, decides
 * where User comes from. When the flag is set, User is the organizationUser value from default
 * shared preferences; otherwise it is a fixed default. Headers are built fresh on each getHeaders
 * call, so a stored value changed later applies to requests sent after the change.
 */
package com.example.habib.metermarkcustomer.appUtils

import android.content.Context
import android.util.Log

import androidx.preference.PreferenceManager

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class APIRequest : JsonObjectRequest {
    /**
     * Whether to send the stored organization user instead of the default one.
     */
    private val user: Boolean
    private val context: Context

    /**
     * Used for calls with no body; the other constructor also takes a JSON body.
     */
    constructor(context: Context, method: Int, url: String, user: Boolean, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : super(method, url, listener, errorListener) {
        this.user = user
        this.context = context
        Log.d("URL", url)
    }

    constructor(context: Context, method: Int, url: String, user: Boolean, jsonRequest: JSONObject, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : super(method, url, jsonRequest, listener, errorListener) {
        this.user = user
        this.context = context
        Log.d("URL", url)
    }

    protected override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
        // Parsing is left to the parent class, and this method only logs the result.
        val res: Response<JSONObject> = super.parseNetworkResponse(response)
        Log.d("RESPONSE: ", res.result.toString())
        return res
    }

    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        val authHeader = "Basic YOUR_BASIC_AUTH_TOKEN"
        headers["Authorization"] = authHeader
        val user = if (this.user) {
            // A missing preference gives an empty User header, because the supplied default is an
            // empty string.
            PreferenceManager.getDefaultSharedPreferences(context).getString(AppText.organizationUser, "")!!
        } else {
            "YOUR_DEFAULT_USER"
        }
        headers["User"] = user
        return headers
    }

    /**
     * Both constructors declare a UTF-8 JSON body, even when no body is sent.
     */
    override fun getBodyContentType(): String {
        return "application/json; charset=utf-8"
    }
}
