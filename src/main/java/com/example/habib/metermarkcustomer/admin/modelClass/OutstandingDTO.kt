/*
 * Mutable outstanding-balance row for one customer: identity and contact fields, zone and ward,
 * the amount to pay with units, penalty or discount, event charge and month count, EMI and advance
 * figures, and two discount flags; numbers start at zero and flags at false.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

class OutstandingDTO {
    var customerName: String? = null
    var oldSystemId: String? = null
    var customerNumber: String? = null
    var duration: String? = null
    var phone: String? = null
    var address: String? = null
    var zone: String? = null
    var ward: String? = null
    var toPay = 0.0
    var unit = 0
    var discountPenal = 0.0
    var meterReadingOrder = 0
    var eventCharge = 0.0
    var noOfMonth = 0
    var totalOutstanding = 0.0
    var customerId = 0
    var emiAmount = 0.0
    var emiDp = 0.0
    var advanceAmount = 0.0
    var isHasSpecialDiscount = false
    var isHasSchemeDiscount = false
}
