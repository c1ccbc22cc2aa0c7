/*
 * One detail line: a description, a unit count and an amount.
 */
package com.example.habib.metermarkcustomer.dto

class DetailBean(val description: String?, val unit: Int, val amount: Double)
