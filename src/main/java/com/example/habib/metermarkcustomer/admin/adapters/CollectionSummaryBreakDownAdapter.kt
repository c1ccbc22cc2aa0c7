/*
 * Lists collection breakdown records, one row per record, showing each record's customer name, old
 * system id and customer number, with a button on each row that opens a dialog holding the rest of
 * that record. onCreateViewHolder inflates a row, onBindViewHolder fills it from the list at that
 * position and wires its button, and showDialog builds the dialog from that single record. The
 * adapter only reads the list it was given and never changes it.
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
import com.example.habib.metermarkcustomer.admin.modelClass.CollectionBreakDownDTO

class CollectionSummaryBreakDownAdapter(
    private val context: Context,
    private val collectionBreakDownDTOList: List<CollectionBreakDownDTO>
) : RecyclerView.Adapter<CollectionSummaryBreakDownAdapter.ViewHolder>() {

    /**
     * Created once from the context, so every row inflation reuses the same inflater.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.row_collection_summary_breakdown, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tVCustomerName.text = collectionBreakDownDTOList[position].fullName
        holder.tVOldSystemId.text = collectionBreakDownDTOList[position].oldCustomerId
        holder.tVCustomerNumber.setText(collectionBreakDownDTOList[position].customerNumber)
        // The listener is reset on every bind, which replaces the one left by whatever item this
        // recycled holder showed before.
        holder.btnViewDetails.setOnClickListener {
            showDialog(collectionBreakDownDTOList[position])
        }
    }

    /**
     * A new Dialog is built on each call and filled only from dto, so it shows a snapshot of that
     * record.
     */
    private fun showDialog(dto: CollectionBreakDownDTO) {
        val dialog = Dialog(context)
        // Must run before setContentView, since Android refuses window feature requests once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches do not close it, which leaves the iVCancel image as the
        // only way to dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_collection_breakdown_dialog)
        dialog.findViewById<TextView>(R.id.tVName).text = dto.fullName
        dialog.findViewById<TextView>(R.id.tVOldSystemId).text = dto.oldCustomerId
        dialog.findViewById<TextView>(R.id.tVCustomerNumber).text = dto.customerNumber
        dialog.findViewById<TextView>(R.id.tVReceiptIndex).text = dto.receiptIndex
        // Consumed units are shown in their plain toString() form, with no unit or currency
        // prefix.
        dialog.findViewById<TextView>(R.id.tVConsumedUnit).text = dto.consumedUnits.toString()
        // Money fields are shown as "Rs. " followed by the value's string form, so a paid amount
        // of 250 reads "Rs. 250".
        dialog.findViewById<TextView>(R.id.tVPaidAmount).text = "Rs. " + dto.paidAmount
        dialog.findViewById<TextView>(R.id.tVTariffAmount).text = "Rs. " + dto.tariffAmount
        dialog.findViewById<TextView>(R.id.tVEventAmount).text = "Rs. " + dto.eventAmount
        dialog.findViewById<TextView>(R.id.tVDiscountAmount).text = "Rs. " + dto.discountAmount
        dialog.findViewById<TextView>(R.id.tVSpecialDiscAmount).text =
            "Rs. " + dto.specialDiscountAmount
        dialog.findViewById<TextView>(R.id.tVSource).text = dto.source
        dialog.findViewById<TextView>(R.id.tVCreatedDate).text = dto.createdDate
        dialog.findViewById<TextView>(R.id.tVCreatedBy).text = dto.createdBy
        dialog.findViewById<ImageView>(R.id.iVCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        // The window is sized after show(), so the dialog spans the full screen width while its
        // height follows the content.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun getItemCount(): Int = collectionBreakDownDTOList.size

    /**
     * Looks up the row's views once, when the holder is created, so that binding only sets text
     * and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tVCustomerName: TextView
        var tVOldSystemId: TextView
        var tVCustomerNumber:TextView
        var btnViewDetails: Button

        init {
            tVCustomerName = itemView.findViewById(R.id.tVCustomerName)
            tVOldSystemId = itemView.findViewById(R.id.tVOldSystemId)
            tVCustomerNumber= itemView.findViewById(R.id.tVCustomerNumber)
            btnViewDetails = itemView.findViewById(R.id.btnViewDetails)
        }
    }
}
