/*
 * Shows one summary row per entry, each with a label, a count and an amount. Tapping a row opens
 * CustomerDetailsActivity with that entry and the date range the adapter was built with. The start
 * and end dates are stored unchanged and passed along on every tap, and the list is only read.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.activities.CustomerDetailsActivity
import com.example.habib.metermarkcustomer.admin.modelClass.CustomerSummaryDTO

class CustomerSummaryAdapter(
    private val context: Context,
    private val customerSummaryDTOList: List<CustomerSummaryDTO>,
    private val startDate: String?,
    private val endDate: String?
) : RecyclerView.Adapter<CustomerSummaryAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_admin_dashboard_details, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tVMode.text = customerSummaryDTOList[position].displayLabel
        holder.tVCount.text = customerSummaryDTOList[position].count.toString()
        // Count and amount use their raw toString() form, with no currency prefix, unlike the
        // breakdown adapters.
        holder.tVAmount.text = customerSummaryDTOList[position].amount.toString()
        // The whole row container, not just a button, is the touch target that opens the details
        // screen.
        holder.lLDetails.setOnClickListener { v: View? ->
            val intent = Intent(context, CustomerDetailsActivity::class.java)
            // Passing the DTO as an extra compiles only because CustomerSummaryDTO is Serializable
            // or Parcelable, and the receiving screen reads it under the key "dto".
            intent.putExtra("dto", customerSummaryDTOList[position])
            intent.putExtra("startDate", startDate)
            intent.putExtra("endDate", endDate)
            // Started from the adapter's own context, so the details screen opens on top of
            // whatever screen created this adapter.
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = customerSummaryDTOList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tVMode: TextView
        var tVCount: TextView
        var tVAmount: TextView
        var lLDetails: LinearLayout

        init {
            tVMode = itemView.findViewById(R.id.tVMode)
            tVCount = itemView.findViewById(R.id.tVCount)
            tVAmount = itemView.findViewById(R.id.tVAmount)
            lLDetails = itemView.findViewById(R.id.lLDetails)
        }
    }
}
