/*
 * Lets a customer submit a monthly meter reading together with a photo of the meter. onCreate sets
 * up the toolbar, progress dialog, preferences and request queue, then fills a year spinner with
 * three years from convertorClass and a month spinner, and wires the buttons. The photo button
 * opens the cropper; onActivityResult resizes the crop, previews it and writes it to a private
 * file, and setting path there is what later lets imageValidation pass. On submit the inputs are
 * read and validated, and a multipart POST sends the JSON fields plus the image read back from
 * that file; both listeners dismiss the progress dialog before reporting.
 */
package com.example.habib.metermarkcustomer.activities.upload

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.BuildConfig
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.appUtils.DateConvertorClass
import com.example.habib.metermarkcustomer.appUtils.VolleyMultipartRequest
import com.theartofdev.edmodo.cropper.CropImage

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_meter_reading_upload.*

import org.json.JSONObject

class MeterReadingUploadActivity : AppCompatActivity() {

    /**
     * Same instance as this, kept so lambdas and anonymous objects can pass the activity as a
     * Context.
     */
    private val activity = this@MeterReadingUploadActivity
    private lateinit var requestQueue: RequestQueue
    private var progressDialog: ProgressDialog? = null
    private lateinit var preferences : SharedPreferences
    var yearSpinnerItem: String? = null
    var monthSpinnerItem: String? = null
    var meterReading:String? = null
    /**
     * Shared by onActivityResult (which sets it after a successful crop), imageValidation and
     * getByteData; null until the first successful crop on this screen, even if a file from an
     * earlier session exists.
     */
    private var path: File? = null
    private lateinit var selectedImage: Bitmap
    private var resized: Bitmap? = null
    var spinnerMonthInfo: String = "Please Select Reading Month"
    var spinnerYearInfo: String = "Please Select Reading Year"
    private var bitmap: Bitmap? = null
    var currentYear: String? = null
    var pastYear: String? = null
    var upComingYear: String? = null
    private val convertorClass = DateConvertorClass()
    private val CAMERA_REQUEST = 2
    /**
     * Scratch flag for one validation pass: validation resets it to true and checkValid or
     * spinnerError clear it.
     */
    private var valid: Boolean = false
    /**
     * Held as a field, so a repeated submit overwrites the same five keys instead of building a
     * new object.
     */
    private var postObject: JSONObject = JSONObject()
    /**
     * Index 0 is the placeholder and must equal spinnerMonthInfo, because validation detects "no
     * month chosen" by comparing the selected text to that string.
     */
    private var months: Array<String> = arrayOf("Please Select Reading Month", "Baisakh", "Jestha", "Ashadh", "Shrawan", "Bhadra", "Ashwin", "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meter_reading_upload)
        initToolbar()
        init()
        getYears()
        setMonthSpinner()
    }

