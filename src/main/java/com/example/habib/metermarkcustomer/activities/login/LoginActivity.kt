/*
 * Runs the entry screen, which stacks three panels in one layout: a loading panel, a customer
 * login form and an admin login form, swapped with paired in and out animations. Every button
 * click goes through one onClick, which validates input, checks connectivity and passes
 * credentials to LoginActivityVM. The activity observes the view model's login and image streams
 * to drive a progress overlay, error alerts, navigation and the image slider. Flags saved in the
 * default shared preferences let an earlier login skip the forms. Back presses close the panels in
 * reverse order, and only a second press on the loading panel closes the screen.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.activities.MainActivity
import com.example.habib.metermarkcustomer.activities.aboutsalient.AboutUsActivity
import com.example.habib.metermarkcustomer.activities.aboutsalient.SalientFeaturesActivity
import com.example.habib.metermarkcustomer.activities.contact.ContactDialogFragment
import com.example.habib.metermarkcustomer.activities.members.BoardMemberActivity
import com.example.habib.metermarkcustomer.activities.news.NewsActivity
import com.example.habib.metermarkcustomer.activities.tariff.WaterTariffActivity
import com.example.habib.metermarkcustomer.adapters.ImageSliderAdapter
import com.example.habib.metermarkcustomer.admin.activities.AdminDashboardActivity
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.customviews.CircleLayout
import com.example.habib.metermarkcustomer.dto.Status
import com.smarteist.autoimageslider.SliderView
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var requestQueue: RequestQueue
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var loginActivityVM:LoginActivityVM
    // Counts back presses while the loading panel is showing: the first press sets it to 1 and
    // shows a hint, and the next one finishes the activity. Closing either form resets it to 0.
    private var closeCount = 0
    private lateinit var imageSliderAdapter:ImageSliderAdapter
    // Backs the image slider. It is refilled in place rather than reassigned, because this
    // instance is the one handed to ImageSliderAdapter.
    private val imageList:MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The view model must exist before init and setHomeImageSlider run, because both attach
        // observers to its streams.
        loginActivityVM = ViewModelProvider(this).get(LoginActivityVM::class.java)
        init()
        setHomeImageSlider()
    }

    private fun init() {
        findViewById<Button>(R.id.buttonLogin)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tVLoginAdmin)
            .setOnClickListener(this)
        findViewById<TextView>(R.id.tVBackToCustomer)
            .setOnClickListener(this)
        findViewById<Button>(R.id.btnAdminLogin)
            .setOnClickListener(this)
        findViewById<Button>(R.id.lLLogin).setOnClickListener(this)
        // Routes a tapped circle-menu child by its id. An id not listed here does nothing, and
        // Contact opens a dialog instead of starting an activity.
        findViewById<CircleLayout>(R.id.circleMenu).setOnItemClickListener {
            when (it.id) {
                R.id.btnAbout -> {
                    startActivity(Intent(this, AboutUsActivity::class.java))
                }
                R.id.btnTariff -> {
                    startActivity(Intent(this, WaterTariffActivity::class.java))
                }
                R.id.btnCommittee -> {
                    startActivity(Intent(this, BoardMemberActivity::class.java))
                }
                R.id.btnContact -> {
                    ContactDialogFragment().show(supportFragmentManager, "contacts")
                }
                R.id.btnFeatures -> {
                    startActivity(Intent(this, SalientFeaturesActivity::class.java))
                }
                R.id.btnNews -> {
                    startActivity(Intent(this, NewsActivity::class.java))
                }
            }
        }

        requestQueue = Volley.newRequestQueue(this)
        // Holds the isLoggedIn and isAdminLoggedIn flags that checkLoginStatus and checkAdminLogin
        // read.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Each customer login status toggles the shared progress overlay. LOADING shows it, and
        // SUCCESS and FAILED both hide it before acting, so a failure leaves the form usable.
        loginActivityVM.loginStatusLiveData.nonNullObserve(this) {
            when (it.status) {
                Status.LOADING -> {
                    findViewById<LinearLayout>(R.id.progressOverlay)
                        .visibility = View.VISIBLE
                }
                Status.SUCCESS -> {
                    findViewById<LinearLayout>(R.id.progressOverlay)
                        .visibility = View.GONE
                    // Returns to the loading panel before starting MainActivity. This activity is
                    // not finished, so coming back shows that panel rather than the filled-in
                    // form.
                    backAnim()
                    startActivity(Intent(this,MainActivity::class.java))
                }
                Status.FAILED -> {
                    findViewById<LinearLayout>(R.id.progressOverlay)
                        .visibility = View.GONE
                    AppUtils.showAlertBox(this,"Error!",it.message)
                }
            }
        }

        // Mirrors the customer observer, but SUCCESS closes the admin form back to the customer
        // form and then opens the admin dashboard.
        loginActivityVM.adminLoginStatusLiveData.nonNullObserve(this) {
            when (it.status) {
                Status.LOADING -> {
                    findViewById<LinearLayout>(R.id.progressOverlay)
                        .visibility = View.VISIBLE
                }
                Status.SUCCESS -> {
                    findViewById<LinearLayout>(R.id.progressOverlay)
                        .visibility = View.GONE
                    adminBackAnim()
                    startActivity(Intent(this,AdminDashboardActivity::class.java))
                }
                Status.FAILED -> {
                    findViewById<LinearLayout>(R.id.progressOverlay)
                        .visibility = View.GONE
                    AppUtils.showAlertBox(this,"Error!",it.message)
                }
            }
        }

        // These flags let the layout draw behind the status and navigation bars. The insets
        // listener below then pads the content so it stays clear of them.
        findViewById<RelativeLayout>(R.id.rootView).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        findViewById<RelativeLayout>(R.id.rootView).setOnApplyWindowInsetsListener { v: View?,
                                                                                     insets: WindowInsets ->
            // Navigation bar height
            val navigationBarHeight =
                insets.systemWindowInsetBottom
            // Pads the bottom of rlContainer by the navigation bar height while keeping its other
            // padding. For example, a 48 px bar gives a 48 px bottom padding.
            findViewById<RelativeLayout>(R.id.rlContainer).setPadding(
                findViewById<RelativeLayout>(R.id.rlContainer)
                    .paddingLeft, findViewById<RelativeLayout>(R.id.rlContainer)
                    .paddingTop, findViewById<RelativeLayout>(R.id.rlContainer)
                    .paddingRight, navigationBarHeight
            )
            // Status bar height
            val statusBarHeight =
                insets.systemWindowInsetTop
            // Pads the top of the root by the status bar height, which pushes all content below
            // the bar.
            findViewById<RelativeLayout>(R.id.rootView).setPadding(
                findViewById<RelativeLayout>(R.id.rootView).paddingLeft, statusBarHeight, findViewById<RelativeLayout>(R.id.rootView).paddingRight,
                findViewById<RelativeLayout>(R.id.rootView).paddingBottom
            )
            // The insets are returned as received, so they still reach child views.
            insets
        }
    }

    private fun setHomeImageSlider() {
        imageSliderAdapter = ImageSliderAdapter(imageList)
        findViewById<SliderView>(R.id.svImageSlider).setSliderAdapter(imageSliderAdapter)
        // Each slide stays for 4 seconds before the slider auto-cycles to the next one.
        findViewById<SliderView>(R.id.svImageSlider).scrollTimeInSec = 4
        findViewById<SliderView>(R.id.svImageSlider).setAutoCycle(true)
        findViewById<SliderView>(R.id.svImageSlider).startAutoCycle()

        loginActivityVM.imageLiveData.nonNullObserve(this){
            // Each emission replaces the whole list rather than appending. The adapter is then
            // told to redraw.
            imageList.clear()
            imageList.addAll(it)
            imageSliderAdapter.notifyDataSetChanged()

        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tVBackToCustomer -> {
                adminBackAnim()
            }
            R.id.tVLoginAdmin -> {
                checkAdminLogin()
            }
            R.id.buttonLogin -> {
                // Validation runs first. A request is sent only when the device is online, and
                // otherwise an internet dialog appears instead.
                if (isValid()) {
                    if (AppUtils.checkInternetConnection(this))
                        loginActivityVM.login(
                            editTextPhoneNum.text.toString(),
                            editTextRegNum.text.toString()
                        )
                    else
                        AppUtils.showInternetDialog(this)
                }
            }
            R.id.btnAdminLogin -> {
                if (isAdminValid()) {
                    if (AppUtils.checkInternetConnection(this))
                    loginActivityVM.adminLogin(
                        eTUserName.text.toString(),
                        eTPassword.text.toString()
                    )
                    else
                        AppUtils.showInternetDialog(this)
                }
            }
            R.id.lLLogin -> {
                checkLoginStatus()
            }
        }
    }

    private fun isAdminValid(): Boolean {
        // Stops at the first empty field, so only that field gets the Required error.
        if (eTUserName.text.isEmpty()) {
            eTUserName.error = "Required"
            return false
        }

        if (eTPassword.text.isEmpty()) {
            eTPassword.error = "Required"
            return false
        }
        return true
    }

    private fun checkAdminLogin() {
        // A saved admin session skips the form and opens the dashboard, but only when online.
        if (sharedPreferences.getBoolean("isAdminLoggedIn", false)) {
            if (AppUtils.checkInternetConnection(this))
                startActivity(Intent(this, AdminDashboardActivity::class.java))
            else
                AppUtils.showInternetDialog(this)
        } else {
            // The admin panel is made visible before it slides in from the right. The main form
            // plays its shrink-and-fade animation and is then hidden.
            val animation = AnimationUtils.loadAnimation(this,R.anim.shrink_n_fade_anim)
            rLAdminView.visibility = View.VISIBLE
            rLMainView.startAnimation(animation)
            rLAdminView.startAnimation(AppUtils.inFromRightAnimation())
            rLMainView.visibility = View.GONE
        }
    }

    private fun checkLoginStatus() {
        // The admin flag is checked first, so when both flags are set the admin dashboard wins.
        // Only the customer path finishes this activity.
        if (sharedPreferences.getBoolean("isAdminLoggedIn", false)) {
            if (AppUtils.checkInternetConnection(this))
                startActivity(Intent(this, AdminDashboardActivity::class.java))
            else
                AppUtils.showInternetDialog(this)
        } else if (sharedPreferences.getBoolean("isLoggedIn", false)) {
            if (AppUtils.checkInternetConnection(this)){
            startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            else
                AppUtils.showInternetDialog(this)
        } else {
            // With no saved session, the loading panel shrinks away and the customer form slides
            // in from the right.
            val animation = AnimationUtils.loadAnimation(this,R.anim.shrink_n_fade_anim)
            lLLoading.startAnimation(animation)
            rLMainView.visibility = View.VISIBLE
            rLMainView.startAnimation(AppUtils.inFromRightAnimation())
            lLLoading.visibility = View.GONE
        }
    }

    // The empty checks come before the format check, so an empty phone field reports Required
    // rather than Invalid mobile number.
    private fun isValid(): Boolean {
        if (editTextPhoneNum.text.isEmpty()) {
            editTextPhoneNum.error = "Required"
            return false
        }

        if (editTextRegNum.text.isEmpty()) {
            editTextRegNum.error = "Required"
            return false
        }

        if (!isValidMobile(editTextPhoneNum.text.toString())) {
            editTextPhoneNum.error = "Invalid mobile number."
            return false
        }
        return true
    }

    private fun isValidMobile(mobile: String): Boolean {
        // matches needs the whole string to fit: exactly 10 digits with a leading 9. For example,
        // 9812345678 passes, while 981234567 and +9779812345678 fail.
        val mobilePattern = "9[0-9]{9}".toRegex()
        return mobilePattern.matches(mobile)
    }

    override fun onBackPressed() {
        // Unwinds the topmost panel: the admin form goes back to the customer form, and the
        // customer form goes back to the loading panel.
        if (rLAdminView!!.visibility == View.VISIBLE) {
            adminBackAnim()
            closeCount = 0
        } else if (rLMainView!!.visibility == View.VISIBLE) {
            backAnim()
            closeCount = 0
        } else {
            // Only on the loading panel does back count toward closing. Two presses in a row
            // finish the activity.
            if (closeCount == 0) {
                closeCount++
                Toast.makeText(this, "Press back again to close.", Toast.LENGTH_SHORT)
                    .show()
            } else
                finish()
        }
    }

    // Reverses checkAdminLogin's swap: the admin panel is hidden and slides out to the right, and
    // the customer form grows back in.
    private fun adminBackAnim() {
        rLAdminView.visibility = View.GONE
        val animation = AnimationUtils.loadAnimation(this,R.anim.grow_and_fade_in)
        rLMainView.startAnimation(animation)
        rLAdminView.startAnimation(AppUtils.outToRightAnimation())
        rLMainView.visibility = View.VISIBLE
    }

    // Reverses checkLoginStatus's swap: the customer form is hidden and slides out to the right,
    // and the loading panel grows back in.
    private fun backAnim() {
        rLMainView.visibility = View.GONE
        val animation = AnimationUtils.loadAnimation(this,R.anim.grow_and_fade_in)
        lLLoading.startAnimation(animation)
        rLMainView.startAnimation(AppUtils.outToRightAnimation())
        lLLoading.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
