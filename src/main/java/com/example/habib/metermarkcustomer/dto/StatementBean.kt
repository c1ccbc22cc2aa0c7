/*
 * Statement line: a date, a description and an amount, as received.
 */
package com.example.habib.metermarkcustomer.dto

class StatementBean(val date: String?, val desc: String?, val amt: Double)
