/*
 * Observes LiveData under the owner's lifecycle and forwards only non-null values, so the callback
 * receives a non-null T.
 */
package com.example.habib.metermarkcustomer.appUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { it?.let(observer) })
}
