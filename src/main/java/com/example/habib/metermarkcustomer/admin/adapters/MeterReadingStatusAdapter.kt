/*
 * Binds meter reading status summaries to rows showing the status type, count and base amount.
 * Tapping a row starts MeterReadingStatusActivity with that row's DTO and the adapter's start and
 * end dates. The dates are passed through unchanged, including null.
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
import com.example.habib.metermarkcustomer.admin.activities.MeterReadingStatusActivity
import com.example.habib.metermarkcustomer.admin.modelClass.MeterReadingStatusDTO

/**
 * One row per meter status, with its count and base amount. Tapping a row opens the readings of that
 * status over the same date range.
 */
class MeterReadingStatusAdapter(
    private val context: Context,
    private val meterReadingStatusDTOList: List<MeterReadingStatusDTO>,
    private val startDate: String?,
    private val endDate: String?
) : RecyclerView.Adapter<MeterReadingStatusAdapter.ViewHolder>() {

    /**
     * Built once from the constructor context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_admin_dashboard_details, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tVMode.text = meterReadingStatusDTOList[position].statusType
        holder.tVCount.text = meterReadingStatusDTOList[position].count.toString()
        holder.tVAmount.text = meterReadingStatusDTOList[position].baseAmount.toString()
        // The listener is set again at each bind, replacing the one left from the row's earlier
        // item.
        holder.lLDetails.setOnClickListener {
            val intent = Intent(context, MeterReadingStatusActivity::class.java)
            // The DTO must be Serializable or Parcelable for this putExtra to compile; the keys
            // "dto", "startDate" and "endDate" are what the opened activity has to read.
            intent.putExtra("dto", meterReadingStatusDTOList[position])
            intent.putExtra("startDate", startDate)
            intent.putExtra("endDate", endDate)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = meterReadingStatusDTOList.size

    /**
     * Looks up the four views once per holder, so binding only sets text and a listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tVMode: TextView = itemView.findViewById(R.id.tVMode)
        var tVCount: TextView = itemView.findViewById(R.id.tVCount)
        var tVAmount: TextView = itemView.findViewById(R.id.tVAmount)
        var lLDetails: LinearLayout = itemView.findViewById(R.id.lLDetails)
    }
}
