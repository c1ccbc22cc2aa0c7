/*
 * Holds one collection receipt: the customer, receipt index and consumed units, the paid, tariff,
 * event, discount and special discount amounts, and its source and creation details. Numbers start
 * at zero and strings at null until filled.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

class CollectionBreakDownDTO {
    var fullName: String? = null
    var oldCustomerId: String? = null
    var customerNumber: String? = null
    var receiptIndex: String? = null
    var consumedUnits: Int = 0
    var paidAmount: Double = 0.0
    var tariffAmount: Double = 0.0
    var eventAmount: Double = 0.0
    var discountAmount: Double = 0.0
    var specialDiscountAmount: Double = 0.0
    var source: String? = null
    var createdDate: String? = null
    var createdBy: String? = null
}
