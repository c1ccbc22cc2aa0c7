/*
 * Shows reading-breakdown entries in a RecyclerView, one row each with the customer name, the base
 * amount and the customer number. Each row's button opens a dialog with the entry's other details.
 * Unlike OutstandingAdapter, it has no filter. The single list given at construction drives the
 * item count, the row binding and the dialog, so the rows change only if that list changes.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.modelClass.ReadingBreakDownDTO

class ReadingBreakDownAdapter(
    private val context: Context,
    private val readingBreakDownDTOList: List<ReadingBreakDownDTO>
) : RecyclerView.Adapter<ReadingBreakDownAdapter.ViewHolder>() {

    /**
     * Created once from the context and reused for every row inflate.
     */
    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_readings_break_down, parent, false)
        return ViewHolder(view)
    }

    /**
     * Positions map directly onto readingBreakDownDTOList. A baseAmount of 300 is shown as "Rs.
     * 300".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tVCustomerName.text = readingBreakDownDTOList[position].customerName
        holder.tVAmount.text = "Rs. " + readingBreakDownDTOList[position].baseAmount
        holder.tVCustomerNumber.text = readingBreakDownDTOList[position].customerNumber

        // The listener is reassigned on each bind, so a recycled row opens the dialog for the
        // entry it now shows.
        holder.btnViewDetails.setOnClickListener {
            showDialog(readingBreakDownDTOList[position])
        }
    }

    /**
     * Builds a new, non-cancelable Dialog per click. Only the close icon dismisses it.
     */
    private fun showDialog(readingBreakDownDTO: ReadingBreakDownDTO) {
        val dialog = Dialog(context)
        // The title feature has to be requested before setContentView, so these two calls must
        // stay in this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_reading_breakdown_dialog)

        dialog.findViewById<TextView>(R.id.tVCustomerName).text = readingBreakDownDTO.customerName
        dialog.findViewById<TextView>(R.id.tVOldSystemId).text = readingBreakDownDTO.oldSystemId
        dialog.findViewById<TextView>(R.id.tVCustomerNumber).text = readingBreakDownDTO.customerNumber
        dialog.findViewById<TextView>(R.id.tVZone).text = readingBreakDownDTO.zone
        dialog.findViewById<TextView>(R.id.tVWard).text = readingBreakDownDTO.ward
        dialog.findViewById<TextView>(R.id.tVReadingYear).text = readingBreakDownDTO.readingYear
        dialog.findViewById<TextView>(R.id.tVReadingMonth).text = readingBreakDownDTO.readingMonth
        dialog.findViewById<TextView>(R.id.tVBaseAmount).text = "Rs. " + readingBreakDownDTO.baseAmount
        dialog.findViewById<TextView>(R.id.tVMeterStatus).text = readingBreakDownDTO.meterStatus

        val iVCancel = dialog.findViewById<ImageView>(R.id.iVCancel)
        iVCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
        // After show(), the dialog window spans the full width and wraps its content height.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun getItemCount(): Int {
        return readingBreakDownDTOList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tVCustomerName: TextView = itemView.findViewById(R.id.tVCustomerName)
        var tVAmount: TextView = itemView.findViewById(R.id.tVAmount)
        var tVCustomerNumber: TextView = itemView.findViewById(R.id.tVCustomerNumber)
        var btnViewDetails: Button = itemView.findViewById(R.id.btnViewDetails)
    }
}
