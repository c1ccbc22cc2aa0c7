package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Relation

/** A pair with all its tariff rows, as the server sends it and as the tariff list shows it. */
class CustomerTypeAndTapSize : CustomerTapType() {
    @Relation(parentColumn = "id", entityColumn = "customerTapTypeId")
    var allTariffDetails: List<TariffDetail> = emptyList()
}
