/*
 * Holds one bank account's names, number and closing balance, which starts at 0.0.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

class BankBalanceDTO {
    var bankName: String? = null
    var accountName: String? = null
    var bankAccountNumber: String? = null
    var closingBalance = 0.0
}
