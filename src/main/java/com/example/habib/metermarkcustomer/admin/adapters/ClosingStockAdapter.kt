/*
 * Shows closing stock as a RecyclerView list with one row per ClosingStockDTO. Each row holds the
 * item name, code, category, subcategory, closing quantity, rate and amount. onCreateViewHolder
 * inflates row_closing_stock, and ViewHolder finds its seven TextViews once. onBindViewHolder
 * writes the entry at each position into them, and getItemCount returns the list size so positions
 * stay within the list.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.modelClass.ClosingStockDTO

class ClosingStockAdapter(private val context : Context,
                          private val closingStockDTOList : List<ClosingStockDTO>) : RecyclerView.Adapter<ClosingStockAdapter.ViewHolder>() {

    private val inflater : LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_closing_stock,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) {
        holder.tVItemName.text = closingStockDTOList[position].name
        holder.tVCode.text = closingStockDTOList[position].code
        holder.tVCategory.text = closingStockDTOList[position].category
        holder.tVSubCategory.text = closingStockDTOList[position].subCategory
        // These numeric fields are converted with toString, so they appear unformatted. The amount
        // is shown as supplied and is not computed here from quantity and rate.
        holder.tVQty.text = closingStockDTOList[position].closingQty.toString()
        holder.tVRate.text = closingStockDTOList[position].rate.toString()
        holder.tVAmount.text = closingStockDTOList[position].amount.toString()
    }

    override fun getItemCount(): Int {
        return  closingStockDTOList.size
    }

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var tVItemName : TextView = itemView.findViewById(R.id.tVItemName)
        var tVCode : TextView = itemView.findViewById(R.id.tVCode)
        var tVCategory : TextView = itemView.findViewById(R.id.tVCategory)
        var tVSubCategory : TextView = itemView.findViewById(R.id.tVSubCategory)
        var tVQty : TextView = itemView.findViewById(R.id.tVQty)
        var tVRate : TextView = itemView.findViewById(R.id.tVRate)
        var tVAmount : TextView = itemView.findViewById(R.id.tVAmount)
    }
}
