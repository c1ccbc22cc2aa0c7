/*
 * Binds AdminDashboardDTO entries to RecyclerView rows that show each entry's payment mode, count
 * and amount. onCreateViewHolder inflates row_admin_dashboard_details and caches its views in a
 * ViewHolder. onBindViewHolder fills those views for a position and attaches a tap handler. A tap
 * starts CollectionSummaryDetailsActivity with the tapped entry plus the startDate and endDate
 * given to the constructor, so the details screen works on the same date range.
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
import com.example.habib.metermarkcustomer.admin.activities.CollectionSummaryDetailsActivity
import com.example.habib.metermarkcustomer.admin.modelClass.AdminDashboardDTO

/**
 * startDate and endDate are never read here, only forwarded, so null values reach the details
 * screen as null extras.
 */
class AdminDashboardAdapter(private val context: Context,
                            private val adminDashboardDTOList: List<AdminDashboardDTO>,
                            private val startDate : String?,
                            private val endDate : String?) : RecyclerView.Adapter<AdminDashboardAdapter.ViewHolder>(){

    private val inflater : LayoutInflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_admin_dashboard_details,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) {
        holder.tVMode.text = adminDashboardDTOList[position].paymentMode
        holder.tVCount.text = adminDashboardDTOList[position].count.toString()
        holder.tVAmount.text = adminDashboardDTOList[position].amount.toString()

        holder.lLDetails.setOnClickListener {
            val intent = Intent(context,CollectionSummaryDetailsActivity::class.java)
            // The receiving screen must use the same key strings to read these values back.
            // Passing the DTO as an extra requires it to be Serializable or Parcelable.
            intent.putExtra("dto",adminDashboardDTOList[position])
            intent.putExtra("startDate",startDate)
            intent.putExtra("endDate",endDate)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return adminDashboardDTOList.size
    }

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var tVMode : TextView = itemView.findViewById(R.id.tVMode)
        var tVCount : TextView = itemView.findViewById(R.id.tVCount)
        var tVAmount : TextView = itemView.findViewById(R.id.tVAmount)
        var lLDetails : LinearLayout = itemView.findViewById(R.id.lLDetails)
    }

}
