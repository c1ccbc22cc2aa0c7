/*
 * Shows CalculatedTariff items in a RecyclerView, one line each, using the platform's
 * simple_list_item_1 layout. The list is taken at construction and nothing here replaces it.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TariffCalculationAdapter(
    private val calculatedTariffList: List<CalculatedTariff>
) :
    RecyclerView.Adapter<TariffCalculationAdapter.TariffCalcViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffCalcViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        return TariffCalcViewHolder(itemView)
    }

    override fun getItemCount(): Int = calculatedTariffList.size

    override fun onBindViewHolder(holder: TariffCalcViewHolder, position: Int) {
        calculatedTariffList[position].let {
            // Each row reads like "For 100 units tariff is Rs. 450", built from the item's unit
            // and price with no number formatting.
            holder.textView.text = "For ${it.unit} units tariff is Rs. ${it.price}"
        }
    }

    inner class TariffCalcViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(android.R.id.text1)
    }
}
