/*
 * Stateless helpers shared by screens: a Volley timeout policy, OK-only alert dialogs with a
 * no-internet variant, a connectivity check, horizontal slide animations, locale month
 * abbreviations, a fixed authorization header map, and a mapping from Volley error types to the
 * user-facing texts in AppText.
 */
package com.example.habib.metermarkcustomer.appUtils

import android.content.Context
import android.net.ConnectivityManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AlertDialog
import com.android.volley.*
import java.text.DateFormatSymbols
import java.util.Locale

object AppUtils {
    fun customizeRequest(request: Request<*>) {
        // Each attempt waits 30000 ms and zero retries are allowed, so a slow server fails once
        // after 30 seconds instead of the request being sent again.
        request.retryPolicy = DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    fun showAlertBox(context: Context, title: String, message: String?) {
        // A null listener on the positive button means the button only dismisses the dialog.
        AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton("OK", null).show()
    }

    fun checkInternetConnection(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo?. yields null, and comparing with true turns
        // that into false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun showInternetDialog(context: Context) {
        showAlertBox(context, AppText.error, AppText.NO_INTERNET_MESSAGE_MESSAGE)
    }

    /**
     * RELATIVE_TO_PARENT makes the x values fractions of the parent's width: 1f starts a full
     * width to the right, and 0f is the view's own place. The y offset stays at 0 and each slide
     * lasts 300 ms.
     */
    private fun slide(from: Float, to: Float): Animation =
        TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to,
            Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f).apply { duration = 300 }

    fun inFromRightAnimation(): Animation = slide(1f, 0f)

    fun outToRightAnimation(): Animation = slide(0f, 1f)

    /**
     * month is 1-based: 3 reads shortMonths[2], which is "Mar" in an English locale; 0 throws an
     * index error.
     */
    fun getMonthName(month: Int): String = DateFormatSymbols(Locale.getDefault()).shortMonths[month - 1]

    fun getAuthorization(): Map<String, String>? =
        mapOf("Authorization" to "Basic YOUR_BASIC_AUTH_TOKEN", "User" to "YOUR_DEFAULT_USER")

    /**
     * In Volley, NoConnectionError extends NetworkError, so it must be matched before the
     * NetworkError branch or it would get the generic network message. ServerError and unknown
     * types share SOMETHING_WRONG.
     */
    fun errorListener(error: VolleyError): String = when (error) {
        is TimeoutError -> AppText.CONNECTION_TIMEOUT_ERROR_MESSAGE
        is NoConnectionError -> AppText.NO_INTERNET_MESSAGE_MESSAGE
        is AuthFailureError -> AppText.AUTHENTICATION_ERROR_MESSAGE
        is ServerError -> AppText.SOMETHING_WRONG
        is NetworkError -> AppText.NETWORK_ERROR_MESSAGE
        is ParseError -> AppText.PARSE_ERROR_MESSAGE
        else -> AppText.SOMETHING_WRONG
    }
}
