/*
 * Shows a splash layout drawn edge to edge, then after a fixed delay opens LoginActivity and
 * finishes itself. A pending launch is cancelled when the splash is destroyed first.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.example.habib.metermarkcustomer.R

class SplashActivity : AppCompatActivity() {
    /**
     * This handler is created on the main thread, so the posted launch runs there.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        findViewById<RelativeLayout>(R.id.rLProgress).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        // After 2200 ms (2.2 s) this opens LoginActivity, with custom transition animations where
        // the API allows, unless the splash is closed first.
        handler.postDelayed({

            val intent =
                Intent(this, LoginActivity::class.java)
            // ActivityOptions.makeCustomAnimation needs API 16. Older devices start the login
            // screen without the custom transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                val options: ActivityOptions = ActivityOptions
                    .makeCustomAnimation(this, R.anim.anim1, R.anim.anim2)
                startActivity(intent, options.toBundle())
            } else {
                startActivity(intent)
            }
            // Finishing means back from the login screen cannot return to the splash.
            finish()
        }, 2200)
    }

    override fun onDestroy() {
        // A null token removes every pending callback, so a splash closed early never launches the
        // login screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
