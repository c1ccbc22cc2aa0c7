/*
 * Lists bank accounts from BankBalanceDTO entries, one RecyclerView row each. A row shows the bank
 * name, the labelled account name and number, and the closing balance. Rows are inflated from
 * row_bank_balance with their views cached in a ViewHolder, then filled per position in
 * onBindViewHolder.
 */
package com.example.habib.metermarkcustomer.admin.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.habib.metermarkcustomer.R
import com.example.habib.metermarkcustomer.admin.modelClass.BankBalanceDTO

class BankBalanceAdapter(private val context : Context,
                         private val bankBalanceDTOList : List<BankBalanceDTO>) : RecyclerView.Adapter<BankBalanceAdapter.ViewHolder>() {

    /**
     * The inflater is created once from the constructor context and shared by all rows.
     */
    private val inflater : LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_bank_balance,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder,
                                  position: Int) {
        holder.tVBankName.text = bankBalanceDTOList[position].bankName
        holder.tVBankAccountName.text = "Account : "+bankBalanceDTOList[position].accountName
        holder.tVBankAccountNumber.text = "A/C No :  ${bankBalanceDTOList[position].bankAccountNumber}"
        // Only strictly positive balances get the "Rs. " prefix, and zero or negative ones show as
        // the bare number. For example, 1500.0 becomes "Rs. 1500.0", while 0.0 stays "0.0" and
        // -20.5 stays "-20.5".
        if(bankBalanceDTOList[position].closingBalance > 0.0)
            holder.tVAmount.text = "Rs. "+bankBalanceDTOList[position].closingBalance
        else
            holder.tVAmount.text = bankBalanceDTOList[position].closingBalance.toString()
    }

    override fun getItemCount(): Int {
        return  bankBalanceDTOList.size
    }

    /**
     * Holds the four TextViews found once per inflated row so that binding only sets their text.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var tVBankName : TextView = itemView.findViewById(R.id.tVBankName)
        var tVBankAccountName : TextView = itemView.findViewById(R.id.tVBankAccountName)
        var tVBankAccountNumber : TextView = itemView.findViewById(R.id.tVBankAccountNumber)
        var tVAmount : TextView = itemView.findViewById(R.id.tVAmount)
    }
}
