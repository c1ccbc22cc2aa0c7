package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One customer type and tap size pair that has a tariff setup. */
@Entity
open class CustomerTapType(
    @PrimaryKey var id: Int = 0,
    var customerTypeId: Int = 0,
    var tapSizeId: Int = 0,
    var customerTypeAndTapSizeCombined: String = ""
)
