/*
 * Wraps a ReadingBreakDownAdapter built from the same context and list. It forwards view holder
 * creation, binding and item count to that adapter, so its rows look and behave the same.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.admin.modelClass.MeterReadingBreakDownDTO

/** The readings of one meter status: the same rows and detail dialog as the readings breakdown. */
class MeterReadingBreakDownAdapter(
    context: Context,
    meterReadingList: List<MeterReadingBreakDownDTO>
) : RecyclerView.Adapter<ReadingBreakDownAdapter.ViewHolder>() {

    /**
     * Private and never attached to a RecyclerView; only its create, bind and count methods are
     * called.
     */
    private val readingBreakDownAdapter = ReadingBreakDownAdapter(context, meterReadingList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        readingBreakDownAdapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ReadingBreakDownAdapter.ViewHolder, position: Int) =
        readingBreakDownAdapter.onBindViewHolder(holder, position)

    override fun getItemCount(): Int = readingBreakDownAdapter.itemCount
}
