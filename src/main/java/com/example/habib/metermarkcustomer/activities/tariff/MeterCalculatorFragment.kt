/*
 * Lets the user pick a customer type and a tap size from chip groups filled by TariffDetailsVM,
 * loads the tariff rows for that pair and turns an entered unit count into an amount. The view
 * model comes from the hosting activity in onCreate, so it exists before onViewCreated wires the
 * chips and buttons. Each chip change stores the checked chip and reloads the rows. Those rows
 * then show or hide the unit field and enable or disable both buttons. Calculate passes the units
 * to the view model, and its result LiveData fills the amount text.
 */
package com.example.habib.metermarkcustomer.activities.tariff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.appUtils.nonNullObserve
import com.example.habib.metermarkcustomer.db.entities.TariffDetail
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class MeterCalculatorFragment : Fragment() {
    /**
     * Scoped to the activity, so any fragment of that activity that asks ViewModelProvider for
     * TariffDetailsVM gets this same instance, including its tariffJoinedParams list.
     */
    private lateinit var tariffDetailsVM: TariffDetailsVM
    /**
     * The checked chip of the customer group and, below, of the tap group; each is null while
     * nothing in its group is checked, and both must be set before tariff rows are loaded or the
     * range dialog opens.
     */
    private var customerChip: Chip? = null
    private var tapSizeChip: Chip? = null
    /**
     * Rows for the current pair, kept so their observers can be removed before another pair is
     * loaded.
     */
    private var tariffDetails: LiveData<List<TariffDetail>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tariffDetailsVM = ViewModelProvider(activity!!).get(TariffDetailsVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_meter_calculator, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so that requireView and viewLifecycleOwner are ready for the observers
        // and listeners it sets up.
        initDynamicViews()
        //buttons
        requireView().findViewById<Button>(R.id.buttonCalculate).setOnClickListener {
            // isValid rejects blank, zero or non-whole input before the text is parsed for the
            // calculation.
            if (isValid())
                // toLong can't throw here because isValid has already required a non-null,
                // non-zero toLongOrNull result.
                tariffDetailsVM.calculateReading(
                    requireView().findViewById<TextInputEditText>(
                        R.id.editTextUnits
                    ).text.toString().toLong()
                )
        }

        requireView().findViewById<Button>(R.id.btnCalculateRange)
            .setOnClickListener {
                // The two fields are set only by the chip listeners, so this check follows the
                // chip state; the dialog goes on the activity's fragment manager, not a child
                // manager.
                if (customerChip != null && tapSizeChip != null) {
                    val dialogFragment = TariffRangeDialogFragment()
                    dialogFragment.show(
                        activity!!.supportFragmentManager,
                        "dialog"
                    )
                } else
                    Snackbar.make(
                        view,
                        "Please select customer type and tap Size",
                        Snackbar.LENGTH_SHORT
                    ).show()

            }


    }

    /**
     * Wires every observer and listener once per view: both chip groups are rebuilt from the view
     * model's lists, check changes feed onCustomerTypeOrTapSizeSelected, and the calculation
     * result is shown as text. Observers are tied to viewLifecycleOwner, so they stop when the
     * view is destroyed.
     */
    private fun initDynamicViews() {
        // ui
        tariffDetailsVM.customerTypeLiveData.nonNullObserve(viewLifecycleOwner) {
            // Clearing first makes each emission replace the chips instead of appending; a list of
            // 3 emitted twice still leaves 3 chips.
            requireView().findViewById<ChipGroup>(
                R.id.chipGroupCustomer
            ).removeAllViews()
            it?.forEach { item ->
                val customerTypeChip = Chip(requireContext())
                customerTypeChip.text = item.displayValue
                customerTypeChip.isCheckable = true
                customerTypeChip.isChipIconVisible = true
                // The item id is kept as the tag and later read back with toString().toInt() to
                // query tariff rows.
                customerTypeChip.tag = item.id
                customerTypeChip.setChipBackgroundColorResource(R.color.lighter2PrimaryColor)
                requireView().findViewById<ChipGroup>(
                    R.id.chipGroupCustomer
                ).addView(customerTypeChip)
            }
        }
        // Same rebuild as the customer group, for tap sizes.
        tariffDetailsVM.tapSizeLiveData.nonNullObserve(viewLifecycleOwner) {
            requireView().findViewById<ChipGroup>(
                R.id.chipGroupTap
            ).removeAllViews()
            it?.forEach { item ->
                val tapChip = Chip(requireContext())
                tapChip.text = item.displayValue
                tapChip.isCheckable = true
                tapChip.isChipIconVisible = true
                tapChip.tag = item.id
                tapChip.setChipBackgroundColorResource(R.color.lighter2PrimaryColor)
                requireView().findViewById<ChipGroup>(
                    R.id.chipGroupTap
                ).addView(tapChip)
            }
        }
        // checkedId is the checked chip's view id. When the chip is unchecked it is View.NO_ID,
        // findViewById returns null, and the field resets so the inputs are disabled again.
        requireView().findViewById<ChipGroup>(
            R.id.chipGroupCustomer
        ).setOnCheckedChangeListener { _, checkedId ->
            customerChip =
                requireView().findViewById<ChipGroup>(R.id.chipGroupCustomer).findViewById(checkedId)
            onCustomerTypeOrTapSizeSelected()
        }
        requireView().findViewById<ChipGroup>(
            R.id.chipGroupTap
        ).setOnCheckedChangeListener { _, checkedId ->
            tapSizeChip =
                requireView().findViewById<ChipGroup>(R.id.chipGroupTap).findViewById(checkedId)
            onCustomerTypeOrTapSizeSelected()
        }

        //Text views for calculated amount
        tariffDetailsVM.tariffCalcResultLiveData.nonNullObserve(viewLifecycleOwner) { d ->
            requireView().findViewById<TextView>(R.id.textViewAmount).text = d.toString()
        }

    }

    /**
     * Called on every check change in either group. With both chips set it loads and observes that
     * pair's rows; with either unset it hides the unit field and disables both buttons at once.
     */
    private fun onCustomerTypeOrTapSizeSelected() {
        // Only the current pair's rows are observed, so an earlier pair can't overwrite the list.
        tariffDetails?.removeObservers(viewLifecycleOwner)
        if (customerChip != null && tapSizeChip != null) {
            tariffDetails = tariffDetailsVM.loadTariffDetails(
                customerChip!!.tag.toString().toInt(),
                tapSizeChip?.tag.toString().toInt()
            )
            tariffDetails!!.nonNullObserve(viewLifecycleOwner) {
                // The shared list on the view model is cleared and refilled on each emission, so
                // it holds only the latest rows for this pair.
                tariffDetailsVM.tariffJoinedParams.clear()
                // addAll runs inside this string template, so deleting the println would also stop
                // the list from being filled.
                println("fromdatabase:::: ${tariffDetailsVM.tariffJoinedParams.addAll(it)}")
                println("it::: $it")
                // An empty result means the pair has no tariff setup, so the inputs stay disabled
                // and a snackbar says so.
                if (it.isNotEmpty()) {
                    requireView().findViewById<TextInputLayout>(R.id.tiLayoutUnit).visibility =
                        View.VISIBLE
                    requireView().findViewById<Button>(R.id.buttonCalculate).isEnabled = true
                    requireView().findViewById<Button>(R.id.btnCalculateRange).isEnabled = true
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.tiLayoutUnit).visibility =
                        View.GONE
                    requireView().findViewById<Button>(R.id.buttonCalculate).isEnabled = false
                    requireView().findViewById<Button>(R.id.btnCalculateRange).isEnabled = false
                    Snackbar.make(
                        requireView(),
                        "No appropriate setup found.",
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }
            }
        } else {
            requireView().findViewById<TextInputLayout>(R.id.tiLayoutUnit).visibility =
                View.GONE
            requireView().findViewById<Button>(R.id.buttonCalculate).isEnabled = false
            requireView().findViewById<Button>(R.id.btnCalculateRange).isEnabled = false
        }
    }

    /**
     * Checks the unit text, then the customer group, then the tap group, and stops at the first
     * failure so only one message is shown.
     */
    private fun isValid(): Boolean {
        val editTextUnits = requireView().findViewById<TextInputEditText>(R.id.editTextUnits)
        // The calculation takes whole units, so blank input, zero and anything that is not a whole
        // number, such as "1.5", are rejected.
        if (editTextUnits.text.toString().isBlank() || (editTextUnits.text.toString().toLongOrNull() ?: 0L) == 0L) {
            requireView().findViewById<TextInputEditText>(R.id.editTextUnits).error = "required"
            return false
        }


        // A checkedChipId of View.NO_ID means no chip in the group is checked.
        if (requireView().findViewById<ChipGroup>(
                R.id.chipGroupCustomer
            ).checkedChipId == View.NO_ID
        ) {
            Snackbar.make(
                requireView(),
                "Please select customer type.",
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        }
        if (requireView().findViewById<ChipGroup>(
                R.id.chipGroupTap
            ).checkedChipId == View.NO_ID
        ) {
            Snackbar.make(
                requireView(),
                "Please select tap size.",
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        }

        return true
    }


}
