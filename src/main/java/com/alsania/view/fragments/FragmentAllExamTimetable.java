/*
 * Shows a class's exam timetable as an expandable list of exams, each holding its subject rows,
 * fetched from the web service for the school and class held in AppUtils. A load starts when the
 * view is created, on swipe-to-refresh, and whenever the toolbar menu switches between the two
 * views. The isActivityView flag picks the request flag "0" or "1" and is also stamped on every
 * parsed row. The Retrofit callback parses the JSON into ExamMarksGroup and ExamTimeTableBean
 * lists, closes the progress dialog and hands the lists to showExamMarks, which either binds the
 * adapter or shows the empty-state text. Destroying the view cancels the pending call and closes
 * its dialog.
 */
package com.alsania.view.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsania.R;
import com.alsania.adapters.AllExamTimetableAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.models.ExamMarksGroup;
import com.alsania.models.ExamTimeTableBean;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnRefreshListener itself so the swipe layout can call onRefresh on this fragment
 * directly.
 */
public class FragmentAllExamTimetable extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "FragmentAllExamTimetable";
    private Activity mActivity;
    private Context mContext;
    private Dialog mDialog;
    private FragmentManager mManager;
    private APIPlaceHolder mAPIPlaceHolder;
    private Call<JsonElement> mGetResultAllowed;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExpandableListView mExpandableListViewExamMarks;
    /**
     * Copied onto each parsed group as its academic year.
     */
    private String mStrAcYear = "";
    private TextView mTvNoExamsAvailable;
    /**
     * Captured in onCreateOptionsMenu; onOptionsItemSelected toggles their visibility, so it
     * relies on the menu having been created first.
     */
    private MenuItem mMenuItemActivity;
    private MenuItem mMenuItemInActivity;
    private MenuItem mMenuImgInActivity;
    private MenuItem mMenuImgActivity;
    private Spinner mSpinnerAcYear;
    private List<String> mAcYearList = new ArrayList<>();
    private Call<JsonElement> mCallAcademicYear;

    /**
     * Both lists are replaced with new empty ones at the start of each online load, so a failed
     * load leaves nothing from the previous one.
     */
    private List<ExamMarksGroup> mExamMarksList = new ArrayList<>();
    private List<ExamTimeTableBean> mExamTimetableList = new ArrayList<>();

    /**
     * The in-flight timetable request, kept so onDestroyView can cancel it.
     */
    private Call<JsonElement> mCallExamMarks;
    /**
     * True selects the activity view (request flag "0"), false the normal view ("1"); it starts
     * true and outlives menu re-creation, so onCreateOptionsMenu can restore matching items.
     */
    private boolean isActivityView = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Host references are captured once; the network callbacks later use mContext for alerts
        // and resources.
        mActivity = getActivity();
        mContext = getContext();
        mManager = getParentFragmentManager();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_exam_timetable, container, false);
        mExpandableListViewExamMarks = view.findViewById(R.id.expandableListViewTimetable);
        mTvNoExamsAvailable = view.findViewById(R.id.textViewNoTimetable);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshTimetable);

        // Writes the shared header and toolbar on the host activity; the back arrow pops this
        // fragment from the parent manager.
        ActivityHome.mHeader.setText("Exam TimeTable");
        ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManager.popBackStack();
            }
        });
        setHasOptionsMenu(true);   //for showing menu
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The API is created before the first load because getExamMarksFromWeb uses it, and the
        // refresh listener is set here because the swipe layout exists only after onCreateView.
        mAPIPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        getExamMarksFromWeb();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_exam_time_table, menu);

        //hiding sync icon
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.sync_info_exam_time_table);
        menuItem.setVisible(false);

        // Visibility follows isActivityView so a re-created menu matches the current view: in the
        // activity view the items that switch to the normal view are shown, and the reverse in the
        // normal view.
        if (isActivityView) {
            mMenuItemActivity = menu.findItem(R.id.activity_view).setVisible(false);  //showing activity
            mMenuItemInActivity = menu.findItem(R.id.normal_view).setVisible(true);  //showing inactivity

            mMenuImgActivity = menu.findItem(R.id.img_view_checked).setVisible(false);
            mMenuImgInActivity = menu.findItem(R.id.img_view).setVisible(true);
        } else {
            mMenuItemActivity = menu.findItem(R.id.activity_view).setVisible(true);  //showing normal view
            mMenuItemInActivity = menu.findItem(R.id.normal_view).setVisible(false);

            mMenuImgActivity = menu.findItem(R.id.img_view_checked).setVisible(true);
            mMenuImgInActivity = menu.findItem(R.id.img_view).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The text items and the image items come in pairs that set the same flag and the same
        // visibility, and every choice reloads the list; the final return true reports any other
        // item as handled too.
        int itemId = item.getItemId();
        // Switch to the activity view and reload with flag "0".
        if (itemId == R.id.activity_view) {
            isActivityView = true;

            mMenuItemActivity.setVisible(false);  //showing activity
            mMenuItemInActivity.setVisible(true);  //showing inactivity

            mMenuImgActivity.setVisible(false);
            mMenuImgInActivity.setVisible(true);

            getExamMarksFromWeb();
            return true;

        } else if (itemId == R.id.normal_view) {
            // Switch to the normal view and reload with flag "1".
            isActivityView = false;

            mMenuItemActivity.setVisible(true);  //showing normal view
            mMenuItemInActivity.setVisible(false);

            mMenuImgActivity.setVisible(true);
            mMenuImgInActivity.setVisible(false);

            getExamMarksFromWeb();
            return true;

        } else if (itemId == R.id.img_view_checked) {
            // Image counterpart of activity_view, with the same effect.
            isActivityView = true;

            mMenuItemActivity.setVisible(false);  //showing activity
            mMenuItemInActivity.setVisible(true);  //showing inactivity

            mMenuImgActivity.setVisible(false);
            mMenuImgInActivity.setVisible(true);

            getExamMarksFromWeb();
            return true;

        } else if (itemId == R.id.img_view) {
            // Image counterpart of normal_view, with the same effect.
            isActivityView = false;

            mMenuItemActivity.setVisible(true);  //showing normal view
            mMenuItemInActivity.setVisible(false);

            mMenuImgActivity.setVisible(true);
            mMenuImgInActivity.setVisible(false);
            getExamMarksFromWeb();
            return true;
        }
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view that the load would fill is gone: stop the load and its dialog.
        if (mCallExamMarks != null) {
            mCallExamMarks.cancel();
        }
        cancelLoadingDialog();
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once because the progress dialog shows the loading state
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        getExamMarksFromWeb();
    }

    /**
     * Offline, it only shows a snackbar and leaves the current list on screen. Otherwise it shows
     * the dialog, resets both lists and enqueues the request; every outcome except cancellation
     * closes the dialog and calls showExamMarks, so an error shows the empty-state text rather
     * than the earlier exams.
     */
    private void getExamMarksFromWeb() {
        if (!AppUtils.isOnline(mContext)) {
            AppUtils.showSnackBar(getView(), "No Internet Connection");
        } else {
            showLoadingDialog();
            mExamMarksList = new ArrayList<>();
            mExamTimetableList = new ArrayList<>();
            if (isActivityView) {
                // The third argument carries the view flag: "0" for the activity view, "1" for the
                // normal view.
                mCallExamMarks = mAPIPlaceHolder.getCBSEExamTimetable(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, "0");
            } else {
                mCallExamMarks = mAPIPlaceHolder.getCBSEExamTimetable(AppUtils.G_SCHOOLCODE, AppUtils.G_CLASSID, "1");
            }

            mCallExamMarks.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    Log.d(TAG, call.request().url() + " \n " + response.toString());
                    // An HTTP error passes the still-empty lists, which switches the screen to the
                    // no-timetable text, then shows an alert.
                    if (!response.isSuccessful()) {
                        cancelLoadingDialog();
                        showExamMarks(mExamMarksList, mExamTimetableList);
                        AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Exam timetable yet to update");
                        return;
                    } else {
                        try {
                            // Re-parses the Gson tree with org.json. Only status "01" fills the
                            // lists; any other code falls through with empty lists and shows the
                            // empty state without an alert.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String StatusCode = jsonObject.getString("Status Code");
                            if (StatusCode.equals("01")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("CBSEExamTimeTable");
                                // Each array element becomes one group; for example two exams with
                                // three subjects each yield two groups of three rows.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject examObject = jsonArray.getJSONObject(i);
                                    String ExamName = examObject.getString("ExamName");
                                    JSONArray subjectsArray = examObject.getJSONArray("Subjects");

                                    ExamMarksGroup group = new ExamMarksGroup(ExamName);
                                    group.setAcYear(mStrAcYear);
                                    // A new list per exam, so each group keeps its own rows.
                                    mExamTimetableList = new ArrayList<>();
                                    for (int j = 0; j < subjectsArray.length(); j++) {
                                        JSONObject subjectObject = subjectsArray.getJSONObject(j);
                                        ExamTimeTableBean examMarks = new ExamTimeTableBean();
                                        // optString tolerates missing subject fields, while the
                                        // getString and getJSONArray calls above throw
                                        // JSONException when their key is absent and land in the
                                        // catch.
                                        examMarks.setDate(subjectObject.optString("ExamDate"));
                                        examMarks.setSubject(subjectObject.optString("Subject"));
                                        examMarks.setDuration(subjectObject.optString("Duration"));
                                        examMarks.setExamName(ExamName);
                                        examMarks.setSession(subjectObject.optString("Session"));
                                        examMarks.setActivity(subjectObject.optString("ACTIVITY"));
                                        examMarks.setTodayDate(subjectObject.optString("TodayDate"));
                                        // Each row records which view it was loaded for, matching
                                        // the request flag.
                                        if (isActivityView) {
                                            examMarks.setIsActivity("0"); //Activity
                                        } else {
                                            examMarks.setIsActivity("1");
                                        }
                                        mExamTimetableList.add(examMarks);
                                    }
                                    group.setExamTimeTableBeanList(mExamTimetableList);
                                    mExamMarksList.add(group);
                                }
                            }
                            cancelLoadingDialog();
                            showExamMarks(mExamMarksList, mExamTimetableList);
                        } catch (JSONException e) {
                            // Malformed JSON keeps the groups parsed before the error, shows them
                            // and then alerts.
                            cancelLoadingDialog();
                            showExamMarks(mExamMarksList, mExamTimetableList);
                            AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Exam timetable yet to update");
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Log.d(TAG, call.request().url() + " \n " + t.getMessage());
                    // A cancelled call, as from onDestroyView, returns before touching views that
                    // are gone.
                    if (call.isCanceled()) {
                        return;
                    }
                    cancelLoadingDialog();
                    showExamMarks(mExamMarksList, mExamTimetableList);
                    AppUtils.showAlert(mContext, mContext.getResources().getString(R.string.app_name), "Exam timetable yet to update");
                }
            });
        }
    }


    /**
     * Builds and binds a new adapter on every call and expands group 0, which is why it runs only
     * when at least one group exists; the layout animation is set again on each bind.
     */
    private void showExamMarks(List<ExamMarksGroup> examMarksGroups, List<ExamTimeTableBean> timeTableList) {
        if (examMarksGroups.size() > 0) {
            mTvNoExamsAvailable.setVisibility(View.GONE);
            mExpandableListViewExamMarks.setVisibility(View.VISIBLE);
            AllExamTimetableAdapter allExamsAdapter = new AllExamTimetableAdapter(mActivity, examMarksGroups, timeTableList);
            mExpandableListViewExamMarks.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.item_layout_top_to_bottom_anim));
            mExpandableListViewExamMarks.setAdapter(allExamsAdapter);
            mExpandableListViewExamMarks.expandGroup(0);
        } else {
            mExpandableListViewExamMarks.setVisibility(View.GONE);
            mTvNoExamsAvailable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AppUtils supplies a new dialog on every load; the key listener returns false, so key events
     * including back keep their default handling.
     */
    private void showLoadingDialog() {
        mDialog = AppUtils.progressDialog(mActivity);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            mDialog.show();
        }
    }

    /**
     * Only the most recently shown dialog is dismissed, since mDialog is overwritten on each load.
     */
    private void cancelLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
