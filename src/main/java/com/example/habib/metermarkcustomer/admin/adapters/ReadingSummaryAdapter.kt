/*
 * Shows a list of reading summaries in a RecyclerView and opens a details screen when a row is
 * tapped. The constructor takes the context, the list and an optional date range.
 * onCreateViewHolder inflates one row layout, and the ViewHolder looks up the row's four views
 * once. onBindViewHolder writes the label, count and base amount into those views. It also
 * attaches a click handler that sends the tapped entry and both dates onward in an Intent.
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
import com.example.habib.metermarkcustomer.admin.activities.ReadingDetailsActivity
import com.example.habib.metermarkcustomer.admin.modelClass.ReadingSummaryDTO

class ReadingSummaryAdapter : RecyclerView.Adapter<ReadingSummaryAdapter.ViewHolder> {
    private val inflater: LayoutInflater
    /**
     * Declared nullable but always assigned in the constructor, which is why the `!!` accesses
     * below do not fail.
     */
    private var readingSummaryDTOList: List<ReadingSummaryDTO>? = null
    private var context: Context? = null
    /**
     * Either date may be null; a null is passed on unchanged as the extra's value.
     */
    private val startDate: String?
    private val endDate: String?

    constructor(context: Context, readingSummaryDTOList: List<ReadingSummaryDTO>, startDate: String?, endDate: String?) {
        this.inflater = LayoutInflater.from(context)
        this.readingSummaryDTOList = readingSummaryDTOList
        this.context = context
        this.startDate = startDate
        this.endDate = endDate
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadingSummaryAdapter.ViewHolder {
        val view = inflater.inflate(R.layout.row_admin_dashboard_details, parent, false)
        return ReadingSummaryAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReadingSummaryAdapter.ViewHolder, position: Int) {

        // Count and base amount are converted with toString, so they show in their default numeric
        // form with no formatting.
        holder.tVMode.setText(readingSummaryDTOList!!.get(position).label)
        holder.tVCount.setText(readingSummaryDTOList!!.get(position).count.toString())
        holder.tVAmount.setText(readingSummaryDTOList!!.get(position).baseAmount.toString())
        holder.lLDetails.setOnClickListener({
            val intent = Intent(context, ReadingDetailsActivity::class.java)
            // The entry is sent under the key "dto" and the range under "startDate" and "endDate",
            // so these keys must match what ReadingDetailsActivity reads.
            intent.putExtra("dto", readingSummaryDTOList!!.get(position))
            intent.putExtra("startDate", startDate)
            intent.putExtra("endDate", endDate)
            context!!.startActivity(intent)
        })

    }

    override fun getItemCount(): Int {
        // Prints the size to standard output each time RecyclerView asks for the item count, which
        // can happen many times per layout pass.
        println("size:::: " + readingSummaryDTOList!!.size)
        return readingSummaryDTOList!!.size
    }

    /**
     * Holds view references so that binding a recycled row does not repeat findViewById.
     */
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
