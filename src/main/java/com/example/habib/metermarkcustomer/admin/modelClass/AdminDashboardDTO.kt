/*
 * Serializable record of a count and an amount for one payment mode; paymentMode is lateinit and
 * must be set before it is read.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

import java.io.Serializable

class AdminDashboardDTO : Serializable{
    var count:Int = 0
    var amount:Double = 0.0
    lateinit var paymentMode:String
    var paymentModeInDb:String? = null
    var deleted = false
    var cashBank:String? = null
}
