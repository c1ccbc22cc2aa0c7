/*
 * Shows an admin dashboard that loads four summaries (collections, readings, meter status and
 * customers) for one day or one Nepali month, each in its own collapsible list. onCreate sets up
 * the views, the spinners and the dates, then getCollectionSummary starts a chain of Volley POSTs
 * in which each success listener fills its list and only then sends the next request. All requests
 * read the shared fields selectedSpinner, currentDate, startDate and endDate. In Daily mode
 * currentDate is sent as both ends of the range, and in Monthly mode the selected Nepali month's
 * first and last days are sent as Gregorian dates. The date picker, the three spinners and
 * swipe-to-refresh all restart the chain, while the tab and header clicks only switch panels or
 * open other screens.
 */
package com.example.habib.metermarkcustomer.admin.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.BuildConfig
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.adapters.AdminDashboardAdapter
import com.example.habib.metermarkcustomer.admin.adapters.CustomerSummaryAdapter
import com.example.habib.metermarkcustomer.admin.adapters.MeterReadingStatusAdapter
import com.example.habib.metermarkcustomer.admin.adapters.ReadingSummaryAdapter
import com.example.habib.metermarkcustomer.admin.modelClass.AdminDashboardDTO
import com.example.habib.metermarkcustomer.admin.modelClass.CustomerSummaryDTO
import com.example.habib.metermarkcustomer.admin.modelClass.MeterReadingStatusDTO
import com.example.habib.metermarkcustomer.admin.modelClass.ReadingSummaryDTO
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.appUtils.DateConvertorClass
import com.example.habib.metermarkcustomer.appUtils.DateUtil
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.hornet.dateconverter.DateConverter
import com.hornet.dateconverter.DatePicker.DatePickerDialog

import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_admin_dashboard.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click, spinner and navigation listener, so onClick and onItemSelected tell views
 * apart by id rather than by separate listener objects.
 */
class AdminDashboardActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Set to the current time once in init; nepaliCalender uses it both to open the dialog and as
     * the latest date that can be picked.
     */
    private lateinit var calendar: Calendar
    private lateinit var pickedDateCalendar: Calendar
    private lateinit var shownDateCalendar: Calendar
     /**
      * Starts as the current Nepali month number (1-based) from init. setMonthSpinner turns it
      * into a 0-based spinner position, and later month selections store the spinner position
      * directly.
      */
     var selectedMonth: Int?=0
     /**
      * currentYear, lastYear and previousYear hold Nepali years for today and for the same day one
      * and two Gregorian years earlier. getYear fills them, and the year spinner shows them in
      * that order.
      */
     var currentYear: String?=null
     var lastYear: String? = null
     var previousYear: String?=null
    /**
     * The literal "Daily" is compared with selectedSpinner in every request and populate method,
     * so any change here changes which date range is sent and shown.
     */
    var options = arrayOf("Daily", "Monthly")
    /**
     * Nepali month names in calendar order; a spinner position plus one is the month number given
     * to the converter in getStartAndEndDate.
     */
    var months= arrayOf("Baisaakh", "Jestha", "Aashad", "Shrawan", "Bhadra", "Ashoj", "Kartik", "Mangsir", "Paush", "Magh", "Falgun", "Chaitra")
    /**
     * Starts as "Daily" so the first load from onCreate sends currentDate before the mode spinner
     * reports a selection.
     */
    var selectedSpinner: String? = "Daily"
    var selectedYear: String?=null
    private val convertorClass = DateConvertorClass()
    /**
     * Set in init to yyyy-MM-dd with Locale.ENGLISH so the digits stay ASCII whatever the device
     * locale; used for currentDate and todayDate.
     */
    var df: DateFormat? = null
     var todayDate: String?=null
     /**
      * startDate and endDate are Gregorian bounds of the selected Nepali month, written without
      * zero padding (a value can read like 2023-4-5). They are only sent while Monthly mode is
      * chosen.
      */
     var startDate: String?=null
     var endDate: String?=null
     var currentDate: String? = null
    private lateinit var requestQueue: RequestQueue
    private lateinit var gson: Gson
    /**
     * Converts the day picked in the Nepali dialog to Gregorian and, when the date label opened
     * the dialog, updates the label and reloads the summaries for that day.
     */
    private val nepaliDateListener: DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { inputDialog, year, monthOfYear, dayOfMonth ->

            var month: String? = null
            var day: String? = null
            // The dialog's month is 0-based; mMonth is the 1-based number used for the converter
            // and for the month name.
            val mMonth = monthOfYear + 1
            // Pads to two digits, e.g. 3 becomes "03". Both strings are parsed back to Int below,
            // so the padding does not change what the converter receives.
            month = if (mMonth < 10) {
                DecimalFormat("00").format(mMonth.toLong())
            } else {
                "" + mMonth
            }
            day = if (dayOfMonth < 10) {
                DecimalFormat("00").format(dayOfMonth.toLong())
            } else {
                "" + dayOfMonth
            }
            val converter = DateConverter()

            // The !! calls cannot throw, because both branches above assign a string to month and
            // to day.
            val englishDate = converter.getEnglishDate(year, month!!.toInt(), day!!.toInt())
            pickedDateCalendar.set(
                englishDate.year, englishDate.month, englishDate.day
            )

            // One is added to englishDate.month, matching the 0-based Calendar.set above. The
            // result is not zero-padded, e.g. 2023-4-5, unlike the yyyy-MM-dd value that init
            // stores.
            var date = "${englishDate.year}-${englishDate.month+1}-${englishDate.day}"

            // The label is marked selected only in onClick, and nothing here clears the mark, so
            // once the label has been clicked every later pick reloads.
            if (tVTodayDate.isSelected) {

                // Shows the unpadded day, the month name DateUtil gives for the 1-based month, and
                // the Nepali year.
                tVTodayDate.text =
                    dayOfMonth.toString() + " " + DateUtil.getNepaliMonth(mMonth) + " " + year
                shownDateCalendar.set(
                    englishDate.year, englishDate.month, englishDate.day
                )
                // The picked date becomes currentDate, which every Daily request and reload uses.
                currentDate = date
                getCollectionSummary(date)
            }


        }
    /**
     * Must run after setContentView because it uses the synthetic views. It must also run before
     * any request, since it creates requestQueue and gson, which the chain uses.
     */
    private fun init() {
        // The converter returns the month as a string; toInt throws if it is not numeric.
        // setMonthSpinner relies on this value being 1-based.
        selectedMonth=  convertorClass.currentNepaliMonth().toInt()
        df=  SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        calendar = Calendar.getInstance()
        shownDateCalendar = Calendar.getInstance()
        pickedDateCalendar = Calendar.getInstance()
        requestQueue= Volley.newRequestQueue(this)
        gson= Gson()
        // Today's date in yyyy-MM-dd, until a date is picked in the dialog.
        currentDate=df!!.format(Date());
        // Each of the four lists gets a vertical layout here, and its adapter is attached later
        // when its response arrives.
        rVCollectionSummary.layoutManager= LinearLayoutManager(this)
        rVMeterReading.layoutManager= LinearLayoutManager(this)
        rVMeterReadingStatus.layoutManager= LinearLayoutManager(this)
        rVCustomer.layoutManager= LinearLayoutManager(this)
        setListeners()
        // The reload starts at once and uses currentDate, the date the label shows. The indicator
        // is hidden after a fixed 4-second delay, whether or not the requests have finished.
        swipeToRefresh.setOnRefreshListener {
            getCollectionSummary(currentDate!!)
        // Handler() binds to the current thread's looper, and init runs on the main thread, so the
        // indicator is reset on the UI thread.
        Handler().postDelayed({

           swipeToRefresh.isRefreshing=false
        },4000)}
    }
    /**
     * Registers this activity on the two tabs, the date label, seven headers and all three
     * spinners; the handlers branch on view id.
     */
    private fun setListeners() {
        tVFinancial.setOnClickListener(this)
        tVActivity.setOnClickListener(this)
        tVTodayDate.setOnClickListener(this)
        rLCollectionSummary.setOnClickListener(this)
        rLMeterReading.setOnClickListener(this)
        rLReadingStatus.setOnClickListener(this)
        rLCustomer.setOnClickListener(this)
        rLDueBalance.setOnClickListener(this)
        rLBankBalance.setOnClickListener(this)
        rLAdvance.setOnClickListener(this)
        rLStock.setOnClickListener(this)
        // Spinners report their initial selection after layout, so onItemSelected can fire at
        // start-up as well as on a user's choice, and each such call reloads the summaries.
        spinner.onItemSelectedListener=this
        yearSpinner.onItemSelectedListener=this
        monthSpinner.onItemSelectedListener=this
    }
    /**
     * Position 0 is "Daily", which matches the initial value of selectedSpinner.
     */
    private fun setOptionSpinner()
    {
        val dataAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, options
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

// attaching data adapter to spinner
        spinner.adapter = dataAdapter
    }
    /**
     * Converts a Gregorian date to the Nepali calendar to fill the date label. It also sets
     * todayDate, which ends as the yyyy-MM-dd form of the input.
     */
    private fun checkAndSetDate(dateOfCollection: Date) {
        val temp = Calendar.getInstance()
        temp.time = dateOfCollection
        val converter = DateConverter()
        val nepaliDate = converter.getNepaliDate(temp)
        val formatter: NumberFormat = DecimalFormat("00")
        var month: String
        var day: String
        // nepaliDate.month is treated as 0-based, so one is added for both the padded month and
        // DateUtil's month name.
        val mMonth = nepaliDate.month + 1
        if (mMonth < 10) {
            month = formatter.format(mMonth.toLong())
            println("year::: $month")
        } else {
            month = "" + mMonth
        }
        day = if (nepaliDate.day < 10) {
            formatter.format(nepaliDate.day)
        } else {
            "" + nepaliDate.day
        }
        todayDate = "${nepaliDate.year}-$month-$day"
        // The label shows the day without padding, unlike the padded day string built above.
        tVTodayDate.text = "${nepaliDate.day} ${DateUtil.getNepaliMonth(nepaliDate.month + 1)} ${nepaliDate.year}"
        todayDate = df!!.format(dateOfCollection)
    }
    /**
     * Finds the Nepali year for today and for the same day one and two Gregorian years back, then
     * fills the year spinner with them.
     */
    private fun getYear() {
        val c = Calendar.getInstance(TimeZone.getDefault())

        //current year
        val date = Calendar.getInstance().time
        // Formatting and reparsing with dd-MMM-yyyy drops the time of day, so the parsed date is
        // midnight today in the default zone.
        val format = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        val formattedDate: String = format.format(date)
        val currentDate: Date = format.parse(formattedDate)
        currentYear = convertorClass.getNepaliYear(currentDate).toString()
        //last year
        val lastEnglishYear = (c[Calendar.YEAR] - 1).toString()
        val month = c[Calendar.MONTH] + 1
        // The name returned by AppUtils must be parsable as MMM in the default locale, or the
        // parse below throws ParseException.
        val monthName: String = AppUtils.getMonthName(month)
        // The same day and month with the year lowered, e.g. 10-Jan-2024 gives 10-Jan-2023. On 29
        // February the lenient default parser rolls this to 1 March.
        val lastDate: Date = format.parse("${c[Calendar.DATE]}-$monthName-$lastEnglishYear")
        lastYear= convertorClass.getNepaliYear(lastDate).toString()
        //previous year
        val previousEnglishYear = (c[Calendar.YEAR] - 2).toString()
        val previousDate: Date = format.parse("${c[Calendar.DATE]}-$monthName-$previousEnglishYear")
         previousYear= convertorClass.getNepaliYear(previousDate).toString()
        setYearSpinner()

    }
    /**
     * Adds the years in order current, last and previous, skipping any null, so position 0 is the
     * current Nepali year.
     */
    private fun setYearSpinner()
    {
        var dataAdapter: ArrayAdapter<String?>
        var year: MutableList<String?> =  ArrayList()
        currentYear?.let { year.add(it) }
        lastYear?.let { year.add(it) }
        previousYear?.let { year.add(it) }
// Creating adapter for spinner
        dataAdapter =  ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            year
        )

// Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

// attaching data adapter to spinner
        yearSpinner.adapter = dataAdapter
        // Selecting position 0 makes getStartAndEndDate in onCreate use the current Nepali year.
        yearSpinner.setSelection(0)
    }

    /**
     * Shows the twelve month names and preselects the current Nepali month.
     */
    private fun setMonthSpinner()
    {
        val dataAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, months
        )

// Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)

// attaching data adapter to spinner
        monthSpinner.adapter = dataAdapter
          // Turns the 1-based month into a spinner position, e.g. month 4 gives index 3. Each call
          // subtracts one again, so this relies on running once after init.
          selectedMonth = selectedMonth?.minus(1)
        monthSpinner.setSelection(selectedMonth!!)
    }

    /**
     * Converts the first and last day of the selected Nepali year and month into Gregorian strings
     * in startDate and endDate. It must run before each Monthly request.
     */
    private fun getStartAndEndDate() {
        // The selected year must be a numeric string, since it is parsed with parseInt below.
        var year = yearSpinner.selectedItem.toString()
        var month = monthSpinner.selectedItemPosition+1
        // nepaliMap is looked up by Nepali year and indexed with the 1-based month to get that
        // month's day count. The !! throws if the year has no entry.
        val monthLengths = convertorClass.nepaliMap[Integer.parseInt(year)]
        val day = monthLengths!![month]
        val startEngDate = DateConverter().getEnglishDate(Integer.parseInt(year), month, 1)
        val endEngDate = DateConverter().getEnglishDate(Integer.parseInt(year), month, day)
        // The converter's month is treated as 0-based, hence the +1, and the parts are not
        // zero-padded.
        startDate = "${startEngDate.year}-${startEngDate.month+1}-${startEngDate.day}"
        endDate = "${endEngDate.year}-${endEngDate.month+1}-${endEngDate.day}"
    }
    /**
     * The order matters: views and the queue come first, then the label, the years, the month
     * position and the month bounds, so the first request finds currentDate, startDate and endDate
     * set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_admin_dashboard)
        init()
    setOptionSpinner()
    checkAndSetDate(Date())
        getYear()
        setMonthSpinner()
        getStartAndEndDate()
        // Starts the chain in Daily mode for today, using the date init stored.
        getCollectionSummary(currentDate!!)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * The tabs swap the activity and financial panels and their colours. Each list header shows
     * its own list and hides the other three, or hides its list if it is already open, so at most
     * one list is visible. The remaining headers open other report screens.
     */
    override fun onClick(v: View) {

        when(v.id)
        {
            R.id.tVFinancial->{
                lLActivityDashboard.visibility=View.GONE
                lLFinancialDashboard.visibility=View.VISIBLE
                tVActivity.setBackgroundColor(getColor(R.color.white))

                tVActivity.setTextColor(Color.BLACK)
                tVFinancial.setBackgroundColor(getColor(R.color.colorPrimary))

                tVFinancial.setTextColor(Color.WHITE)
            }
            R.id.tVActivity->{
                lLActivityDashboard.visibility=View.VISIBLE
                lLFinancialDashboard.visibility=View.GONE
                tVFinancial.setBackgroundColor(getColor(R.color.white))
                tVFinancial.setTextColor(Color.BLACK)
                tVActivity.setBackgroundColor(getColor(R.color.colorPrimary))
                tVActivity.setTextColor(Color.WHITE)
            }
            R.id.tVTodayDate -> {
                // Marks the label so nepaliDateListener knows this dialog came from it and reloads
                // after a date is picked.
                tVTodayDate.isSelected = true
                nepaliCalender()
            }
            R.id.rLCollectionSummary -> {
                println("clicked........")
                // Toggles on GONE only; a list that is INVISIBLE would be treated as open and
                // hidden.
                if (rVCollectionSummary.visibility == View.GONE)
                {
                          rVCollectionSummary.visibility = View.VISIBLE
                            rVMeterReading.visibility = View.GONE
                            rVMeterReadingStatus.visibility = View.GONE
                            rVCustomer.visibility = View.GONE
                       }
                    else
                {
                    rVCollectionSummary.visibility = View.GONE
                }
            }
            R.id.rLMeterReading -> {
                println("clicked......")
                if (rVMeterReading.visibility == View.GONE) {
                    rVMeterReading.visibility = View.VISIBLE
                    rVCollectionSummary.visibility = View.GONE
                    rVMeterReadingStatus.visibility = View.GONE
                    rVCustomer.visibility = View.GONE
                }
                else {
                    rVMeterReading.visibility = View.GONE
                }
            }
            R.id.rLReadingStatus -> {
                if (rVMeterReadingStatus.visibility==View.GONE) {
                    rVMeterReading.visibility = View.GONE
                    rVCollectionSummary.visibility = View.GONE
                    rVMeterReadingStatus.visibility = View.VISIBLE
                    rVCustomer.visibility = View.GONE
                }
                else {
                    rVMeterReadingStatus.visibility = View.GONE
                }
            }

            R.id.rLCustomer -> {
                if (rVCustomer.visibility == View.GONE) {
                    rVCustomer.visibility = View.VISIBLE
                    rVMeterReading.visibility = View.GONE
                    rVCollectionSummary.visibility = View.GONE
                    rVMeterReadingStatus.visibility = View.GONE
                } else {
                    rVCustomer.visibility = View.GONE
                }
            }

            R.id.rLDueBalance->{
                startActivity(Intent(this,OutstandingActivity::class.java))
            }

            R.id.rLBankBalance->{
                startActivity(Intent(this,BankBalanceActivity::class.java))
            }

            R.id.rLAdvance->{
                startActivity(Intent(this,AdvancePayableActivity::class.java))
            }

            R.id.rLStock ->{
                startActivity(Intent(this,StockSummaryReportActivity::class.java))
            }
        }
    }
    /**
     * Opens the Nepali date picker at the date held in calendar and sets that same date as the
     * maximum, so later days cannot be chosen.
     */
    private fun nepaliCalender() {
        val converter = DateConverter()

        val y = calendar[Calendar.YEAR]
        // This getNepaliDate overload takes a 1-based month, while the one below takes the
        // Calendar itself.
        val m: Int = calendar.get(Calendar.MONTH) + 1
        val d = calendar[Calendar.DAY_OF_MONTH]
        val openingDate = converter.getNepaliDate(y, m, d)
        val maxDate = converter.getNepaliDate(calendar)
        val dialog = DatePickerDialog.newInstance(
            nepaliDateListener,
            openingDate.year,
            openingDate.month,
            openingDate.day
        )
        dialog.setVersion(DatePickerDialog.Version.VERSION_1)
        dialog.setMaxDate(maxDate)
        // Shown through the fragment manager with an empty tag.
        dialog.show(supportFragmentManager, "");
    }

    /**
     * A mode change swaps the date label for the month row. Year and month changes recompute
     * startDate and endDate first. Every branch restarts the chain with currentDate, which is only
     * used in Daily mode.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
     // Relies on the framework passing the spinner; parent!! throws if it is null.
     if(parent!!.id==R.id.spinner)
     {
         selectedSpinner= options[position]
         println("selectedSpinner::: $selectedSpinner")

         if(selectedSpinner=="Daily")
         {
            tVTodayDate.visibility=View.VISIBLE
             lLMonth.visibility=View.GONE
         }
         else
         {
            tVTodayDate.visibility=View.GONE
             lLMonth.visibility=View.VISIBLE
         }
         getCollectionSummary(currentDate!!)

     }
     else if(parent.id==R.id.yearSpinner)
     {
         // selectedYear is only recorded; getStartAndEndDate reads the spinner directly.
         selectedYear= yearSpinner.selectedItem.toString()
         println("year......${yearSpinner.selectedItem}")
         getStartAndEndDate()
         getCollectionSummary(currentDate!!)
     }
        else if(parent.id==R.id.monthSpinner)
        {
            selectedMonth= monthSpinner.selectedItemPosition
            println("month......${monthSpinner.selectedItemPosition}")
            getStartAndEndDate()
            getCollectionSummary(currentDate!!)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Starts the four-request chain. Only this first request takes the date as a parameter, while
     * the later ones read currentDate, so in Daily mode the two must agree.
     */
    private fun getCollectionSummary(date: String) {

        // The overlay is cleared when the chain ends: by meterStatusSummaryResponse, by a
        // non-success or unparsable reply earlier in the chain, or by activityErrorResponse.
        progressOverlay.visibility=View.VISIBLE
        sVActivity.visibility=View.GONE
        val postObj = JSONObject()
        try {
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            // Monthly mode ignores the date parameter and sends the month bounds from
            // getStartAndEndDate.
            if(selectedSpinner== "Daily")
            {
                postObj.put("fromDate", date)
                postObj.put("toDate", date)
            }
            else
            {
                postObj.put("fromDate", startDate)
                postObj.put("toDate", endDate)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        println("postObj::: $postObj")
        val url = "https://billing.example/WaterTariffSystem-web/webresources/admin/collectionSummary"
        println("url:: $url")
        val request = APIRequest(
            this@AdminDashboardActivity, Request.Method.POST, url, false, postObj,
            collectionSummaryResponse, activityErrorResponse
        )


        // Add the request to the RequestQueue.
        AppUtils.customizeRequest(request)
        // Volley delivers the response or error on the main thread, so the listeners below can
        // touch views directly.
        requestQueue.add(request)
    }
    /**
     * On success it fills the collection list and then requests readings, so each summary waits
     * for the one before it.
     */
    private val collectionSummaryResponse =
        Response.Listener { response: JSONObject ->
            println("response:: $response")
            try {
                // A successCode of 1 continues the chain. A missing key throws JSONException,
                // which is printed and clears the overlay, so the chain stops there.
                if (response.getInt("successCode") == 1) {

                    println("collectionSummary:::: " + response.getJSONArray("collectionsSummary"))
                    val collectionSummaryJson = response.getJSONArray("collectionsSummary")
                    populateCollectionSummary(collectionSummaryJson)

                    getMeterReading()

                } else {
                    progressOverlay.visibility=View.GONE
                    sVActivity.visibility=View.VISIBLE
                    // The error message comes from the server's message field; if that key is
                    // missing, getString throws and the catch below handles it.
                    AppUtils.showAlertBox(this, "Error!", response.getString("message"))
                }
            } catch (e: JSONException) {
                progressOverlay.visibility=View.GONE
                sVActivity.visibility=View.VISIBLE
                e.printStackTrace()
            }
        }

    /**
     * Gson parses each array element into a DTO. An empty array gives an empty adapter, which
     * still replaces the previous list.
     */
    private fun populateCollectionSummary(array: JSONArray) {
        val dateWiseList: MutableList<AdminDashboardDTO> = ArrayList<AdminDashboardDTO>()
        val size = array.length()
        if (size > 0) {
            for (i in 0 until size) {
                val jsonObject = array.getJSONObject(i)
                val summaryDTO: AdminDashboardDTO =
                    gson.fromJson(jsonObject.toString(), AdminDashboardDTO::class.java)
                dateWiseList.add(summaryDTO)
            }
        }
            // The adapter gets the same range that was sent: currentDate twice in Daily mode, or
            // startDate and endDate otherwise.
            var adapter: AdminDashboardAdapter? = null
            if (selectedSpinner == "Daily") {
                adapter = AdminDashboardAdapter(this, dateWiseList, currentDate, currentDate)
            } else {
                adapter = AdminDashboardAdapter(this, dateWiseList, startDate, endDate)
            }
            rVCollectionSummary.adapter = adapter
    }


    /**
     * This is the second step of the chain and is only called from collectionSummaryResponse. It
     * builds the same body as the first step, but from currentDate.
     */
    private fun getMeterReading() {
        val postObj = JSONObject()
        try {
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            println("spinner::: $selectedSpinner")
            if(selectedSpinner== "Daily")
            {
                postObj.put("fromDate", currentDate)
                postObj.put("toDate", currentDate)
            }
            else
            {
                println("else..........")
                postObj.put("fromDate", startDate)
                postObj.put("toDate", endDate)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        println("postObj::: $postObj")
        val url = "https://billing.example/WaterTariffSystem-web/webresources/admin/readingsSummary"
        println("url:: $url")
        val request = APIRequest(
            this@AdminDashboardActivity, Request.Method.POST, url, false, postObj,
            readingSummaryResponse, activityErrorResponse
        )


        // Add the request to the RequestQueue.
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }
    /**
     * On success it fills the readings list and then requests meter status. On failure it clears
     * the overlay, which ends the chain.
     */
    private val readingSummaryResponse =
        Response.Listener { response: JSONObject ->
            println("response:: $response")
            try {
                if (response.getInt("successCode") == 1) {

                    println("readingSummary:::: " + response.getJSONArray("readingSummary"))
                    val readingSummaryJson = response.getJSONArray("readingSummary")
                    populateReadingSummary(readingSummaryJson)
                    getMeterReadingStatus()

                } else {
                    progressOverlay.visibility=View.GONE
                    sVActivity.visibility=View.VISIBLE
                    AppUtils.showAlertBox(this, "Error!", response.getString("message"))
                }
            } catch (e: JSONException) {
                progressOverlay.visibility=View.GONE
                sVActivity.visibility=View.VISIBLE
                e.printStackTrace()
            }
        }

    /**
     * Same Gson parsing and adapter range as populateCollectionSummary, for ReadingSummaryDTO
     * rows.
     */
    private fun populateReadingSummary(array: JSONArray) {
        val dateWiseList: MutableList<ReadingSummaryDTO> = java.util.ArrayList<ReadingSummaryDTO>()
        val size = array.length()
        if (size > 0) {
            for (i in 0 until size) {
                val jsonObject = array.getJSONObject(i)
                val summaryDTO: ReadingSummaryDTO =
                    gson.fromJson(jsonObject.toString(), ReadingSummaryDTO::class.java)
                dateWiseList.add(summaryDTO)
            }
        }
        var adapter: ReadingSummaryAdapter? = null
        if (selectedSpinner == "Daily") {
            adapter = ReadingSummaryAdapter(this, dateWiseList, currentDate, currentDate)
        } else {
            adapter = ReadingSummaryAdapter(this, dateWiseList, startDate, endDate)
        }
        rVMeterReading.adapter = adapter
    }

    /**
     * This is the third step of the chain, called only after readings succeed, with the same body
     * rules.
     */
    private fun getMeterReadingStatus() {
        val postObj = JSONObject()
        try {
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            println("spinner::: $selectedSpinner")
            if(selectedSpinner== "Daily")
            {
                postObj.put("fromDate", currentDate)
                postObj.put("toDate", currentDate)
            }
            else
            {
                println("else..........")
                postObj.put("fromDate", startDate)
                postObj.put("toDate", endDate)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        println("postObj::: $postObj")
        val url = "https://billing.example/WaterTariffSystem-web/webresources/admin/meterStatusSummary"
        println("url:: $url")
        val request = APIRequest(
            this@AdminDashboardActivity, Request.Method.POST, url, false, postObj,
            meterStatusSummaryResponse, activityErrorResponse
        )


        // Add the request to the RequestQueue.
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }
    /**
     * Clears the overlay before checking success, so the dashboard shows again while the customer
     * request is still pending. A JSONException here is only printed.
     */
    private val meterStatusSummaryResponse =
        Response.Listener { response: JSONObject ->
            println("response:: $response")
            try {
                progressOverlay.visibility=View.GONE
                sVActivity.visibility=View.VISIBLE
                if (response.getInt("successCode") == 1) {

                    println("meterStatus:::: " + response.getJSONArray("statusSummaryList"))
                    val statusSummaryJson = response.getJSONArray("statusSummaryList")
                    populateMeterReadingSummary(statusSummaryJson)
                    getCustomerSummary()

                } else {
                    progressOverlay.visibility=View.GONE
                    sVActivity.visibility=View.VISIBLE
                    AppUtils.showAlertBox(this, "Error!", response.getString("message"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    /**
     * Fills the meter status list in the same way as the other populate methods.
     */
    private fun populateMeterReadingSummary(array: JSONArray) {
        val dateWiseList: MutableList<MeterReadingStatusDTO> =
            java.util.ArrayList<MeterReadingStatusDTO>()
        val size = array.length()
        if (size > 0) {
            for (i in 0 until size) {
                val jsonObject = array.getJSONObject(i)
                val summaryDTO: MeterReadingStatusDTO =
                    gson.fromJson(jsonObject.toString(), MeterReadingStatusDTO::class.java)
                dateWiseList.add(summaryDTO)
            }
        }
        var adapter: MeterReadingStatusAdapter? = null
        if (selectedSpinner == "Daily") {
            adapter = MeterReadingStatusAdapter(this, dateWiseList, currentDate, currentDate)
        } else {
            adapter = MeterReadingStatusAdapter(this, dateWiseList, startDate, endDate)
        }
        rVMeterReadingStatus.adapter = adapter

    }

    /**
     * This is the last request of the chain, with the same range rules as the earlier steps.
     */
    private fun getCustomerSummary() {
        val postObj = JSONObject()
        try {
            postObj.put("orgId", BuildConfig.ORGANIZATION_ID)
            println("spinner::: $selectedSpinner")
            if(selectedSpinner== "Daily")
            {
                postObj.put("fromDate", currentDate)
                postObj.put("toDate", currentDate)
            }
            else
            {
                println("else..........")
                postObj.put("fromDate", startDate)
                postObj.put("toDate", endDate)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        println("postObj::: $postObj")
        val url = "https://billing.example/WaterTariffSystem-web/webresources/admin/customerSummary"
        println("url:: $url")
        val request = APIRequest(
            this@AdminDashboardActivity, Request.Method.POST, url, false, postObj,
            customerSummaryResponse, activityErrorResponse
        )


        // Add the request to the RequestQueue.
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    /**
     * Ends the chain without touching the overlay, which meterStatusSummaryResponse has already
     * cleared.
     */
    private val customerSummaryResponse =
        Response.Listener { response: JSONObject ->
            println("response:: $response")
            try {
                if (response.getInt("successCode") == 1) {

                    println("customerSummary:::: " + response.getJSONArray("customerSummary"))
                    val customerSummary = response.getJSONArray("customerSummary")
                    populateCustomerSummary(customerSummary)

                } else {
                    AppUtils.showAlertBox(this, "Error!", response.getString("message"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    /**
     * Fills the customer list in the same way; an empty array leaves an empty list.
     */
    private fun populateCustomerSummary(array: JSONArray) {
        val dateWiseList: MutableList<CustomerSummaryDTO> =
            java.util.ArrayList<CustomerSummaryDTO>()
        val size = array.length()
        if (size > 0) {
            for (i in 0 until size) {
                val jsonObject = array.getJSONObject(i)
                val summaryDTO: CustomerSummaryDTO =
                    gson.fromJson(jsonObject.toString(), CustomerSummaryDTO::class.java)
                dateWiseList.add(summaryDTO)
            }
        }
        var adapter: CustomerSummaryAdapter? = null
        if (selectedSpinner == "Daily") {
            adapter = CustomerSummaryAdapter(this, dateWiseList, currentDate, currentDate)
        } else {
            adapter = CustomerSummaryAdapter(this, dateWiseList, startDate, endDate)
        }
        rVCustomer.adapter = adapter

    }

    /**
     * All four requests share this listener. A failure at any step clears the overlay and stops
     * the chain, leaving lists from earlier steps in place.
     */
    private val activityErrorResponse = Response.ErrorListener { error: VolleyError ->
        progressOverlay.visibility=View.GONE
        sVActivity.visibility=View.VISIBLE
        error.printStackTrace()
    }

    /**
     * Stops the queue's dispatchers before the activity is destroyed, so no further queued
     * requests are sent.
     */
    override fun onDestroy() {
        requestQueue.stop()
        super.onDestroy()
    }
}
