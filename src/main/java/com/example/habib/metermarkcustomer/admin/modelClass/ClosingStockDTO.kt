/*
 * Holds one stock item's name, code and categories with its closing quantity, rate and amount,
 * each number starting at 0.0.
 */
package com.example.habib.metermarkcustomer.admin.modelClass

class ClosingStockDTO {
    var name: String? = null
    var code: String? = null
    var category: String? = null
    var subCategory: String? = null
    var closingQty = 0.0
    var rate = 0.0
    var amount = 0.0
}
