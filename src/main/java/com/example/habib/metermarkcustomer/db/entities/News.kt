package com.example.habib.metermarkcustomer.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A header and HTML message; the key is local, so rows keep the order the server sent them in. */
@Entity
class News(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val header: String?,
    val message: String
)
