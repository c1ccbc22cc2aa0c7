package com.example.habib.metermarkcustomer.landing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.StandInTest
import com.example.habib.metermarkcustomer.activities.login.LoginActivity
import com.example.habib.metermarkcustomer.activities.news.NewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The landing's circle menu screens, against the stand-in's landing records. */
class LandingTest : StandInTest() {
    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * buttons can be clicked at once.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Taps a circle menu button and opens the screen its intent names. */
    private fun open(button: Int): Activity {
        val login = login()
        login.findViewById<View>(button).performClick()
        // nextStartedActivity consumes the intent the shadow recorded; if the tap started nothing
        // it is null and the component!! below throws.
        val next = shadowOf(login).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, next).setup().get()
    }

    private fun rows(activity: Activity, vararg wanted: String) {
        val list = activity.findViewById<View>(R.id.rvNews)
        val loading = activity.findViewById<View>(R.id.progressOverlay)
        // The comparison is ordered and exact, so a missing, extra or reordered row keeps it
        // waiting. Requiring the overlay to be GONE keeps a list that already matches from passing
        // while loading is still under way.
        waitUntil { texts(list) == wanted.toList() && loading.visibility == View.GONE }
    }

    @Test
    fun aboutUsShowsThePublishedEntriesInOrder() =
        rows(open(R.id.btnAbout), "Who we are", "Our service area")

    @Test
    fun salientFeaturesShowTheirEntries() =
        rows(open(R.id.btnFeatures), "Metered supply", "Treated water")

    @Test
    fun boardMembersShowNamePostPhoneAndPhoto() {
        val screen = open(R.id.btnCommittee)
        // Each member adds three texts in turn (name, post, phone), so two members give six texts
        // in that order.
        rows(screen, "Krishna Prasad Poudel", "Chairman", "9856011111", "Gita Adhikari", "Secretary", "9856012345")
        // Picasso delivers its decoded photos in batches 200 ms apart on the paused clock.
        waitUntil {
            // Each poll moves the paused main-looper clock on by 200 ms and runs whatever became
            // due, which is what lets the delayed photo batches arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            screen.findViewById<ImageView>(R.id.iVPhoto).drawable != null
        }
    }

    @Test
    fun contactsDialogListsNamesAndPhones() {
        val login = login()
        login.findViewById<View>(R.id.btnContact).performClick()
        // Contacts opens a dialog over the login screen instead of starting an activity;
        // containsAll ignores the order and any extra texts.
        waitUntil { latestDialogTexts().containsAll(listOf("Office", "061-560101", "Billing section", "Leak complaints")) }
        assertNotNull(login.supportFragmentManager.findFragmentByTag("contacts"))
    }

    @Test
    fun newsAreStoredAndStillShowWithTheServerDown() {
        val news = open(R.id.btnNews)
        rows(news, "Supply cut on Sunday", "Tariff revised")
        // The body goes into a WebView as HTML, so the check reads the data of the last
        // loadDataWithBaseURL call, inline style included.
        assertEquals("<p style=\"color:#c00000\">Ward 4 has no supply from 10:00 to 16:00 for pipe repairs (90% of the ward).</p>",
            shadowOf(news.findViewById<WebView>(R.id.tvBody)).lastLoadDataWithBaseURL?.data)
        server.stop()
        // This NewsActivity is built with no intent while the server is stopped, so the two rows
        // can only come from what the first visit stored.
        rows(Robolectric.buildActivity(NewsActivity::class.java).setup().get(), "Supply cut on Sunday", "Tariff revised")
    }

    @Test
    fun unreachableServerShowsTheErrorAlert() {
        server.stop()
        // listOf evaluates both open() calls before the loop starts, so both screens have begun
        // loading before either is checked.
        for (screen in listOf(open(R.id.btnAbout), open(R.id.btnCommittee))) {
            waitUntil { screen.findViewById<View>(R.id.progressOverlay).visibility == View.GONE }
            assertTrue(latestDialogTexts().contains("Error!"))
        }
        login().findViewById<View>(R.id.btnContact).performClick()
        waitUntil { latestDialogTexts().contains("Error!") }
    }
}
