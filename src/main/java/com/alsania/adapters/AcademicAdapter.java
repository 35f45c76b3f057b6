/*
 * Feeds a list view or spinner from a list of FeeDueAcademicYearBean, one text row per entry
 * showing its academic year text. The constructor keeps the caller's list itself rather than a
 * copy, so later changes to that list show up once the view is refreshed.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.models.FeeDueAcademicYearBean;

import java.util.List;

/**
 * The academic years with fees due, one row per year showing the year.
 */
public class AcademicAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<FeeDueAcademicYearBean> mYearList;

    public AcademicAdapter(Activity activity, List<FeeDueAcademicYearBean> yearList) {
        mActivity = activity;
        mYearList = yearList;
    }

    @Override
    public int getCount() {
        return mYearList.size();
    }

    @Override
    public Object getItem(int position) {
        return mYearList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : mActivity.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        textView.setText(mYearList.get(position).getAcademicYear());
        return textView;
    }
}
