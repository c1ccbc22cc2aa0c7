/*
 * Fills one RecyclerView row per AdvancePayableDTO with the customer's name, number, old system
 * id, zone, ward and advance amount. onCreateViewHolder inflates row_advance_amount and caches its
 * TextViews in a ViewHolder. onBindViewHolder then copies the fields of the entry at the given
 * position into them. The rows are display-only because no listeners are attached.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.modelClass.AdvancePayableDTO

class AdvanceAmountAdapter(private val context : Context,
                           private val advanceAmountList : List<AdvancePayableDTO>) : RecyclerView.Adapter<AdvanceAmountAdapter.ViewHolder>() {

    /**
     * The inflater is built once from the constructor context and reused for every row.
     */
    private val inflater : LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_advance_amount,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) {
        holder.tVCustomerName.text = advanceAmountList[position].fullName
        holder.tVCustomerNumber.text = advanceAmountList[position].customerNumber
        holder.tVOldSystemId.text = advanceAmountList[position].oldSystemId
        holder.tVZone.text = advanceAmountList[position].zone
        holder.tVWard.text = advanceAmountList[position].ward
        // The amount is converted with toString, so it appears in its default text form with no
        // currency label or formatting.
        holder.tVAdvanceAmount.text = advanceAmountList[position].advanceAmt.toString()

    }

    override fun getItemCount(): Int {
        return advanceAmountList.size
    }

    /**
     * Each view is looked up once when the row is created, so rebinding during scrolling does not
     * repeat the findViewById calls.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var tVCustomerName : TextView = itemView.findViewById(R.id.tVCustomerName)
        var tVCustomerNumber : TextView = itemView.findViewById(R.id.tVCustomerNumber)
        var tVOldSystemId : TextView = itemView.findViewById(R.id.tVOldSystemId)
        var tVZone : TextView = itemView.findViewById(R.id.tVZone)
        var tVWard : TextView = itemView.findViewById(R.id.tVWard)
        var tVAdvanceAmount : TextView = itemView.findViewById(R.id.tVAdvanceAmount)
    }
}
