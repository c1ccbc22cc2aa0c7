package com.example.habib.metermarkcustomer

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/**
 * Base of the tests that run the app's screens against the stand-in server in stubs/server: the host's
 * part that a device does (Picasso's provider), and waits that keep the main looper turning while Volley
 * and coroutines answer on other threads.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {
    protected lateinit var server: StandInServer

    @Before
    fun startServer() {
        // lifecycle's view-model factory and Picasso keep the first test's Application (and Picasso its
        // dispatcher thread, which Robolectric ends after each test) in statics: drop them
        for ((type, field) in listOf(ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance", Picasso::class.java to "singleton")) {
            type.getDeclaredField(field).run { isAccessible = true; set(null, null) }
        }
        server = StandInServer.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopServer() = server.stop()

    /** Idles the main looper until [done] holds, for at most [millis]. */
    protected fun waitUntil(millis: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        shadowOf(Looper.getMainLooper()).idle()
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Every text shown in the newest dialog (title, message, list rows, buttons). */
    protected fun latestDialogTexts(): List<String> {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return emptyList()
        return texts(dialog.window!!.decorView)
    }

    protected fun texts(view: View, shownOnly: Boolean = false): List<String> = when (view) {
        is TextView -> if (view.isShown || !shownOnly && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), shownOnly) }
        else -> emptyList()
    }
}
