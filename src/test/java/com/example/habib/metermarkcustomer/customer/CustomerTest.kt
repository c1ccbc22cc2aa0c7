/*
 * Robolectric tests for the customer's side of the app against the test server: the home statement
 * and its refresh, the account and reading lists, complaints, push notification history, self
 * meter-reading upload, payment entries and log-out. openHome seeds the session preferences and
 * builds MainActivity. Tiles and drawer items are followed through next(), which pops the oldest
 * intent the home started, so assertions consume intents in the order they were started. List
 * screens are built from those intents and read through their adapters.
 */
package com.example.habib.metermarkcustomer.customer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.example.habib.metermarkcustomer.PushMessagingService
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.StandInTest
import com.example.habib.metermarkcustomer.activities.ComplaintActivity
import com.example.habib.metermarkcustomer.activities.MainActivity
import com.example.habib.metermarkcustomer.activities.NotificationActivity
import com.example.habib.metermarkcustomer.activities.StatementReadingsActivity
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.upload.MeterReadingUploadActivity
import com.example.habib.metermarkcustomer.admin.activities.AdminDashboardActivity
import com.example.habib.metermarkcustomer.appUtils.AppText
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.hornet.dateconverter.DateConverter
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate
import java.util.Calendar

class CustomerTest : StandInTest() {
    /**
     * Set by openHome; every test calls openHome before touching the home.
     */
    private lateinit var home: MainActivity
    /**
     * A getter, so each use reads the default preferences of the current test's Application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** The customer's home under a session stored as LoginActivityVM stores it, once its statement has arrived. */
    private fun openHome() {
        // Writes the keys and values of a signed-in session; customerNo 1001 is the customer whose
        // statement the home shows below.
        prefs.edit().putString("organizationUser", "lekhnath_water").putInt("customerId", 1).putString("customerNo", "1001")
            .putString("oldSystemId", "L-0101").putString("photoUrl", "null").putBoolean("isLoggedIn", true).apply()
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // An empty name means the statement reply has not been applied yet.
        waitUntil { text(home, R.id.tVName) != "" }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Runs a drawer item as if it were tapped, without opening the drawer.
     */
    private fun drawer(id: Int) = home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(id, 0)

    /**
     * Removes and returns the oldest intent the home started; if none is queued, the null fails
     * the non-null return type.
     */
    private fun next(): Intent = shadowOf(home).nextStartedActivity

    /**
     * getView builds each row afresh, so every row is read, not only the rows laid out on screen.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }

    /**
     * Opens the list screen for an intent, waits for the adapter from its reply, checks that the
     * toolbar shows the intent's title, and returns the texts of all rows.
     */
    private fun openList(intent: Intent): List<String> {
        val screen = Robolectric.buildActivity(StatementReadingsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<ListView>(R.id.lVList)
        waitUntil { list.adapter != null }
        assertEquals(intent.getStringExtra("title"), screen.findViewById<Toolbar>(R.id.toolbar).title)
        return rows(list)
    }

    @Test
    fun homeShowsBillingStatement() {
        openHome()
        // Header fields in order; the due of 610.0 is the 560.0 water charge plus the 50.00 meter
        // rent listed in the details.
        assertEquals(listOf("Ram Bahadur Thapa", "1001", "L-0101", "610.0", "Lakeside Road", "4", "North", "MT-5501"),
            listOf(R.id.tVName, R.id.tVCN, R.id.tVOldCN, R.id.textViewDueAmount, R.id.tVAddress, R.id.tVWard, R.id.tVZone,
                R.id.tVMeterNum).map { text(home, it) })
        // The dues-cleared note stays hidden while anything is due.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tVDuesCleared).visibility)
        tap(home, R.id.rlDetails)
        assertEquals(listOf("Water charge Kartik 2083", "Date: ", "2026-11-16", "Rs. 560.00",
            "Meter rent Kartik 2083", "Date: ", "2026-11-16", "Rs. 50.00"),
            rows(ShadowDialog.getLatestDialog().findViewById(R.id.lVStatement)))

        // paid meanwhile: the toolbar's refresh reloads it
        server.data.getAsJsonArray("bills").forEach { (it as JsonObject).addProperty("paidOn", "2026-12-17") }
        // Reused below, after each change to the data.
        val refresh = { home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_refresh, 0) }
        refresh()
        // The due drops to 0.0 once every bill has paidOn.
        waitUntil { text(home, R.id.textViewDueAmount) == "0.0" }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tVDuesCleared).visibility)
        tap(home, R.id.rlDetails)
        // With nothing due, the details tap shows a message instead of the list.
        assertTrue("All dues are cleared. \nNo details to show." in latestDialogTexts())

