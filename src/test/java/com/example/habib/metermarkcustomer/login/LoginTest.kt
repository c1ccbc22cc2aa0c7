/*
 * Robolectric tests for the splash delay, the landing image slider and the customer and admin
 * login forms. Every test calls open() first; it sets the screen field that tap, field, error,
 * fill, shown and prefs all read. The form tests follow a fixed order: empty fields, malformed
 * input, a refusal from the server, and then success. After success they check the flags and
 * values in the default SharedPreferences, then tap the login entry again to show that the stored
 * flag skips the form. nextScreen() consumes each started intent, so every check sees only
 * activities started after the previous one.
 */
package com.example.habib.metermarkcustomer.login

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.preference.PreferenceManager
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.StandInTest
import com.example.habib.metermarkcustomer.activities.MainActivity
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.login.SplashActivity
import com.example.habib.metermarkcustomer.admin.activities.AdminDashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

class LoginTest : StandInTest() {
    /**
     * lateinit: reading it before open() throws UninitializedPropertyAccessException.
     */
    private lateinit var screen: LoginActivity

    private fun open() {
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun tap(id: Int) = screen.findViewById<View>(id).performClick()

    private fun field(id: Int) = screen.findViewById<EditText>(id)

    /**
     * Gives null when the field shows no error, so an assertEquals against a message fails instead
     * of throwing.
     */
    private fun error(id: Int) = field(id).error?.toString()

    /**
     * Only the named fields change; the others keep their earlier text. At 189, for example, the
     * phone stays 9812345678 and only the registration number becomes 1001.
     */
    private fun fill(vararg pairs: Pair<Int, String>) = pairs.forEach { field(it.first).setText(it.second) }

    private fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * A getter, so each read builds the preferences from the current screen.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(screen)

    /** Waits for the next screen started from the login screen and returns its class name. */
    private fun nextScreen(): String {
        // peek does not consume the intent, so the wait can poll it repeatedly; the next line then
        // consumes it.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity.component!!.className
    }

    private fun waitForDialog(text: String) = waitUntil { text in latestDialogTexts() }

    @Test
    fun splashOpensLoginAfter2200ms() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // After 2100 ms nothing has started, and 100 ms later the login screen has, so the delay
        // falls after 2100 ms and at or before 2200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun landingSliderShowsServerImages() {
        open()
        val slider = screen.findViewById<ViewGroup>(R.id.svImageSlider)
        val slides = (1..3).map { BitmapFactory.decodeFile(File(System.getProperty("standin.dir"), "images/slide$it.png").path) }
        val seen = mutableSetOf<Int>()
        // Picasso's dispatcher hands over decoded images after a delay, so the clock moves on while waiting
        waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Only the slider's first child is read, so the set collects the slides shown there
            // across polls and the wait ends once all three have appeared. The 30 s bound allows
            // time for the slider to move through them.
            val page = ((slider.getChildAt(0) as? ImageView)?.drawable as? BitmapDrawable)?.bitmap
            // Bitmap.sameAs compares dimensions and pixels, so a slide counts only if its decoded
            // image matches exactly.
            seen += slides.indices.filter { page?.sameAs(slides[it]) == true }
            seen.size == 3
        }
    }

    @Test
    fun customerLogin() {
        open()
        tap(R.id.lLLogin)
        assertTrue(shown(R.id.rLMainView) && !shown(R.id.lLLoading))

        // Empty fields are rejected in order, phone first and then registration number, each with
        // "Required".
        tap(R.id.buttonLogin)
        assertEquals("Required", error(R.id.editTextPhoneNum))
        fill(R.id.editTextPhoneNum to "9812345678")
        tap(R.id.buttonLogin)
        assertEquals("Required", error(R.id.editTextRegNum))
        // A number with a different first digit and an eleven-digit number both get the same
        // message, with a valid registration number filled in so only the phone can be at fault.
        for (bad in listOf("8812345678", "98123456789")) {
            fill(R.id.editTextPhoneNum to bad, R.id.editTextRegNum to "1001")
            tap(R.id.buttonLogin)
            assertEquals("Invalid mobile number.", error(R.id.editTextPhoneNum))
        }

        fill(R.id.editTextPhoneNum to "9812345678", R.id.editTextRegNum to "1002")
        tap(R.id.buttonLogin)
        waitForDialog("Mobile number and registration number do not match.")
        // A refused pair leaves isLoggedIn unset, and the overlay is gone once the dialog shows.
        assertTrue(!prefs.getBoolean("isLoggedIn", false) && !shown(R.id.progressOverlay))

        fill(R.id.editTextRegNum to "1001")
        tap(R.id.buttonLogin)
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertTrue(prefs.getBoolean("isLoggedIn", false) && shown(R.id.lLLoading))
        // getString defaults to "", so any key the login did not write fails the comparison
        // instead of giving null.
        assertEquals(listOf("1001", "L-0101", "https://billing.example/images/profile.png", "lekhnath_water", "EPAYTEST"),
            listOf("customerNo", "oldSystemId", "photoUrl", "organizationUser", "merchantId").map { prefs.getString(it, "") })

        // a stored session: the landing's button goes straight to the customer's screen
        tap(R.id.lLLogin)
        assertEquals(MainActivity::class.java.name, nextScreen())
        // With the stored session, the login screen finishes itself after starting MainActivity.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun adminLogin() {
        open()
        tap(R.id.lLLogin)
        // Tapping tVLoginAdmin swaps the customer form for the admin form; 207 checks that both
        // visibilities changed.
        tap(R.id.tVLoginAdmin)
        assertTrue(shown(R.id.rLAdminView) && !shown(R.id.rLMainView))

        tap(R.id.btnAdminLogin)
        assertEquals("Required", error(R.id.eTUserName))
        fill(R.id.eTUserName to "admin")
        tap(R.id.btnAdminLogin)
        assertEquals("Required", error(R.id.eTPassword))

        fill(R.id.eTPassword to "wrong")
        tap(R.id.btnAdminLogin)
        waitForDialog("Invalid username or password.")
        // The default of false means an unwritten flag also passes, so the check only proves that
        // no flag was set to true.
        assertTrue(!prefs.getBoolean("isAdminLoggedIn", false))

        fill(R.id.eTPassword to "water@123")
        tap(R.id.btnAdminLogin)
        assertEquals(AdminDashboardActivity::class.java.name, nextScreen())
        // After an admin login, the admin form is hidden and the customer form is visible again.
        assertTrue(prefs.getBoolean("isAdminLoggedIn", false) && shown(R.id.rLMainView) && !shown(R.id.rLAdminView))

        // the stored flag: both entries open the dashboard directly
        for (entry in listOf(R.id.lLLogin, R.id.tVLoginAdmin)) {
            tap(entry)
            assertEquals(AdminDashboardActivity::class.java.name, nextScreen())
        }
    }
}
