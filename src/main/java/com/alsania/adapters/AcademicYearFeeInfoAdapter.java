/*
 * Shows each fee term of a year as a row with a checkbox and five amount lines, and tracks which
 * terms are ticked. getView binds a row and installs a listener that rebuilds selectedDataList
 * after every tick or untick. Callers read that field to get the current choice.
 */
package com.alsania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.models.AcademicYearFeeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fee terms of an academic year with their amounts. The parent ticks the terms to pay;
 * selectedDataList holds the ticked ones in list order. A paid term (paid status "1") cannot be
 * ticked.
 */
public class AcademicYearFeeInfoAdapter extends ArrayAdapter<AcademicYearFeeInfo> {

    /**
     * A new list replaces this one on each tick, so a reference taken earlier goes stale.
     * Membership is by object identity, since AcademicYearFeeInfo does not override equals.
     */
    public List<AcademicYearFeeInfo> selectedDataList = new ArrayList<>();
    private final int mResource;
    private final int mYearPosition;

    public AcademicYearFeeInfoAdapter(Context context, int resource, List<AcademicYearFeeInfo> feeList, int yearPosition) {
        super(context, resource, feeList);
        mResource = resource;
        mYearPosition = yearPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        final AcademicYearFeeInfo feeInfo = getItem(position);

        CheckBox checkBox = row.findViewById(R.id.cb_term);
        // Cleared before setChecked so that reusing a row does not fire the previous item's
        // listener and change the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(feeInfo.getmTermName());
        checkBox.setChecked(selectedDataList.contains(feeInfo));
        checkBox.setEnabled(!feeInfo.getmPaidStatus().equals("1"));
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            List<AcademicYearFeeInfo> ticked = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                AcademicYearFeeInfo item = getItem(i);
                // The tapped item takes its new state and every other item keeps its current
                // membership. With rows A, B, C, ticking C and then A gives [A, C], in list order
                // rather than tap order.
                if (item == feeInfo ? isChecked : selectedDataList.contains(item)) {
                    ticked.add(item);
                }
            }
            selectedDataList = ticked;
        });

        ((TextView) row.findViewById(R.id.tv_total_amount)).setText("Total : " + feeInfo.getmTotalAmount());
        ((TextView) row.findViewById(R.id.tv_discount)).setText("Discount : " + feeInfo.getmDiscount());
        ((TextView) row.findViewById(R.id.tv_paid)).setText("Paid : " + feeInfo.getmPaid());
        ((TextView) row.findViewById(R.id.tv_late_fine)).setText("Late fine : " + feeInfo.getmLateFine());
        ((TextView) row.findViewById(R.id.tv_yet_to_pay)).setText("Yet to pay : " + feeInfo.getmYetToPay());
        return row;
    }
}
