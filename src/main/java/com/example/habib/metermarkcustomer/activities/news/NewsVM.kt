/*
 * Supplies the news screen with two values: the stored news as database LiveData, and a loading
 * flag. On creation it starts a single network refresh that replaces the stored news. The screen
 * never gets the network result directly; it sees new items only after they are written to the
 * table that allNewsLiveData watches. The refresh runs on Dispatchers.Default because it blocks
 * its thread while waiting on a Volley future.
 */
package com.example.habib.metermarkcustomer.activities.news

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.android.volley.toolbox.Volley
import com.example.habib.metermarkcustomer.BuildConfig
import com.example.habib.metermarkcustomer.appUtils.APIRequest
import com.example.habib.metermarkcustomer.appUtils.AppUtils
import com.example.habib.metermarkcustomer.db.MainDatabase
import com.example.habib.metermarkcustomer.db.entities.News
import com.example.habib.metermarkcustomer.dto.NewsDTO
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NewsVM(application: Application) : AndroidViewModel(application) {

    private val requestQueue = Volley.newRequestQueue(application)
    private val db = MainDatabase.getDatabase(application)

    /**
     * Starts as true so the overlay shows even before the fetch coroutine begins.
     */
    var isLoading = MutableLiveData(true)
    var allNewsLiveData : LiveData<List<News>>

    init {
        allNewsLiveData = db.newsDao().getAllNews()
        viewModelScope.launch {
            withContext(Dispatchers.Default){
                fetchFromAPI()
            }
        }
    }

    private suspend fun fetchFromAPI(){
        isLoading.postValue(true)
        val future: RequestFuture<JSONObject> = RequestFuture.newFuture()
        val request: Request<JSONObject> = APIRequest(
            getApplication(), Request.Method.GET, "https://api.example/WaterTariffSystem-web/webresources/customer/newsAndUpdate/${BuildConfig.ORGANIZATION_ID}",
            false, future, future
        )
        AppUtils.customizeRequest(request)
        requestQueue.add(request)
        try {
            // Blocks for up to 10 seconds. A timeout, network error or parse failure goes to the
            // catch block, which leaves the stored news unchanged.
            val response: JSONObject = future.get(10, TimeUnit.SECONDS)
            val newsDTO = Gson().fromJson(response.toString(), NewsDTO::class.java)
            // Only status 1 replaces the stored news, with old rows cleared first so they do not
            // linger; any other status keeps the existing rows.
            if (newsDTO.status == 1){
                val newsDao = db.newsDao()
                newsDao.clearAll()
                newsDao.insertNews(newsDTO.aboutUsDetails)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after both success and failure so the overlay always hides; postValue is used
        // because this code is off the main thread.
        isLoading.postValue(false)
    }

    override fun onCleared() {
        // Stops the queue when the view model is discarded.
        requestQueue.stop()
    }
}
