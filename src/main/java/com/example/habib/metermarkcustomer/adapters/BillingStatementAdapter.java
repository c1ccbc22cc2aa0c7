/*
 * Feeds a ListView from one of two lists, chosen by which constructor runs: statement entries or
 * detail entries. Both modes fill the same row layout. getView inflates a row only when no
 * recycled view is passed in, then writes the same text views from whichever list the checker
 * field selects. The row count is taken once from the list size when the adapter is built.
 */
package com.example.habib.metermarkcustomer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.habib.metermarkcustomer.R;
import com.example.habib.metermarkcustomer.dto.DetailBean;
import com.example.habib.metermarkcustomer.dto.StatementBean;

import java.util.List;
import java.util.Locale;

/**
 * BillingStatementAdapter is customized Adapter class for ListView. This Class maintains a list of data (Custom Objects) and
 * converts each element of the list to individual item/List Row.
 */

public class BillingStatementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<StatementBean> statementBeanList;
    private List<DetailBean> detailBeanList;
    /**
     * Fixed at construction, so adding to or removing from the list afterwards does not change
     * getCount; a new adapter must be built.
     */
    private int listSize;
    // 0 shows statement rows, anything else shows detail rows
    private int checker=0;

    /**
     * Shows a list of statement entries.
     */
    public BillingStatementAdapter(Context context, List<StatementBean> result) {
        statementBeanList = result;
        listSize = result.size();
        inflater = LayoutInflater.from(context);
    }


    /**
     * Any nonzero check selects detail mode, and the statement list stays null, so only the detail
     * list is read in getView.
     */
    public BillingStatementAdapter(Context context, List<DetailBean> result, int check){
        checker=check;
        detailBeanList=result;
        listSize=result.size();
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View inView, ViewGroup parent) {
        // A recycled row keeps its old text, so each branch below overwrites the fields it shows.
        if (inView == null){
            inView = inflater.inflate(R.layout.row_customer_detail_item, parent, false);
        }
        TextView unit = inView.findViewById(R.id.textViewUnit);
        TextView tvTitle = inView.findViewById(R.id.textViewTitle);
        TextView amount = inView.findViewById(com.diyalotech.watermarkcustomer.R.id.textViewAmount);
        TextView unitTitle = inView.findViewById(R.id.textViewUnitTitle);

        if(checker==0) {

            unit.setText(statementBeanList.get(pos).getDate());
            tvTitle.setText(statementBeanList.get(pos).getDesc());
            // The amount is formatted to two decimals in the device locale; a value of 1500 shows
            // as "Rs. 1500.00", or "Rs. 1500,00" where the locale uses a comma.
            amount.setText(String.format(Locale.getDefault(), "Rs. %.2f", Double.valueOf(statementBeanList.get(pos).getAmt())));
            unitTitle.setText("Date: ");
        }else{

            // In detail mode the description is shown after a "# " prefix and the unit count is
            // converted to text.
            tvTitle.setText(String.format("# %s", detailBeanList.get(pos).getDescription()));
            unit.setText(String.valueOf(detailBeanList.get(pos).getUnit()));
            amount.setText(String.format(Locale.getDefault(), "Rs. %.2f", Double.valueOf(detailBeanList.get(pos).getAmount())));

        }
        return inView;
    }
}
