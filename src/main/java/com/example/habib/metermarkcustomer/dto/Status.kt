/*
 * The three stages of a network call: loading, success and failed.
 */
package com.example.habib.metermarkcustomer.dto

enum class Status { LOADING, SUCCESS, FAILED }
