/*
 * Mutable reading row: customer identifiers, zone and ward, reading year and month as strings,
 * base amount and meter status. It is open so the meter-status breakdown can reuse it as its row
 * type.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

open class ReadingBreakDownDTO {
    var customerName: String? = null
    var customerNumber: String? = null
    var oldSystemId: String? = null
    var zone: String? = null
    var ward: String? = null
    var readingYear: String? = null
    var readingMonth: String? = null
    var baseAmount: Double = 0.0
    var meterStatus: String? = null
}
