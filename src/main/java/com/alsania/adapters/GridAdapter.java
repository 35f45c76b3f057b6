/*
 * Fills a grid of dashboard icons, each showing a name, an icon and, for some names, a badge with
 * an unread count. Badge counts come from static counters in AppUtils, matched to an icon by its
 * exact name. Taps are passed to the dashboard fragment, which also serves as the
 * GridItemClickListener. A name filter builds a subset from the full list kept in mTempList and
 * puts it in mGridIconsList, which is the list every count, lookup and click reads from.
 * setImageURL sets the photo used for the "Child Info" icon on later draws.
 */
package com.alsania.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.listeners.GridItemClickListener;
import com.alsania.models.GridIcon;
import com.alsania.view.fragments.FragmentDashBoard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    /**
     * The list shown right now; starts as the full list and is swapped out each time a filter
     * result is published.
     */
    private List<GridIcon> mGridIconsList;
    /**
     * The full list that every filter pass searches; it is not changed by filtering, so clearing
     * the constraint brings every icon back.
     */
    private List<GridIcon> mTempList;
    private GridItemClickListener mGridItemClickListener;
    /**
     * Empty means no photo is set, and then "Child Info" shows its normal icon.
     */
    private String mStrImageURL = "";
    private int pageId = 0;

    private int[] mColorArray = {R.color.grid_color_1, R.color.grid_color_2,
            R.color.grid_color_3, R.color.grid_color_4, R.color.grid_color_5,
            R.color.grid_color_6, R.color.grid_color_7, R.color.grid_color_8,
            R.color.grid_color_9, R.color.grid_color_10, R.color.grid_color_11,
            R.color.grid_color_2, R.color.grid_color_3, R.color.grid_color_4,
            R.color.grid_color_5, R.color.grid_color_6, R.color.grid_color_7,
            R.color.grid_color_8, R.color.grid_color_9
    };

    private String[] mColorStrArray = {"#008ddf", "#f27348", "#8a60ab",
            "#00af98", "#df535a", "#0187b6", "#3656a1", "#f1c40f",
            "#16a086", "#008ddf", "#f27348", "#8a60ab", "#00af98",
            "#df535a", "#0187b6", "#3656a1", "#f1c40f", "#16a086"
    };

    public GridAdapter(FragmentDashBoard fragmentDashBoard, List<GridIcon> gridIconList) {
         // The fragment gives both the context and the click listener, so it must be attached to
         // an activity when the adapter is built, or getContext returns null.
         mContext = fragmentDashBoard.getContext();
          mGridItemClickListener = fragmentDashBoard;
          mGridIconsList = gridIconList;
          // Both fields point at the same list object at first; they only part ways once a filter
          // result is published.
          mTempList = gridIconList;

    }

    @Override
    public int getCount() {
        return mGridIconsList.size();
    }

    @Override
    public Object getItem(int mPosition) {
        return mGridIconsList.get(mPosition);
    }

    @Override
    public long getItemId(int mPos) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no badge, image or
        // listener carries over from another row.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);

        if (itemView != null) {
            GridIcon mGridIcons = mGridIconsList.get(position);
            RelativeLayout lytGrid = itemView.findViewById(R.id.lyt_grid);
            RelativeLayout lytBadge = itemView.findViewById(R.id.lyt_badge);
            CircleImageView imgIcon = itemView.findViewById(R.id.img_icon);
            TextView tvIconName = itemView.findViewById(R.id.tv_icon_name);
            TextView cart_badge = itemView.findViewById(R.id.cart_badge);


            // Each badge is shown only when its counter is above zero; with a count of 3 the badge
            // reads "3" and is visible, and with 0 it is hidden.
            if ("Notification".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoNotificationActivityCount));
                if (AppUtils.GotoNotificationActivityCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Attendance".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoAttendanceCount));
                if (AppUtils.GotoAttendanceCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Homework".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoHomeworkCount));
                if (AppUtils.GotoHomeworkCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Exam Timetable".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoExamTimeTableCount));
                if (AppUtils.GotoExamTimeTableCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Exam Results".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoExamResultCount));
                if (AppUtils.GotoExamResultCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Payment".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoPaymentNotificationCount));
                if (AppUtils.GotoPaymentNotificationCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Remarks".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoRemarkCount));
                if (AppUtils.GotoRemarkCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Exam Schedule".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoExamSyllabusCount));
                if (AppUtils.GotoExamSyllabusCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else if ("Circular".equals(mGridIconsList.get(position).getName())) {
                cart_badge.setText(String.valueOf(AppUtils.GotoCirucularCount));
                if (AppUtils.GotoCirucularCount == 0) {
                    lytBadge.setVisibility(View.GONE);
                } else {
                    lytBadge.setVisibility(View.VISIBLE);
                }
            } else {
                lytBadge.setVisibility(View.GONE);
                cart_badge.setText("");
            }

            // The photo only replaces the icon once a non-empty URL has been set through
            // setImageURL.
            if (mGridIcons.getName().equals("Child Info") && !mStrImageURL.isEmpty()) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_no_user_image)
                        .error(R.drawable.ic_no_user_image);

                // Glide skips both its disk and memory caches here, so the photo is fetched again
                // on each draw instead of being served from a stored copy.
                Glide.with(mContext)
                        .load(Uri.parse(mStrImageURL))
                        .apply(options)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imgIcon);

            } else {
                imgIcon.setImageResource(mGridIcons.getIcon());
            }

            tvIconName.setText(mGridIcons.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    // The item is looked up at tap time in the current list, so after a filter the
                    // position refers to the filtered list, not the full one.
                    mGridItemClickListener.onGridItemClick(mGridIconsList.get(position), position, mView);
                }
            });

        }
        return itemView;
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so the shown list is only swapped on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                final FilterResults oReturn = new FilterResults();
                final List<GridIcon> results = new ArrayList<GridIcon>();
                if (constraint != null) {
                    // An empty constraint returns the full list itself, the same as a null
                    // constraint below.
                    if (constraint.length() == 0) {
                        oReturn.count = mTempList.size();
                        oReturn.values = mTempList;
                        return oReturn;
                    } else {
                        // Both the constraint and each name are lowercased, so the match ignores
                        // case; for example "exam" matches "Exam Timetable", "Exam Results" and
                        // "Exam Schedule".
                        constraint = constraint.toString().toLowerCase();

                        for (int i = 0; i < mTempList.size(); i++) {

                            if (mTempList.get(i).getName().toLowerCase().contains(constraint)) {
                                results.add(mTempList.get(i));
                            }
                        }


                    }
                    oReturn.count = results.size();
                    oReturn.values = results;

                } else {
                    oReturn.count = mTempList.size();
                    oReturn.values = mTempList;
                }
                return oReturn;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replacing the shown list and then calling notifyDataSetChanged makes the grid
                // redraw with the new count and items.
                mGridIconsList = (List<GridIcon>) results.values;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * This does not redraw the grid; the new URL is used only when rows are next drawn.
     */
    public void setImageURL(String mImageURL) {
        this.mStrImageURL = mImageURL;
    }
}
