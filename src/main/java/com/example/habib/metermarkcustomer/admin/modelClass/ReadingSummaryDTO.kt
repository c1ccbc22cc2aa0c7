/*
 * Serializable readings summary line: a label, reading count, base amount and an action type
 * string.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

import java.io.Serializable

class ReadingSummaryDTO : Serializable {
    var label: String? = null
    var count: Int = 0
    var baseAmount: Double = 0.0
    var actionType: String? = null
}
