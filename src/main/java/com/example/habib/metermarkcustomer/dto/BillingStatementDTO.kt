/*
 * Billing statement reply: grand total, statement lines, and the customer's name, address, ward,
 * zone and meter number.
 */
package com.example.habib.metermarkcustomer.dto

class BillingStatementDTO(
    val grandTotal: Double, val statement: List<StatementBean>, val customerName: String?,
    val address: String?, val ward: String?, val zone: String?, val meterno: String?
)
