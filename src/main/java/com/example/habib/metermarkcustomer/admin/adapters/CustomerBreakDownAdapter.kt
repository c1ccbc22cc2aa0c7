/*
 * Lists customer breakdown records, one row per record, showing each customer's name, charge
 * amount and new customer number, with a button on each row that opens a dialog listing zone,
 * ward, customer type and the other fields of that record. Rows are inflated in onCreateViewHolder
 * and filled in onBindViewHolder from the list entry at that position. A click passes that entry
 * to showDialog, which builds a fresh dialog from it. The list is only read, never modified.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.modelClass.CustomerBreakDownDTO

class CustomerBreakDownAdapter(
    private val context: Context,
    private val customerBreakDownList: List<CustomerBreakDownDTO>
) : RecyclerView.Adapter<CustomerBreakDownAdapter.ViewHolder>() {

    /**
     * Shared by every call to onCreateViewHolder, so rows are not inflated with a new inflater
     * each time.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_customer_break_down, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tVCustomerName.text = customerBreakDownList[position].fullName
        // Prefixes the charge with "Rs. ", so a charge of 120 shows as "Rs. 120".
        holder.tVAmount.text = "Rs. " + customerBreakDownList[position].chargeAmount
        holder.tVCustomerNumber.text = customerBreakDownList[position].newCustomerNumber
        // Rebound on every bind, so a recycled holder's button opens the record for its current
        // position, not the one it showed before.
        holder.btnViewDetails.setOnClickListener {
           showDialog(customerBreakDownList[position])
        }
    }

    private fun showDialog(dto: CustomerBreakDownDTO) {
        val dialog = Dialog(context)
        // Has to precede setContentView, because Android rejects feature requests once content has
        // been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps are ignored, so only the iVCancel image closes this
        // dialog.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_customer_breakdown_dialog)
        dialog.findViewById<TextView>(R.id.tVCustomerName).text = dto.fullName
        dialog.findViewById<TextView>(R.id.tVOldSystemId).text = dto.oldCustomerId
        dialog.findViewById<TextView>(R.id.tVCustomerNumber).text = dto.newCustomerNumber
        dialog.findViewById<TextView>(R.id.tVZone).text = dto.zone
        dialog.findViewById<TextView>(R.id.tVWard).text = dto.ward
        dialog.findViewById<TextView>(R.id.tVCustomerType).text = dto.customerType
        // Uses the same "Rs. " prefix as the row, so the amount reads alike in both places.
        dialog.findViewById<TextView>(R.id.tVChargeAmount).text = "Rs. " + dto.chargeAmount
        dialog.findViewById<ImageView>(R.id.iVCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        // Applied after show() so the window fills the screen width, with its height wrapping the
        // content.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun getItemCount(): Int = customerBreakDownList.size

    /**
     * Caches the row's views in init, so binding does no view lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tVCustomerName: TextView
        var tVAmount: TextView
        var tVCustomerNumber:TextView
        var btnViewDetails: Button

        init {
            tVCustomerName = itemView.findViewById(R.id.tVCustomerName)
            tVAmount = itemView.findViewById(R.id.tVAmount)
            tVCustomerNumber= itemView.findViewById(R.id.tVCustomerNumber)
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails)
        }
    }
}