    fun initToolbar(){
        setSupportActionBar(findViewById<Toolbar>(com.diyalotech.watermarkcustomer.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "Manual Meter Reading"
    }

    fun init(){
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setMessage("Submitting Reading. Please wait..")
        progressDialog!!.setCancelable(false)
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        requestQueue = Volley.newRequestQueue(activity)
        // The customer number under "customerNo" is also used in the image file name and the
        // request body; a missing key gives an empty string.
        tVCustomerNumber.text = preferences.getString("customerNo","")
    }

    /**
     * Builds three date strings (today, same day and month a year back, and a year ahead) and
     * passes each to convertorClass.getNepaliYear; e.g. today 15 in month 6 of 2024 gives
     * "15-<name>-2023" and "15-<name>-2025". parse needs the month name in the MMM form of the
     * default locale or it throws ParseException, and because SimpleDateFormat is lenient by
     * default, 29 February moved into a non-leap year rolls to 1 March.
     */
    private fun getYears() {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        //get current year
        val date = Calendar.getInstance().time
        val dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        // Formatting then parsing with the day-level pattern drops the time of day, leaving
        // midnight of today.
        val str = dateFormat.format(date)
        val nepaliDate = dateFormat.parse(str)
        currentYear = convertorClass.getNepaliYear(nepaliDate).toString()
        println("test::::${convertorClass.getNepaliYear(nepaliDate)}")
        //get past year
        val year = calendar.get(Calendar.YEAR) - 1
        // Calendar.MONTH is zero-based, so 1 is added before asking AppUtils.getMonthName for the
        // name.
        val month = calendar.get(Calendar.MONTH) +1
        val name = AppUtils.getMonthName(month)
        val lastDate = calendar.get(Calendar.DAY_OF_MONTH).toString() + "-" + name + "-" + year
        val nepaliLastDate = dateFormat.parse(lastDate)
        pastYear = convertorClass.getNepaliYear(nepaliLastDate).toString()
        println("lastYear::::${convertorClass.getNepaliYear(nepaliLastDate)}")
        //get upcoming year
        val upcoming = calendar.get(Calendar.YEAR) + 1
        val upComingDate = calendar.get(Calendar.DAY_OF_MONTH).toString() + "-" + name + "-" + upcoming
        val upComingNepaliDate = dateFormat.parse(upComingDate)
        upComingYear = convertorClass.getNepaliYear(upComingNepaliDate).toString()
        println("lastYear::::${convertorClass.getNepaliYear(upComingNepaliDate)}")
        // Called here because the spinner needs all three years assigned first.
        setYearSpinner()
    }

    private fun setYearSpinner() {
        val years = ArrayList<String>()
        // The list order is past, current, upcoming, so index 1 below selects the current year;
        // the year spinner has no placeholder and is not validated.
        if (pastYear != null)
            years.add(pastYear!!)
        if (currentYear != null)
            years.add(currentYear!!)
        if (upComingYear != null)
            years.add(upComingYear!!)
        val yearSpinner = ArrayAdapter(activity, android.R.layout.simple_spinner_item, years)
        yearSpinner.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        spinnerYear.adapter = yearSpinner
        spinnerYear.setSelection(1)
    }

    private fun setMonthSpinner() {
        val monthSpinner = ArrayAdapter(this, android.R.layout.simple_spinner_item, months)
        monthSpinner.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        spinnerMonth.adapter = monthSpinner
        // Launches the cropper directly; startCamera does the same but catches
        // ActivityNotFoundException and is reached only through the permission callback.
        btnTakePic.setOnClickListener {
            CropImage.activity().start(activity)
        }
        buttonAction()
    }

    private fun buttonAction() {
        // Inputs are read before validation because validation and the request both use the fields
        // getValuesFromEditTexts fills.
        btnSubmitReading.setOnClickListener {
            getValuesFromEditTexts()
            if (validation()) {
                if (imageValidation()) {
                    progressDialog?.show()
                    print("data::: ${meterReading}----${monthSpinnerItem}")
                    postMeterReading()
                } else {
                    AppUtils.showAlertBox(activity, "Error!", "Please Upload an Image of Meter.")
                }
            }
        }
    }

    /**
     * The JSON goes as one form field, "requestBody", beside the image part "meterImage"; the
     * values are those captured by the last getValuesFromEditTexts call.
     */
    private fun postMeterReading() {
        postObject.put("customerNumber", preferences.getString("customerNo",""))
        postObject.put("organizationId", BuildConfig.ORGANIZATION_ID)
        postObject.put("readingYear", yearSpinnerItem)
        postObject.put("readingMonth", monthSpinnerItem)
        postObject.put("readingUnit", meterReading)
        println("post:::: ${postObject}")
        val responseListener = uploadImageResponse()
        val errorListener = activityErrorResponse()
        val request = object : VolleyMultipartRequest(
                Request.Method.POST, "https://api.example/WaterTariffSystem-web/webresources/customer/saveCustomerReadingEntry", responseListener, errorListener) {

            override fun getHeaders(): Map<String, String> {
                // The !! turns a null result from AppUtils.getAuthorization into a
                // NullPointerException when Volley asks for headers.
                return AppUtils.getAuthorization()!!
            }

            // Reads back the file that saveDataToFile wrote as PNG and re-encodes it as JPEG at
            // quality 100 under a .jpg name; if the file is missing the exception is printed,
            // bitmap keeps any earlier value, and a null bitmap gives an empty byte array for the
            // part.
            override fun getByteData(): MutableMap<String, DataPart> {
                val cw = ContextWrapper(applicationContext)
                val directory = cw.getDir("Images", Context.MODE_PRIVATE)
                path = File(directory, "image.${preferences.getString("customerNo","")}.jpg")
                //opening file and converting to bitmap
                val filename = "image.${preferences.getString("customerNo","")}.jpg"
                println("name:$filename")
                try {
                    bitmap = FileInputStream(path).use { BitmapFactory.decodeStream(it) }
                }catch(e: FileNotFoundException){
                    e.printStackTrace()
                }
                val params = HashMap<String, DataPart>()
                val byteArrayOutputStream = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                params["meterImage"] = DataPart(filename, byteArrayOutputStream.toByteArray(), "image/jpeg")
                return params
            }

            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["requestBody"] = postObject.toString()
                return params
            }
        }
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
    }

    private fun uploadImageResponse():Response.Listener<NetworkResponse>{
        // Success is decided only by status 200; any other code that reaches this listener shows
        // AppUtils.showInternetDialog, while network and HTTP errors go to activityErrorResponse.
        return Response.Listener { response ->
            progressDialog?.dismiss()
            println("response:: ${response.statusCode}")
            if (response.statusCode == 200){
                val alert = AlertDialog.Builder(activity)
                alert.setTitle("Success")
                alert.setMessage("Reading Uploaded Successfully!")
                // Closing the success dialog with its button finishes the activity.
                alert.setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                    finish()
                })
                alert.show()
            }else{
                AppUtils.showInternetDialog(activity)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 is the only one handled; a grant starts the cropper through startCamera.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "permission granted",Toast.LENGTH_SHORT).show()
                startCamera()
            }
        }
    }

    private fun startCamera() {
        try {
            CropImage.activity().start(activity)
        } catch (anfe: ActivityNotFoundException) {
            Toast.makeText(this,"Oops!! - your device doesn't support capturing images!",Toast.LENGTH_SHORT).show()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code falls to the toast below; a cropper result that is neither OK nor
        // an error, such as a cancel, does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK){
                // The cropped image is decoded from the file path in the result URI, shrunk to a
                // longest side of 600, shown, and only then saved, since saveDataToFile writes
                // resized to path.
                selectedImage = BitmapFactory.decodeFile(result.uri.path)
                resized = getResizedBitmap(selectedImage, 600)
                iVImage.setImageBitmap(resized)
                val cw = ContextWrapper(applicationContext)
                val directory = cw.getDir("Images", Context.MODE_PRIVATE)
                path = File(directory, "image.${preferences.getString("customerNo","")}.jpg")
                println("path sent::${path}")
                saveDataToFile()
            }else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                val error = result.error
                Toast.makeText(this,"$error",Toast.LENGTH_SHORT).show()
            }

        }else{
            Toast.makeText(this, "error" , Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Scales so the longer side becomes maxSize and keeps the aspect ratio, enlarging small images
     * too: 1200x800 has ratio 1.5, giving 600x400; 800x1200 has ratio about 0.667, giving 400x600;
     * a square has ratio 1, takes the else branch and becomes 600x600. The shorter side is
     * truncated by toInt.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap? {
        var width = image.width
        var height = image.height
        val ratio = width.toFloat() / height.toFloat()
        println("ratio::${ratio}")
        if (ratio > 1) {
            width = maxSize
            val result = width / ratio
            height = result.toInt()
            println("height::${height}")
            println("width::${width}")
        } else {
            height = maxSize
            val result = ratio * height
            width = result.toInt()
            println("height::${height}")
            println("width::${width}")
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }


    /**
     * Overwrites the file at path; it relies on onActivityResult having set both path and resized
     * just before, and on failure only prints the stack trace, leaving any older file in place.
     */
    fun saveDataToFile() {
        val outStream: FileOutputStream
        try {
            outStream = FileOutputStream(path)
            resized!!.compress(Bitmap.CompressFormat.PNG, 100, outStream)
            outStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun getValuesFromEditTexts(){
        meterReading = eTMeterReading.text.toString()
        monthSpinnerItem = spinnerMonth.selectedItem.toString()
        yearSpinnerItem = spinnerYear.selectedItem.toString()
    }

    /**
     * True only when a crop in this activity has set path and the file is on disk.
     */
    private fun imageValidation():Boolean{
        if (path != null){
            if (path?.exists()!!){
                return true
            }
        }
        return false
    }

    private fun validation():Boolean{
        // Both checks run even if the first fails, so every bad field shows its error at once.
        valid = true
        checkValid(meterReading ,eTMeterReading)
        if (monthSpinnerItem == spinnerMonthInfo)
            spinnerError(spinnerMonth, "Please select Reading Month")
        return valid
    }

    private fun checkValid(value: String?, editText: EditText) {
        // Only an exactly empty string is rejected; a reading of spaces passes.
        if (value == "") {
            editText.error = "required!"
            valid = false
        }
    }

    private fun spinnerError(spinner: Spinner, errorMessage: String) {
        valid = false
        // Writes the message into the spinner's selected row view, which is replaced when the user
        // picks another month.
        val selectedTextView = spinner.selectedView as TextView
        selectedTextView.error = errorMessage
        selectedTextView.setTextColor(Color.RED)
        selectedTextView.text = errorMessage
        selectedTextView.textSize = 15f
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the slide animation applies to the closing transition.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right)
    }

    private fun activityErrorResponse():Response.ErrorListener{
        return Response.ErrorListener { volleyError: VolleyError ->
            progressDialog!!.dismiss()
            volleyError.printStackTrace()
            AppUtils.showAlertBox(activity, "Error!", "Something went wrong, please try again later!")
        }
    }

    override fun onDestroy() {
        // Stops the queue's dispatchers so queued requests are no longer processed once the screen
        // is gone.
        requestQueue.stop()
        super.onDestroy()
    }
}
