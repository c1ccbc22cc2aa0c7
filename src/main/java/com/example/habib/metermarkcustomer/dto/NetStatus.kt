/*
 * Pairs a request Status with a message for showing progress or failure.
 */
package com.example.habib.metermarkcustomer.dto

data class NetStatus(val status: Status, val message: String)
