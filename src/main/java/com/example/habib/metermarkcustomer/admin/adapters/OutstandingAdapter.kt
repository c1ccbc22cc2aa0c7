/*
 * Shows outstanding-dues rows in a RecyclerView and lets the rows be narrowed by a search on
 * customer name. The adapter holds two lists. outstandingDTOList is the fixed source that every
 * search scans. outstandingDTOListFiltered is what the adapter counts, binds and opens details
 * from. getFilter() builds a subset from the source, and publishResults swaps that subset in and
 * redraws. Each row's button opens a dialog that shows every field of that row's OutstandingDTO.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.modelClass.OutstandingDTO

import java.util.Locale

/**
 * The rows shown before any search runs come from the third argument, not from outstandingDTOList.
 */
class OutstandingAdapter(
    private val context: Context,
    private val outstandingDTOList: List<OutstandingDTO>,
    private var outstandingDTOListFiltered: List<OutstandingDTO>
) : RecyclerView.Adapter<OutstandingAdapter.ViewHolder>(), Filterable {

    /**
     * Created once from the context and reused for every row and every inflate.
     */
    private val inflater: LayoutInflater
    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_outstanding_report, parent, false)
        return ViewHolder(view)
    }

    /**
     * Reads from the filtered list because getItemCount reports that list's size, so positions
     * always index into it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tVName.text = outstandingDTOListFiltered[position].customerName
        holder.tVOldSystemId.text = outstandingDTOListFiltered[position].oldSystemId
        // A positive amount gets the "Rs. " prefix, so 250 reads "Rs. 250". Zero or a negative
        // amount is shown as the bare number, for example "-120".
        if (outstandingDTOListFiltered[position].toPay > 0) {
            holder.tVToPay.text = "Rs. " + outstandingDTOListFiltered[position].toPay
        } else {
            holder.tVToPay.text = outstandingDTOListFiltered[position].toPay.toString()
        }

        holder.tVCustomerNumber.text = outstandingDTOListFiltered[position].customerNumber

        // The listener is replaced on every bind, so a recycled row opens the item it is bound to
        // now.
        holder.btnViewDetails.setOnClickListener {
            showDialog(outstandingDTOListFiltered[position])
        }
    }

    override fun getItemCount(): Int {
        return outstandingDTOListFiltered.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tVName: TextView = itemView.findViewById(R.id.tVName)
        var tVOldSystemId: TextView = itemView.findViewById(R.id.tVOldSystemId)
        var tVToPay: TextView = itemView.findViewById(R.id.tVToPay)
        var tVCustomerNumber: TextView = itemView.findViewById(R.id.tVCustomerNumber)
        var btnViewDetails: Button = itemView.findViewById(R.id.btnViewDetails)
    }

    /**
     * Builds a new Dialog on each click. Since it is not cancelable, back presses and outside
     * touches do nothing, and the close icon is the only way to dismiss it.
     */
    private fun showDialog(outstandingDTO: OutstandingDTO) {
        val dialog = Dialog(context)
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_outstanding_details)

        dialog.findViewById<TextView>(R.id.tVName).text = outstandingDTO.customerName
        dialog.findViewById<TextView>(R.id.tVOldSystemId).text = outstandingDTO.oldSystemId
        dialog.findViewById<TextView>(R.id.tVCustomerNumber).text = outstandingDTO.customerNumber
        // Most amounts are shown as plain numbers. Only the advance amount carries the "Rs. "
        // prefix.
        dialog.findViewById<TextView>(R.id.tVToPay).text = outstandingDTO.toPay.toString()
        dialog.findViewById<TextView>(R.id.tVUnit).text = outstandingDTO.unit.toString()
        dialog.findViewById<TextView>(R.id.tVDiscPenal).text = outstandingDTO.discountPenal.toString()
        dialog.findViewById<TextView>(R.id.tVDuration).text = outstandingDTO.duration
        dialog.findViewById<TextView>(R.id.tVPhone).text = outstandingDTO.phone
        dialog.findViewById<TextView>(R.id.tVAddress).text = outstandingDTO.address
        dialog.findViewById<TextView>(R.id.tVReadingOrder).text = outstandingDTO.meterReadingOrder.toString()
        dialog.findViewById<TextView>(R.id.tVZone).text = outstandingDTO.zone
        dialog.findViewById<TextView>(R.id.tVWard).text = outstandingDTO.ward
        dialog.findViewById<TextView>(R.id.tVEventCharge).text = outstandingDTO.eventCharge.toString()
        dialog.findViewById<TextView>(R.id.tVNoOfMonth).text = outstandingDTO.noOfMonth.toString()
        dialog.findViewById<TextView>(R.id.tVTotalOutstanding).text = outstandingDTO.totalOutstanding.toString()
        dialog.findViewById<TextView>(R.id.tVCustomerId).text = outstandingDTO.customerId.toString()
        dialog.findViewById<TextView>(R.id.tVAdvanceAmount).text = "Rs. " + outstandingDTO.advanceAmount
        dialog.findViewById<TextView>(R.id.tVSpecialDiscount).text = outstandingDTO.isHasSpecialDiscount.toString()
        dialog.findViewById<TextView>(R.id.tVSchemeDiscount).text = outstandingDTO.isHasSchemeDiscount.toString()
        dialog.findViewById<TextView>(R.id.tVEmiAmount).text = outstandingDTO.emiAmount.toString()
        dialog.findViewById<TextView>(R.id.tVEmiDiscPenal).text = outstandingDTO.emiDp.toString()

        val iVCancel = dialog.findViewById<ImageView>(R.id.iVCancel)
        iVCancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
        // Once shown, the window is stretched to full width and wraps its content height.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Every search starts again from the full source list, so a shorter query after a
             * longer one widens the results again. For example, "ra" keeps "Ramesh" and "RAJ" but
             * drops "Karan", because the match is a case-insensitive prefix match.
             */
            override fun performFiltering(searchValue: CharSequence): Filter.FilterResults {
                val filterResults = FilterResults()
                val filteredList = mutableListOf<OutstandingDTO>()
                // An empty query returns the source list itself, which restores every row.
                if (searchValue.isEmpty()) {
                    filterResults.values = outstandingDTOList
                    filterResults.count = outstandingDTOList.size
                } else {
                    // Case-insensitive prefix match on the customer name
                    val searchString = searchValue.toString().lowercase(Locale.getDefault())
                    for (dto in outstandingDTOList) {
                        if (dto.customerName!!.lowercase(Locale.getDefault()).startsWith(searchString)) {
                            filteredList.add(dto)
                        }
                    }
                    filterResults.count = filteredList.size
                    filterResults.values = filteredList
                }
                return filterResults
            }

            override fun publishResults(searchValue: CharSequence, filterResults: Filter.FilterResults) {
                // Replaces the list reference and signals a full data change, so the item count
                // and every visible row are rebound from the new results.
                outstandingDTOListFiltered = filterResults.values as ArrayList<OutstandingDTO>
                notifyDataSetChanged()
            }
        }
    }
}
