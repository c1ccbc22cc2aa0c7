/*
 * Serializable meter-status summary row; a test passes one to its breakdown screen as the "dto"
 * intent extra.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

import java.io.Serializable

class MeterReadingStatusDTO : Serializable {
    var statusType: String? = null
    var count: Int = 0
    var baseAmount: Double = 0.0
    var statusId: Int = 0
}
