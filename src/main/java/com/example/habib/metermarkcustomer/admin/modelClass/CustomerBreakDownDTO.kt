/*
 * Mutable row of a customer breakdown: name, new and old customer identifiers, zone, ward,
 * customer type and charge amount.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

class CustomerBreakDownDTO {
    var fullName: String? = null
    var newCustomerNumber: String? = null
    var oldCustomerId: String? = null
    var zone: String? = null
    var ward: String? = null
    var customerType: String? = null
    var chargeAmount: Double = 0.0
}
