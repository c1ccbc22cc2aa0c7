/*
 * Organization user with merchant id and secret, each possibly null.
 */
package com.example.habib.metermarkcustomer.dto

data class OrganizationUserDTO(val user: String?, val merchantId: String?, val merchantSecret: String?)
