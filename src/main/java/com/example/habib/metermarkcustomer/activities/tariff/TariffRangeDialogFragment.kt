/*
 * A dialog listing the bill for 10 to 100 units in steps of 10, which makes ten rows. Each row is
 * computed with tariffAmount over the slabs held by the activity's TariffDetailsVM.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.habib.metermarkcustomer.R

/** What 10, 20, ... 100 units cost under the chosen pair's tariff. */
class TariffRangeDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_tariff_range, container, false)
        // Scoping to the activity returns the same view model as the screen that opened the
        // dialog, and so the same slabs; the rows are computed once here, so later changes to the
        // slabs don't show.
        val slabs = ViewModelProvider(requireActivity()).get(TariffDetailsVM::class.java).tariffJoinedParams
        view.findViewById<RecyclerView>(R.id.rvTariffRange).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = TariffCalculationAdapter((10L..100L step 10).map { CalculatedTariff(it, tariffAmount(slabs, it)) })
        }
        return view
    }
}
