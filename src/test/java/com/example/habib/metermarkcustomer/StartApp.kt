package com.example.habib.metermarkcustomer

import android.app.Activity
import android.os.Looper
import android.view.View
import com.example.habib.metermarkcustomer.activities.login.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command (README): Robolectric is the host. With the stand-in server up and Picasso's provider
 * created as a device would, it launches the manifest's launcher, lets the splash hand over to the login
 * screen and prints what that screen shows. Run alone: mvn -B test -Dtest=StartApp
 */
class StartApp : StandInTest() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200))
        val next = shadowOf(splash).nextStartedActivity
        val login = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${login.javaClass.simpleName} shows:")
        texts(login.window.decorView.findViewById<View>(android.R.id.content), shownOnly = true).forEach { println("  $it") }
    }
}
