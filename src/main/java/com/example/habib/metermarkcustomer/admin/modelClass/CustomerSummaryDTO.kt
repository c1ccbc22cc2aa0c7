/*
 * Serializable summary line holding a display label, its count and amount, and an action type
 * string.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

import java.io.Serializable

class CustomerSummaryDTO : Serializable {
    var displayLabel: String? = null
    var count: Int = 0
    var amount: Double = 0.0
    var actionType: String? = null
}
