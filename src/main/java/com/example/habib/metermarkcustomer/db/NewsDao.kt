/*
 * Room access to News: a LiveData of all rows in id order that updates when the table changes, a
 * delete-all, and a list insert.
 */
package com.example.habib.metermarkcustomer.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.example.habib.metermarkcustomer.db.entities.News

@Dao
interface NewsDao {
    @Query("SELECT * FROM News ORDER BY id")
    fun getAllNews(): LiveData<List<News>>

    @Query("DELETE FROM News")
    fun clearAll()

    @Insert
    fun insertNews(news: List<News>)
}
