/*
 * Room access to the tariff tables: all customer type and tap size pairs with their slabs, the
 * slabs of one pair in ascending fromUnit, and a separate clear and list insert for each table.
 */
package com.example.habib.metermarkcustomer.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.example.habib.metermarkcustomer.db.entities.CustomerTapType
import com.example.habib.metermarkcustomer.db.entities.CustomerTypeAndTapSize
import com.example.habib.metermarkcustomer.db.entities.TariffDetail

@Dao
interface TariffDao {
    @Transaction
    @Query("SELECT * FROM CustomerTapType ORDER BY id")
    fun getAllTariffDetails(): LiveData<List<CustomerTypeAndTapSize>>

    /**
     * Joins each slab to its pair, so one query filters by both customer type and tap size.
     */
    @Query("SELECT TariffDetail.* FROM TariffDetail JOIN CustomerTapType ON customerTapTypeId = CustomerTapType.id WHERE customerTypeId = :customerTypeId AND tapSizeId = :tapSizeId ORDER BY fromUnit")
    fun getTariffDetails(customerTypeId: Int, tapSizeId: Int): LiveData<List<TariffDetail>>

    @Query("DELETE FROM CustomerTapType")
    fun clearCustomerTapTypes()

    @Query("DELETE FROM TariffDetail")
    fun clearTariffDetails()

    @Insert
    fun insertCustomerTapTypes(list: List<@JvmSuppressWildcards CustomerTapType>)

    @Insert
    fun insertTariffDetails(list: List<TariffDetail>)
}
