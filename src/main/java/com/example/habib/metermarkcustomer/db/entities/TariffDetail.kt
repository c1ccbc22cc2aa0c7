package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A unit slab of a pair's tariff: units above [fromUnit] up to [toUnit] (no bound when null) cost [rate] each. */
@Entity
class TariffDetail(
    @PrimaryKey val id: Int,
    val customerTapTypeId: Int,
    val fromUnit: Long,
    val toUnit: Long?,
    val rate: Double,
    val description: String
)
