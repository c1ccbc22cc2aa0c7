/*
 * Pairs a unit count with the price computed for it, one row of the tariff range list.
 */
package com.example.habib.metermarkcustomer.activities.tariff

class CalculatedTariff(val unit: Long, val price: Double)
