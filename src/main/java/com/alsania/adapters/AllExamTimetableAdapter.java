/*
 * Backs an expandable list where each group is one exam, shown by name with an arrow that turns
 * when the group opens, and each child is one timetable entry of that exam. Children are read from
 * the group's own ExamTimeTableBean list, not from the separate timetable list passed to the
 * constructor. Child rows show the subject, duration, the raw date text, and a day number and
 * month abbreviation parsed from that date.
 */
package com.alsania.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.models.ExamMarksGroup;
import com.alsania.models.ExamTimeTableBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllExamTimetableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * Holds every group and, through each group, its children, so both counts and lookups go
	 * through this list.
	 */
	private List<ExamMarksGroup> mExamMarksList;
	private List<ExamTimeTableBean> mExamTimetableList;
	private Context mContext;

	/**
	 * Indexed by Date.getMonth(), which is zero-based, so index 0 gives "Jan" and index 11 gives
	 * "Dec".
	 */
	private String[] mArMonth = {
			"Jan",
			"Feb",
			"Mar",
			"Apr",
			"May",
			"Jun",
			"Jul",
			"Aug",
			"Sep",
			"Oct",
			"Nov",
			"Dec"
	};


	/**
	 * Time in milliseconds for the arrow to turn open or shut.
	 */
	private static final int ARROW_ROTATION_DURATION = 150;
	public AllExamTimetableAdapter(Activity mContext, List<ExamMarksGroup> examMarksList, List<ExamTimeTableBean> examTimetableList) {
		mExamMarksList = examMarksList;
		mExamTimetableList = examTimetableList;
		// The inflater comes from the activity, so rows inflate with that activity's theme.
		mLayoutInflater = mContext.getLayoutInflater();
		this.mContext = mContext;
	}

	@Override
	public int getChildrenCount(int mGroupPosition) {
		return mExamMarksList.get(mGroupPosition).getExamTimeTableBeanList().size();
	}

	@Override
	public Object getGroup(int mGroupPosition) {
		return mExamMarksList.get(mGroupPosition);
	}

	@Override
	public long getGroupId(int mGroupPosition) {
		// All group and child ids are 0; this matches hasStableIds returning false, so the list
		// does not use ids to match rows.
		return 0;
	}

	@Override
	public int getGroupCount() {
		return mExamMarksList.size();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView == null) {
			// No views to recycle - inflate a new one
			rowView = mLayoutInflater.inflate(R.layout.item_exam_marks_parent, null);
		} else {
			// View could be recycled - do any logic you like to reset it
			rowView = convertView;
		}
		ExamMarksGroup lParent = (ExamMarksGroup) getGroup(groupPosition);
		ImageView itemImageView = rowView.findViewById(R.id.item_arrow);
		CheckedTextView itemNameTextView = rowView.findViewById(R.id.textView1);
		itemNameTextView.setText(lParent.getExamName());
		// The checked state mirrors whether the group is expanded, and the arrow is turned from
		// that same state below.
		itemNameTextView.setChecked(isExpanded);
		if(itemNameTextView.isChecked()){
			openArrow(itemImageView);
		}else{
			closeArrow(itemImageView);
		}

		return rowView;

	}

	@Override
	public Object getChild(int mGroupPosition, int childrenPosition) {
		return mExamMarksList.get(mGroupPosition).getExamTimeTableBeanList().get(childrenPosition);
	}

	@Override
	public long getChildId(int mGroupPosition, int childrenPosition) {
		return 0;
	}


	private static void openArrow(View view) {
		// Animates from the arrow's current angle to 90 degrees, so a reused row whose arrow is
		// already at 90 does not move.
		view.animate().setDuration(ARROW_ROTATION_DURATION).rotation(90);
	}


	private static void closeArrow(View view) {
		view.animate().setDuration(ARROW_ROTATION_DURATION).rotation(0);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView;
		if (convertView == null) {
			// No views to recycle - inflate a new one
			rowView = mLayoutInflater.inflate(R.layout.item_exam_timetable_child, null);
		} else {
			// View could be recycled - do any logic you like to reset it
			rowView = convertView;
		}

		ExamTimeTableBean mBean = (ExamTimeTableBean) getChild(groupPosition, childPosition);
		ExamMarksGroup lParent = (ExamMarksGroup) getGroup(groupPosition);

		TextView mTvSubjectName = rowView.findViewById(R.id.tv_SubjectName);
		TextView mTvtime = rowView.findViewById(R.id.tv_time);
		TextView mTvMonth = rowView.findViewById(R.id.tv_month);
		// Despite its id, this view is a TextView that shows the day of the month.
		TextView mTvDate = rowView.findViewById(R.id.imageView);
		TextView mTvDatefull = rowView.findViewById(R.id.tv_Date);
		TextView mtvAct = rowView.findViewById(R.id.tv_activityName);




		// An IsActivity value of "0" hides the activity label; any other value shows it with the
		// activity text.
		if (mBean.getIsActivity().equals("0")){
			mtvAct.setVisibility(View.GONE);
		}else{
			mtvAct.setVisibility(View.VISIBLE);
			mtvAct.setText(mBean.getActivity());
		}

		mTvSubjectName.setText(mBean.getSubject());
		mTvtime.setText(mBean.getDuration());
		mTvDatefull.setText(mBean.getDate());

		// Dates are expected as day/month/year with slashes, for example day part 05 and month
		// part 03.
		SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		// If parsing fails, the exception is printed and dt1 keeps the current moment, so the row
		// shows today's day and month.
		Date dt1=new Date();
		try {
			dt1 = format1.parse(mBean.getDate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTvDate.setText(String.valueOf(dt1.getDate()));
		// For a month part of 03, getMonth returns 2, which selects "Mar".
		mTvMonth.setText(mArMonth[dt1.getMonth()]);

		return rowView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