        // The refresh reads customerNo again, so an unknown number gets the server's refusal in a
        // dialog.
        prefs.edit().putString("customerNo", "9999").apply()
        refresh()
        waitUntil { "No such customer." in latestDialogTexts() }
    }

    @Test
    fun accountStatement() {
        openHome()
        tap(home, R.id.lLAmtStmt)
        // The statement tile starts the list screen with listType 0; the intent from the drawer
        // item is the one then opened.
        assertEquals(0, next().getIntExtra("listType", -1))
        drawer(R.id.acStatement)
        // Charges and payments in date order: 410 - 410 + 560 + 50 = 610, the due shown on the
        // home.
        assertEquals(listOf("Water charge Asoj 2083", "Date: ", "2026-10-15", "Rs. 410.00",
            "Payment: Water charge Asoj 2083", "Date: ", "2026-10-28", "Rs. -410.00",
            "Water charge Kartik 2083", "Date: ", "2026-11-16", "Rs. 560.00",
            "Meter rent Kartik 2083", "Date: ", "2026-11-16", "Rs. 50.00"), openList(next()))
    }

    @Test
    fun readingHistory() {
        openHome()
        tap(home, R.id.lLReadingHistory)
        // listType 1 selects the reading history.
        assertEquals(1, next().getIntExtra("listType", -1))
        drawer(R.id.readingHistory)
        // Newest month first, each with its units and amount.
        assertEquals(listOf("# Kartik 2083", "Unit: ", "24", "Rs. 560.00", "# Asoj 2083", "Unit: ", "18", "Rs. 410.00"),
            openList(next()))
    }

    @Test
    fun complaint() {
        openHome()
        drawer(R.id.complaint)
        val screen = Robolectric.buildActivity(ComplaintActivity::class.java, next()).setup().get()
        val spinner = screen.findViewById<Spinner>(R.id.spinnerType)
        val message = screen.findViewById<EditText>(R.id.eTMessage)
        // Waits for the empty-history text before using the form.
        waitUntil { text(screen, R.id.tVNoComments) == AppText.noComments }
        // Entry 0 is the prompt text, followed by the complaint types.
        assertEquals(listOf(AppText.spinnerInfo, "Water leakage", "No water supply", "Billing issue", "Meter problem"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })

        tap(screen, R.id.btnSend)
        // Sending with the prompt still selected shows the prompt text in an alert.
        assertTrue(AppText.spinnerInfo in latestDialogTexts())
        spinner.setSelection(2)
        tap(screen, R.id.btnSend)
        // With a type chosen but no message, the message field gets an error instead.
        assertEquals("required!", message.error)

        message.setText("No water since morning")
        tap(screen, R.id.btnSend)
        // A valid send shows the success text, then the complaint appears in the list.
        waitUntil { AppText.feedSuccess in latestDialogTexts() }
        val list = screen.findViewById<ListView>(R.id.lVFeedback)
        waitUntil { list.adapter.count == 1 }
        // Each entry reads the type, today's date in parentheses, a newline and the message.
        assertEquals("No water supply (${LocalDate.now()})\nNo water since morning", list.adapter.getItem(0))
        // The no-comments text is cleared once the list has an entry.
        assertEquals("", text(screen, R.id.tVNoComments))
    }

    @Test
    fun notificationHistory() {
        // The messaging service is driven directly: first a new token, then two notification
        // messages.
        val service = Robolectric.setupService(PushMessagingService::class.java)
        service.onNewToken("token-1")
        // Bundle keys in the gcm.n. form are how RemoteMessage carries a notification's title and
        // body.
        for (n in 1..2) service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Notice $n")
            putString("gcm.n.body", "Supply cut $n")
        }))
        // The token is stored under AppText.fcmToken.
        assertEquals("token-1", prefs.getString(AppText.fcmToken, ""))
        openHome()
        drawer(R.id.notificationHistory)
        val intent = next()
        // intentType 0 is what the drawer item passes.
        assertEquals(0, intent.getIntExtra("intentType", -1))
        val list = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get().findViewById<ListView>(R.id.lVList)
        // Notifications are listed newest first.
        assertEquals(listOf("Notice 2\nSupply cut 2", "Notice 1\nSupply cut 1"), (0..1).map { list.adapter.getItem(it) })
    }

    @Test
    fun uploadMeterReading() {
        openHome()
        tap(home, R.id.lLSelfReading)
        val screen = Robolectric.buildActivity(MeterReadingUploadActivity::class.java, next()).setup().get()
        // The upload screen shows the signed-in customer's number.
        assertEquals("1001", text(screen, R.id.tVCustomerNumber))
        val years = screen.findViewById<Spinner>(R.id.spinnerYear)
        // Nepali years for the Gregorian year before today, today's year and the year after, as
        // DateConverter gives them; the spinner must list these three with the middle one
        // selected.
        val nepaliYears = (-1..1).map { DateConverter().getNepaliDate(Calendar.getInstance().apply { add(Calendar.YEAR, it) }).year.toString() }
        assertEquals(nepaliYears, (0..2).map { years.adapter.getItem(it) })
        assertEquals(nepaliYears[1], years.selectedItem)

        tap(screen, R.id.btnSubmitReading)
        // Submitting an empty form marks both the reading field and the month spinner's selected
        // view.
        assertEquals("required!", screen.findViewById<EditText>(R.id.eTMeterReading).error)
        assertEquals("Please select Reading Month", (screen.findViewById<Spinner>(R.id.spinnerMonth).selectedView as TextView).error)
        screen.findViewById<EditText>(R.id.eTMeterReading).setText("1234")
        // Position 9 is the month that the reading history below shows as Poush.
        screen.findViewById<Spinner>(R.id.spinnerMonth).setSelection(9)
        tap(screen, R.id.btnSubmitReading)
        // With the reading and month set, a missing photo still blocks the upload.
        assertTrue("Please Upload an Image of Meter." in latestDialogTexts())

        tap(screen, R.id.btnTakePic)
        // The photo button starts the cropper for a result.
        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
        // An 800 by 600 JPEG is written to the cache, and its file Uri is returned to the screen
        // as the cropper's RESULT_OK data.
        val photo = File(screen.cacheDir, "cropped.jpg")
        photo.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        tap(screen, R.id.btnSubmitReading)
        // The upload now goes through and its success text appears.
        waitUntil { "Reading Uploaded Successfully!" in latestDialogTexts() }

        drawer(R.id.readingHistory)
        // The new reading heads the history with 1234 units and no charge yet.
        assertEquals(listOf("# Poush ${nepaliYears[1]}", "Unit: ", "1234", "Rs. 0.00"), openList(next()).take(4))
        val dashboard = Robolectric.buildActivity(AdminDashboardActivity::class.java).setup().get()
        tap(dashboard, R.id.rLMeterReading)
        // The admin dashboard then counts it as one self reading with an amount of 0.0.
        waitUntil { texts(dashboard.findViewById(R.id.rVMeterReading)).takeLast(3) == listOf("Self Readings", "1", "0.0") }
    }

    @Test
    fun paymentEntriesShowServiceUnavailable() {
        openHome()
        // Both the eSewa tile and the drawer's payment item are checked.
        for (open in listOf({ tap(home, R.id.lLEsewa) }, { drawer(R.id.payment) })) {
            val shown = ShadowDialog.getShownDialogs().size
            open()
            // Each entry opens exactly one new dialog, whose text includes Service Unavailable!.
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
            assertTrue("Service Unavailable!" in latestDialogTexts())
        }
    }

    @Test
    fun logOut() {
        openHome()
        drawer(R.id.logOut)
        // Log-out starts the login screen and finishes the home.
        assertEquals(LoginActivity::class.java.name, next().component!!.className)
        assertTrue(home.isFinishing)
        // The defaults "x" and true differ from the expected values, so the check proves the keys
        // were written as empty and false, not merely left missing.
        assertEquals(listOf("", "", false), listOf(prefs.getString("customerNo", "x"), prefs.getString("organizationUser", "x"),
            prefs.getBoolean("isLoggedIn", true)))
    }
}
