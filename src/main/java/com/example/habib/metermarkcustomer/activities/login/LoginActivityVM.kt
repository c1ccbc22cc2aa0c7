/*
 * Backs the login screen by calling a billing web service through a Volley queue, blocking on each
 * request's future inside a coroutine, then reporting results through LiveData and caching values
 * in the default SharedPreferences. On creation it loads the slider image URLs first. After that
 * it fetches the organization user, but only when any of its three cached values is empty.
 * Customer login and admin login each build a JSON body on the caller's thread and run the request
 * on Dispatchers.Default. They post LOADING and then SUCCESS or FAILED. Customer login refetches
 * the organization user on every call and gives up if that fetch returns false.
 */
package com.example.habib.metermarkcustomer.activities.login

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.BuildConfig
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.dto.NetStatus
import com.example.habib.metermarkcustomer.dto.OrganizationUserDTO
import com.example.habib.metermarkcustomer.dto.Status
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class LoginActivityVM(application: Application) : AndroidViewModel(application) {
    /**
     * The view model owns this queue, and it is stopped in onCleared.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(application)
    var sharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(application)
    var imageLiveData: MutableLiveData<List<String>> = MutableLiveData()
    /**
     * loginApi posts to this field, and the server's "message" text is carried on FAILED when the
     * status is not 1.
     */
    var loginStatusLiveData: MutableLiveData<NetStatus> = MutableLiveData()
    var adminLoginStatusLiveData: MutableLiveData<NetStatus> = MutableLiveData()

    init {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // This call runs to completion before the cache check below, so a slow image
                // request, bounded at 10 seconds, delays the organization user fetch.
                fetchSliderImages()
                // Fetch the organization user only if any of its cached values is missing
                val organizationUser = sharedPreferences.getString("organizationUser", "")
                val merchantId = sharedPreferences.getString("merchantId", "")
                val merchantSecret = sharedPreferences.getString("merchantSecret", "")
                // isNullOrEmpty treats both the "" default for a missing key and a stored empty
                // string as missing, so one absent value triggers a refetch of all three.
                if (organizationUser.isNullOrEmpty() || merchantId.isNullOrEmpty() || merchantSecret.isNullOrEmpty()) {
                    fetchOrganizationUser()
                }
            }
        }
    }

    fun login(phoneNum: String, regId: String) {
        val postObject = JSONObject()
        try {
            postObject.put("mobile_number", phoneNum)
            postObject.put("customer_number", regId)
            // The customer body uses snake_case keys here, while adminLogin sends "orgId" in
            // camelCase.
            postObject.put("org_id", BuildConfig.ORGANIZATION_ID)
            postObject.put("device_token", sharedPreferences.getString("fcmToken", ""))
            // The blocking future.get inside loginApi runs on the Default dispatcher, off the main
            // thread.
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    loginApi(postObject)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun adminLogin(userName: String, password: String) {
        val postObject = JSONObject()
        try {
            // The admin endpoint takes the organization id under "orgId", unlike the "org_id" key
            // in login.
            postObject.put("orgId", BuildConfig.ORGANIZATION_ID)
            postObject.put("username", userName)
            postObject.put("password", password)
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    adminLoginApi(postObject)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun fetchSliderImages() {
        // The same future is passed as both the response listener and the error listener. get()
        // therefore returns the JSON or throws, and the catch below handles the throw.
        val future = RequestFuture.newFuture<JSONObject>()
        val jsonObjectRequest = APIRequest(
            getApplication(),
            Request.Method.GET,
            "https://billing.example/TariffSystem-web/webresources/customer/sliderImages/${BuildConfig.ORGANIZATION_ID}",
            false, future, future
        )
        AppUtils.customizeRequest(jsonObjectRequest)
        requestQueue.add(jsonObjectRequest)
        try {
            // A timeout, a Volley error or a missing "status" key all land in the catch, and
            // imageLiveData is left unposted.
            val response = future.get(10, TimeUnit.SECONDS)
            if (response.getInt("status") == 1) {
                val imageArray = response.getJSONArray("imagesList")
                val list = mutableListOf<String>()
                for (i in 0 until imageArray.length()) {
                    list.add(imageArray.getString(i))
                }
                // postValue is needed because this runs on a background dispatcher, not the main
                // thread.
                imageLiveData.postValue(list)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun adminLoginApi(postObject: JSONObject) {
        // The LOADING post lets observers show progress before the blocking get.
        adminLoginStatusLiveData.postValue(NetStatus(Status.LOADING, "Loading"))
        print("API::: https://billing.example/TariffSystem-web/webresources/admin/loginRequest")
        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val jsonObjectRequest = APIRequest(
            getApplication(),
            Request.Method.POST,
            "https://billing.example/TariffSystem-web/webresources/admin/loginRequest",
            false, postObject, future, future
        )
        AppUtils.customizeRequest(jsonObjectRequest)
        requestQueue.add(jsonObjectRequest)
        try {
            val response = future.get(10, TimeUnit.SECONDS)
            print("response:::: $response")
            // The admin endpoint reports success through "successCode", while the customer
            // endpoints use "status".
            if (response.getInt("successCode") == 1) {
                val editor = sharedPreferences.edit()
                // This only ever sets the flag to true, and apply() writes it asynchronously.
                editor.putBoolean("isAdminLoggedIn", true)
                editor.apply()
                adminLoginStatusLiveData.postValue(
                    NetStatus(
                        Status.SUCCESS,
                        "Logged in successful"
                    )
                )
            } else {
                // If "message" is absent, getString throws, and the catch posts "Something went
                // wrong." instead.
                adminLoginStatusLiveData.postValue(
                    NetStatus(
                        Status.FAILED,
                        response.getString("message")
                    )
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            adminLoginStatusLiveData.postValue(
                NetStatus(
                    Status.FAILED,
                    "Something went wrong."
                )
            )
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun loginApi(postObject: JSONObject) {
        loginStatusLiveData.postValue(NetStatus(Status.LOADING, "Loading"))
        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        // The organization user is fetched on every login, whatever is cached. If that fetch
        // fails, the login request is never sent.
        if (!fetchOrganizationUser()) {
            loginStatusLiveData.postValue(NetStatus(Status.FAILED, "Something went wrong."))
            return
        }
        print("API::: https://billing.example/TariffSystem-web/webresources/customer/login")
        print("body::::$postObject")
        val jsonObjectRequest = APIRequest(
            getApplication(),
            Request.Method.POST,
            "https://billing.example/TariffSystem-web/webresources/customer/login",
            false, postObject, future, future
        )
        AppUtils.customizeRequest(jsonObjectRequest)
        requestQueue.add(jsonObjectRequest)
        try {
            // For example, with no reply within 10 seconds, get throws a TimeoutException and
            // observers receive FAILED "Something went wrong.".
            val response = future.get(10, TimeUnit.SECONDS)
            print("response:::: $response")
            if (response.getInt("status") == 1) {
                val editor = sharedPreferences.edit()
                // The full response is kept as a string alongside the selected fields. If any
                // getInt or getString below throws, apply is never reached, nothing is saved, and
                // the catch posts FAILED.
                editor.putString("userDetail", response.toString())
                editor.putInt("customerId", response.getInt("customerId"))
                editor.putString("customerNo", response.getString("customerNo"))
                editor.putString("oldSystemId", response.getString("oldSystemId"))
                editor.putString("photoUrl", response.getString("photoUrl"))
                // isLoggedIn is set only after every field above has been read successfully.
                editor.putBoolean("isLoggedIn", true)
                editor.apply()
                loginStatusLiveData.postValue(NetStatus(Status.SUCCESS, "Logged in successful"))
            } else {
                loginStatusLiveData.postValue(
                    NetStatus(
                        Status.FAILED,
                        response.getString("message")
                    )
                )
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            loginStatusLiveData.postValue(NetStatus(Status.FAILED, "Something went wrong."))
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun fetchOrganizationUser(): Boolean {
        val future = RequestFuture.newFuture<JSONObject>()
        val jsonObjectRequest = APIRequest(
            getApplication(),
            Request.Method.GET,
            "https://billing.example/TariffSystem-web/webresources/customer/organizationUser/${BuildConfig.ORGANIZATION_ID}",
            false, future, future
        )
        AppUtils.customizeRequest(jsonObjectRequest)
        requestQueue.add(jsonObjectRequest)
        try {
            val response = future.get(10, TimeUnit.SECONDS)
            // The response is parsed before the status is checked. A Gson parse failure goes to
            // the catch and returns false.
            val organizationUserDTO =
                Gson().fromJson(response.toString(), OrganizationUserDTO::class.java)
            // With any status other than 1, the cached values are left untouched and the method
            // falls through to return false.
            if (response.getInt("status") == 1) {
                val editor = sharedPreferences.edit()
                // These three keys are the same ones the init block checks to decide whether to
                // refetch.
                editor.putString("organizationUser", organizationUserDTO.user)
                editor.putString("merchantId", organizationUserDTO.merchantId)
                editor.putString("merchantSecret", organizationUserDTO.merchantSecret)
                editor.apply()
                // A true result tells loginApi it may go on to send the customer login request.
                return true
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return false
    }

    override fun onCleared() {
        // Stopping the queue halts its dispatchers once the view model is being destroyed.
        requestQueue.stop()
    }
}
