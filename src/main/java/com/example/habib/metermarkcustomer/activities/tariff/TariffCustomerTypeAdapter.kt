/*
 * Lists customer-type and tap-size combinations, each row showing the combined label and below it
 * the descriptions of all its tariff details. onCreateViewHolder inflates
 * row_tariff_customer_tap_size and records the parent's context, and onBindViewHolder builds the
 * detail text for the row at the given position.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.db.entities.CustomerTypeAndTapSize

class TariffCustomerTypeAdapter(private var customerAndTapType: List<CustomerTypeAndTapSize>) :
    RecyclerView.Adapter<TariffCustomerTypeAdapter.TariffViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder, so reading it before the first holder is created
     * throws.
     */
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_tariff_customer_tap_size, parent, false)
        return TariffViewHolder(view)
    }

    override fun getItemCount(): Int {
        return customerAndTapType.size
    }


    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        val customerAndTapTypeSize = customerAndTapType[position]
        val tariffDetailsDescription = StringBuilder()
        // Each description is followed by a newline, so details "A" and "B" give "A\nB\n" with a
        // trailing line break, and no details give empty text.
        customerAndTapTypeSize.allTariffDetails.forEach {
            tariffDetailsDescription.append("${it.description}\n")
        }

        holder.tvCustomerAndTapType.text = customerAndTapTypeSize.customerTypeAndTapSizeCombined
        holder.tvTariffDetails.text = tariffDetailsDescription.toString()

    }

    inner class TariffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCustomerAndTapType: TextView = itemView.findViewById(R.id.tvCustomerAndTapType)
        val tvTariffDetails: TextView = itemView.findViewById(R.id.tvTariffDetails)
    }


}
