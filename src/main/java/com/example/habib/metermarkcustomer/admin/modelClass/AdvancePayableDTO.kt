/*
 * Holds one customer's advance amount with their name, numbers, zone and ward; advanceAmt is 0.0
 * until set.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

class AdvancePayableDTO {
    var fullName: String? = null
    var customerNumber: String? = null
    var oldSystemId: String? = null
    var zone: String? = null
    var ward: String? = null
    var advanceAmt = 0.0
}
