/*
 * Drives the main dashboard screen of a student app. It builds a grid of feature tiles whose set
 * and order depend on the current school code and build type, then routes each tap either to a
 * fragment placed in content_frame or to a separate activity. The active student lives in static
 * AppUtils and MoodleUtils fields that are mirrored into default SharedPreferences, and login,
 * child switching and removal each rewrite both together. onCreate reads a one-shot push key,
 * onViewCreated builds the views and grid, onStart sends OneSignal tags and then either loads the
 * child list or follows the push key, and onResume schedules a delayed badge refresh. Several
 * methods call onStart directly to re-run that refresh after the active student changes.
 */
package com.alsania.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alsania.Constants;
import com.alsania.R;
import com.alsania.adapters.GridAdapter;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.BadgeUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.apputil.Utils;
import com.alsania.controller.AppController;
import com.alsania.listeners.GridItemClickListener;
import com.alsania.listeners.StudentsListener;
import com.alsania.models.GridIcon;
import com.alsania.models.Student;
import com.alsania.models.UserClass;
import com.alsania.repository.database.AppHomeworksHelper;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.repository.database.AppUserHelper;
import com.alsania.repository.retrofit.APIPlaceHolder;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityCalendar;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityMessagesHoly;
import com.alsania.view.activities.ActivityNotifications;
import com.alsania.view.activities.ActivityRegistration;
import com.alsania.view.activities.ActivitySchoolDocumentView;
import com.alsania.view.activities.TwoWayMessagesActivity;
import com.alsania.view.activities.payment.ActivityAtomPayment;
import com.alsania.view.activities.payment.ActivityCommonPayment;
import com.alsania.view.activities.payment.ActivityPayUPayment;
import com.alsania.view.activities.payment.ActivityPaymentWebPage;
import com.alsania.view.activities.payment.ActivityRazorPayment;
import com.alsania.view.activities.payment.ActivityWorldLinePayment;
import com.alsania.view.activities.payment.PaymentTermActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonElement;
import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for student-list loads and for grid tile taps. It is handed to
 * GridAdapter in setUpGridView, which is how onGridItemClick receives the tapped GridIcon.
 * onStudentsLoaded is the StudentsListener callback.
 */
public class FragmentDashBoard extends Fragment implements StudentsListener, GridItemClickListener {

    /**
     * Fixed log tag. It is paired with the changing TAG value in every log call.
     */
    public static final String MODULE = "FragmentDashBoard";
    /**
     * Both fields are static and shared by every instance. Nearly every method overwrites TAG just
     * before logging, so it reflects the last method entered. FRAGMENT_TITLE doubles as the tag
     * and back-stack name of the most recently pushed fragment.
     */
    public static String TAG = "", FRAGMENT_TITLE = "";
    /**
     * Request code for the device-credential confirmation that the app-lock switch starts.
     * onActivityResult treats only this code together with RESULT_OK as success.
     */
    private static int CODE_AUTHENTICATION_VERIFICATION = 241;
    private Context mContext;
    private Activity mActivity;
    private FragmentManager mManager;
    /**
     * StdId is pushStudentId as text, so it is "0" when no arguments were given. CurrentDate is
     * today's date as yyyy-MM-dd; initUI sets it, and it becomes a prefix pattern for the
     * unread-message count.
     */
    private String StdId, CurrentDate;
    private ArrayList<Student> lstStudents;
    private GridView mGridView;
    private EditText mEditSearch;
    private FloatingActionButton mFAB_Child;
    /**
     * strUsers and strUsersID are index-aligned with objCurrentUserClasses. The child chooser
     * lists strUsers and uses AppUtils.G_DEFAULT_USER as an index into it. strStudents and
     * strStudentsId are filled the same way from onStudentsLoaded.
     */
    private String[] strStudents, strStudentsId, strUsers, strUsersID;
    /**
     * pushKey selects a screen in pushNotifcationNav, which resets it to 0 so the jump happens
     * once. Both fields default to 0 when the bundle lacks the keys.
     */
    private int pushKey, pushStudentId;
    private SharedPreferences mPreferences;
    private TextView mTextviewMarquee;
    /**
     * loadItems and pushNotifcationNav each recreate appUserHelper. mAppUserHelper is the helper
     * that removeStudentDetails and loadUsers read and delete through.
     */
    private AppUserHelper mAppUserHelper, appUserHelper;
    private UserClass mUserBean;
    /**
     * setUpGridView recreates the list and the adapter together. The delayed badge job writes
     * counts into the list by position, so it depends on the order fixed there.
     */
    private List<GridIcon> mGridIconsList;
    private GridAdapter mGridAdapter;
    private UserClass objUserInfo;
    /**
     * Set in onCreateOptionsMenu. Until then it is null, and the delayed badge update skips both
     * the grid refresh and the message badge.
     */
    private MenuItem mMessageIcon, mApplockIcon;
    private Dialog mDialog;
    /**
     * Mirrors the boolean stored under "value" in the private "save" preferences. It is read again
     * each time the app-lock dialog opens.
     */
    private boolean appLockSetting;
    /**
     * Created in onCreate. The payment tile uses it to load the current user's row before opening
     * payment.
     */
    private AppUserHelper usrHelperObj = null;
    private UserClass userClass = null;
    /**
     * Current list of stored users. LoadUsers replaces it, and the chooser's OK handler matches
     * the picked name against it.
     */
    private ArrayList<UserClass> objCurrentUserClasses = new ArrayList<>();
    private boolean autosync = false;
    /**
     * homePageRunnable holds the latest badge job. handler uses the Looper of the thread that
     * constructs the fragment, and setNotificationBadge posts to it with a 1500 ms delay.
     */
    private Runnable homePageRunnable = null;
    private Handler handler = new Handler();

    /**
     * Public no-argument constructor so the fragment framework can re-create the fragment. Inputs
     * arrive through arguments instead of constructor parameters.
     */
    public FragmentDashBoard() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "onCreate";
        Log.d(MODULE, TAG);
        // Arguments are optional: key selects the push destination and keyStudentId the student to
        // match. Missing keys leave both at 0, and 0 matches no push branch, so a plain launch
        // just shows the dashboard.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pushKey = bundle.getInt("key", 0);
            pushStudentId = bundle.getInt("keyStudentId", 0);
        }
        try {
            // Both context fields hold the host activity captured here. mManager is the fragment
            // manager used for every replace transaction in the navigation methods and in
            // pushNotifcationNav.
            mContext = getActivity();
            mActivity = getActivity();
            mManager = getFragmentManager();
            if (getArguments() != null) {
                usrHelperObj = new AppUserHelper(mContext);
            }
            // The helper is built whether or not arguments exist, so usrHelperObj is non-null
            // after onCreate completes without an exception.
            usrHelperObj = new AppUserHelper(mContext);
        } catch (Exception e) {
            Log.e(MODULE, TAG + " Exception Occurs : " + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK with CODE_AUTHENTICATION_VERIFICATION finishes the host
        // activity. That includes a cancelled confirmation and a result for another request code.
        // This is what makes a failed lock check close the home screen.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == CODE_AUTHENTICATION_VERIFICATION) {
            Toast.makeText(mContext, "Success: Verified user's identity", Toast.LENGTH_SHORT).show();
        } else {
            getActivity().finish();
            Toast.makeText(mContext, "Failure: Unable to verify user's identity", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        TAG = "onCreateView:";
        Log.d(MODULE, TAG);
        // attachToRoot is false because the fragment manager inserts the returned view into
        // container itself.
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        try {
            // The fragment must declare options-menu participation so that onCreateOptionsMenu
            // runs and supplies mMessageIcon for the badge.
            setHasOptionsMenu(true);
            // initUI assigns mEditSearch and builds the grid, so it must run before the search
            // watcher below is attached.
            initUI(v);

            // With no push arguments this is "0". loadUsersdetails compares it with stored user
            // ids to pick the pushed student.
            StdId = String.valueOf(pushStudentId);

            // The header title depends on either the build type or the current school code, so a
            // matching school code changes the title even in a different build. The 16 sp size set
            // in two branches is reset to 18 sp in onDestroyView. Any other case shows Dashboard.
            if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore || AppUtils.G_SCHOOLCODE.equals("DBSECOVAI")) {
                ActivityHome.mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ActivityHome.mHeader.setText("Maple Ridge Academy - Eastfield");
            } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda || AppUtils.G_SCHOOLCODE.equals("DBSMUNI")) {
                ActivityHome.mHeader.setText("Cedar Grove Academy Northvale");
            } else if (Constants.type == Constants.Type.StMarysSchoolNalagonda || AppUtils.G_SCHOOLCODE.equals("STMAYRSHYD")) {
                ActivityHome.mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ActivityHome.mHeader.setText("Willow Park Academy - Southbrook");
            } else if (Constants.type == Constants.Type.DeeptiSchoolRayagada || AppUtils.G_SCHOOLCODE.equals("SSPDCSRAGA")) {
                ActivityHome.mHeader.setText("Harbor View Academy - Westport");
            }
            else{
                ActivityHome.mHeader.setText("Dashboard");
            }

            // The toolbar belongs to ActivityHome. The dashboard reinstalls the menu icon so the
            // navigation button opens the drawer from the start edge.
            ActivityHome.mToolbar.setNavigationIcon(R.drawable.ic_menu);
            ActivityHome.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHome.drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        }

        //Search Box
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke passes the full current text to the adapter's Filter, which
                // filters off the main thread and then publishes results. The null check covers
                // text changes before setUpGridView has built an adapter.
                if (mGridAdapter != null) {
                    mGridAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onStart() {
        // Runs on each start, including the direct onStart calls made after a child switch, a user
        // removal or a student load. As a result, the tags and the child list follow the current
        // globals.
        super.onStart();
        TAG = "onStart:";
        Log.d(MODULE, TAG);
        // Tags come from G_SCHOOLCODE, G_USERID and G_CLASSID as they stand now, before loadItems
        // can change anything.
        setUpNotificationTags();
        loadItems();
    }

    /**
     * Fills the name and id arrays the same way LoadUsers does. It also makes the user whose id
     * equals StdId the active student: it copies that user's fields into AppUtils, MoodleUtils and
     * default preferences, then follows the push key. Example: opened with keyStudentId 57, StdId
     * is "57" and only the stored user with id "57" is applied. With no arguments, StdId is "0".
     */
    private void loadUsersdetails(ArrayList<UserClass> objCurrentUserClasses) {
        int sz = 0;
        // The field is replaced even when the argument is null, so a null list clears the stored
        // user list.
        this.objCurrentUserClasses = objCurrentUserClasses;
        if (objCurrentUserClasses != null) {
            try {
                sz = objCurrentUserClasses.size();
                if (sz > 0) {
                    strUsers = new String[this.objCurrentUserClasses.size()];
                    strUsersID = new String[this.objCurrentUserClasses.size()];
                    for (int i = 0; i < this.objCurrentUserClasses.size(); i++) {
                        strUsers[i] = this.objCurrentUserClasses.get(i).getName();
                        strUsersID[i] = this.objCurrentUserClasses.get(i).getUserId();
                        // The match compares user id text. A user whose id is null throws here,
                        // and the catch below logs the exception and stops the loop.
                        if (this.objCurrentUserClasses.get(i).getUserId().equals(StdId)) {
                            AppUtils.G_USERID = this.objCurrentUserClasses.get(i).getUserId();
                            AppUtils.G_USERNAME = this.objCurrentUserClasses.get(i).getUsername();
                            AppUtils.G_CLASSID = this.objCurrentUserClasses.get(i).getClassId();
                            AppUtils.G_PASSWORD = this.objCurrentUserClasses.get(i).getPassword();
                            AppUtils.G_USER_IMAGEURL = this.objCurrentUserClasses.get(i).getUserImageUrl();
                            AppUtils.G_NAME = this.objCurrentUserClasses.get(i).getName();
                            AppUtils.G_PAYMENT_TYPE = this.objCurrentUserClasses.get(i).getPaymentType();
                            AppUtils.G_HAS_PENDING_PAYMENT = this.objCurrentUserClasses.get(i).getHasPaymentPending();
                            AppUtils.G_PAYMENT_HISTORY = this.objCurrentUserClasses.get(i).getPaymentHistory();
                            AppUtils.G_ALLOW_PARTIAL_PAYMENT = this.objCurrentUserClasses.get(i).getAllowPartialPayment();
                            AppUtils.G_SCHOOL_WEBSITE = this.objCurrentUserClasses.get(i).getSchoolWebSite();

                            MoodleUtils.MOODLE_USER_NAME = this.objCurrentUserClasses.get(i).getMoodleUsername();
                            MoodleUtils.MOODLE_PASSWORD = this.objCurrentUserClasses.get(i).getMoodlePassword();

                            Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                            Log.e(MODULE, TAG + " Username : " + AppUtils.G_USERNAME);
                            // Shared_user_pos is written from G_DEFAULT_USER, which this method
                            // does not change, so it keeps the previously selected position.
                            mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                            SharedPreferences.Editor editor = mPreferences.edit();
                            editor.putString("Shared_Username", this.objCurrentUserClasses.get(i).getUsername());
                            editor.putString("Shared_Name", this.objCurrentUserClasses.get(i).getName());
                            editor.putString("Shared_Password", this.objCurrentUserClasses.get(i).getPassword());
                            editor.putString("Shared_UserId", this.objCurrentUserClasses.get(i).getUserId());
                            editor.putString("Shared_Schoolcode", this.objCurrentUserClasses.get(i).getSchoolCode());
                            editor.putString("Shared_ClassId", this.objCurrentUserClasses.get(i).getClassId());
                            editor.putString("Shared_UserImageURL", this.objCurrentUserClasses.get(i).getUserImageUrl());
                            editor.putString("Shared_user_pos", "" + AppUtils.G_DEFAULT_USER);
                            editor.putString("Shared_user_payment", this.objCurrentUserClasses.get(i).getPaymentType());
                            editor.putString("Shared_payment_history", this.objCurrentUserClasses.get(i).getPaymentHistory());
                            editor.putString("Shared_partial_payment", this.objCurrentUserClasses.get(i).getAllowPartialPayment());
                            editor.putString("Shared_user_HasPayment", this.objCurrentUserClasses.get(i).getHasPaymentPending() + "");
                            editor.putString("Shared_school_website", this.objCurrentUserClasses.get(i).getSchoolWebSite() + "");
                            editor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                            editor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                            editor.apply();

                            // Push navigation runs inside the loop, once per matching user.
                            // pushNotifcationNav resets pushKey, so only the first run can
                            // navigate.
                            pushNotifcationNav();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            } catch (OutOfMemoryError oom) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
                // logged instead of propagating.
                oom.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a new delayed badge job. Every job recomputes its counts from the
        // local databases when it runs.
        setNotificationBadge();
        // Keeps the drawer selection on the dashboard entry when returning from a pushed screen.
        ActivityHome.mNavigationView.setCheckedItem(R.id.dash_board);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the default 18 sp header size, which onViewCreated may have reduced to 16 sp
        // for some schools, so the next screen's title keeps the normal size.
        ActivityHome.mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The sync menu is inflated first, then the message icon. The message item is kept so
        // setNotificationBadge can replace its icon with a counter drawable.
        inflater.inflate(R.menu.menu_sync, menu);
        inflater.inflate(R.menu.menu_message_notification, menu);
        mMessageIcon = menu.findItem(R.id.menu_message_notification);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The message icon opens the messages activity without an online check. The sync item only
        // rebuilds the grid from the current globals and reloads nothing from the network.
        // Returning false leaves the event unconsumed, so the activity and other fragments still
        // see it.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_message_notification) {
            GotoMessagesFragment();
        } else if (itemId == R.id.sync_info) {
            setUpGridView();
        }
        return false;
    }

    /**
     * Shows the app-lock setting as a switch in a full-width dialog. Turning it on stores true
     * under "value" in the "save" preferences. When the device has a secure lock screen, it also
     * starts the system credential confirmation, whose result arrives in onActivityResult. Turning
     * it off stores false. The preference is written before confirmation, so it stays true when
     * the device has no secure lock.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public void showAppLockDialog(Context context) {
        TAG = "showAlert";
        Log.d(MODULE, TAG);
        try {
            final Dialog alertDialog = new Dialog(context);

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.layout_switch);
            // Width and height are copied into a fresh LayoutParams and applied after show(),
            // which makes the dialog span the screen width while keeping its content height.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(alertDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            alertDialog.show();
            alertDialog.getWindow().setAttributes(params);
            SwitchCompat switch_id = alertDialog.findViewById(R.id.drawer_switch);
            // The switch starts from the stored value, which defaults to false when nothing has
            // been saved yet.
            appLockSetting = getActivity().getSharedPreferences("save", Context.MODE_PRIVATE).getBoolean("value", false);
            if (appLockSetting) {
                switch_id.setChecked(true);
            } else {
                switch_id.setChecked(false);
            }
            switch_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick fires, isChecked already reflects the toggle, so the
                    // branch follows the new state. The setChecked call repeats that state.
                    if (switch_id.isChecked()) {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("save", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("value", true);
                        editor.apply();
                        switch_id.setChecked(true);
                        KeyguardManager keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
                        // Without a secure keyguard, no confirmation is requested, and this path
                        // never reaches onActivityResult.
                        if (keyguardManager.isKeyguardSecure()) {
                            Intent authIntent = keyguardManager.createConfirmDeviceCredentialIntent
                                    ("Enter phone screen lock pattern, PIN, password or fingerprint", "password");

                            // Calling startActivityForResult on the fragment routes the result
                            // back to this fragment's onActivityResult with the same request code.
                            startActivityForResult(authIntent, CODE_AUTHENTICATION_VERIFICATION);
                        }
                    } else {
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("save", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("value", false);
                        editor.apply();
                        switch_id.setChecked(false);
                    }
                }
            });
            ImageView btn_ok = alertDialog.findViewById(R.id.buttonAOK);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the dialog is abandoned and a garbage collection is requested.
            System.gc();
        }
    }

    /**
     * Dispatches by the tile's drawable resource id, not by its position, so setUpGridView can
     * add, remove or reorder tiles without changing this method. A tile with an unmatched drawable
     * does nothing. Most branches play the click animation and open their screen only when
     * AppUtils.isOnline is true; otherwise they show the no-connection snackbar.
     */
    @Override
    public void onGridItemClick(GridIcon icon, int pos, View v) {
        // Child Info opens without a connectivity check, like the Calendar tile further down.
        if (icon.getIcon() == R.drawable.ic_round_item_profile) {
            Utils.clickAniamtion(v);
            GotoChildInfoFragment();
        } else if (icon.getIcon() == R.drawable.ic_round_item_homework) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoHomeWorksFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_online_class) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoOnlineClassesFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_class_schedule) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoSessionSchedulesFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_acheivements) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoAchievementsFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_voice_message) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoVoiceMessagesFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_moodle_course) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoMoodleCourseFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_session_attendance) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoOnlineSessionAttendanceFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_two_message) {
            // The two-way message tile skips the click animation but keeps the online check.
            if (AppUtils.isOnline(mContext)) {
                gotoTwoWayMessagesActivity();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_class_timetable) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoTimeTableFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_remark) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoRemarks();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_attendance) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoAttendanceFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_vanavil) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoVanavilFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_latest_news) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoLatestNewsFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_calendar) {
            // Calendar opens an activity without an online check, so it works offline.
            Utils.clickAniamtion(v);
            GotoEventsFragment();
        } else if (icon.getIcon() == R.drawable.ic_round_item_leave_request) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoLeaveRequestFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if(icon.getIcon() == R.drawable.ic_appointment_request){
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoAppointmentRequestFragment();
            }
            else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_circular) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoCircularsFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_gallery) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoGalleryFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_new_gallery) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoNewGalleryFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_payment) {
            Utils.clickAniamtion(v);
            // The current user's row is reloaded into userClass before the online check, so it
            // reflects G_USERID at the moment of the tap.
            String userID = AppUtils.G_USERID;
            userClass = usrHelperObj.getUserDetail(userID);
            if (AppUtils.isOnline(mContext)) {
                GotoPayment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_exam_timetable) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoExamTimeTableFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_exam_marks) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoExamMarksFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }

        } else if (icon.getIcon() == R.drawable.ic_round_item_exam_marks_year) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoExamMarksYearWiseFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_report_card) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoReportCardFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_exam_syllabus) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoExamSyllabusFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_medical_record) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoMedicalRecordsFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_fee_receipt) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoFeeReceiptFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_know_your_child) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoKnowMyChildFragment();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_round_item_notification_class) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoNotificationActivity();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_document_icon) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoSchoolDocumentActivity();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_transport) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoTransportDetails();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_bus_tracking) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoBusTracking();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_new_school_youtube) {
            Utils.clickAniamtion(v);
            if (AppUtils.isOnline(mContext)) {
                GotoSchoolYouTube();
            } else {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        } else if (icon.getIcon() == R.drawable.ic_menu) {
            Utils.clickAniamtion(v);
            if (!AppUtils.isOnline(mContext)) {
                AppUtils.showSnackBar(getView(), getResources().getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * <p>function to init the views</p>
     */
    private void initUI(View v) {
        TAG = "initUI";
        Log.d(MODULE, TAG);
        try {
            // Views are looked up before setUpGridView runs, because it needs mGridView to attach
            // the adapter.
            mEditSearch = v.findViewById(R.id.et_search);
            mFAB_Child = v.findViewById(R.id.change_Child);
            mGridView = v.findViewById(R.id.grid_view);
            mTextviewMarquee = v.findViewById(R.id.textviewMarquee);
            setUpGridView();

            // The FAB opens the child chooser. loadItems decides whether the FAB is shown.
            mFAB_Child.setOnClickListener(mOnClickListener);

            // The badge job is delayed by 1500 ms, so CurrentDate, assigned just below, is already
            // set when the job runs.
            setNotificationBadge();
            final Calendar c = Calendar.getInstance();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // CurrentDate uses the device default locale and time zone. setNotificationBadge
            // appends % to it for a prefix match on message dates.
            CurrentDate = df.format(c.getTime());

            // Both branches leave the marquee GONE. For this one school code it is also set to
            // scroll without limit (repeat -1), and setSelected(true) is what lets a marquee
            // TextView scroll once it is visible.
            if (AppUtils.G_SCHOOLCODE.equals("DBHYDCBSE")) {
                mTextviewMarquee.setVisibility(View.GONE);
                mTextviewMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTextviewMarquee.setHorizontallyScrolling(true);
                mTextviewMarquee.setMarqueeRepeatLimit(-1);
                mTextviewMarquee.setFocusable(true);
                mTextviewMarquee.setSelected(true);
                mTextviewMarquee.setFocusableInTouchMode(true);
            } else {
                mTextviewMarquee.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            Log.e(MODULE, TAG + ", Exception Occurs " + ex);
        }
    }

    /**
     * Logs in through the Retrofit API with school code, username and password. On a successful
     * student response, it stores or updates the user locally, makes it the active student and
     * persists it to preferences. The loading dialog is shown first, and every handled response
     * path dismisses it. enqueue runs the call in the background and delivers the callback on the
     * main thread, so the Toasts and dialog calls here run on the UI thread.
     */
    private void loginProcess(String schoolCode, final String username, String password) {
        showLoadingDialog(mContext);
        APIPlaceHolder apiPlaceHolder = RetrofitApp.getInstance().create(APIPlaceHolder.class);
        final Call<JsonElement> loginStatus = apiPlaceHolder.loginResponse(schoolCode, username, password);
        loginStatus.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx response only closes the dialog; no message is shown.
                if (!response.isSuccessful()) {
                    cancelLoadingDialog();
                    return;
                }
                JSONObject o = null;
                try {
                    // The Gson JsonElement body is turned into text and reparsed with org.json.
                    // UserInfo is expected to be an array whose first entry carries the status.
                    o = new JSONObject(response.body().toString());
                    JSONArray userInfoArray = o.optJSONArray("UserInfo");
                    if (userInfoArray.length() > 0) {
                        JSONObject jOb = null;
                        jOb = userInfoArray.getJSONObject(0);
                        String statusCode = jOb.optString("Status Code");
                        // Status "01" is the only code that loads a user, and only for the Student
                        // role. Status "06" reports the user as inactive and removes the stored
                        // details. Statuses "02" to "05" and any other role just close the dialog.
                        if (statusCode.equals("01")) {
                            String role = jOb.optString("Role");
                            if (role.equals("Student")) {
                                // getString throws JSONException when a key is missing. That lands
                                // in the catch below, which closes the dialog without storing
                                // anything. The trimmed values feed UserClass.
                                String userId = jOb.getString("UserId").trim();
                                String Username = jOb.getString("Username").trim();
                                String Password = jOb.getString("Password").trim();
                                String UserImage = jOb.getString("UserImage").trim();
                                final String AdmissionNo = jOb.getString("AdmissionNo").trim();
                                String Name = jOb.getString("Name").trim();
                                String Gender = jOb.getString("Gender").trim();
                                String Class = jOb.getString("Class").trim();
                                String FatherName = jOb.getString("FatherName").trim();
                                String MotherName = jOb.getString("MotherName").trim();
                                String FatherMobileNumber = jOb.getString("FatherMobileNumber").trim();
                                String MotherMobileNumber = jOb.getString("MotherMobileNumber").trim();
                                String RollNo = jOb.getString("RollNo").trim();
                                String Address = jOb.getString("Address").trim();
                                String ClassId = jOb.getString("ClassId").trim();

                                String AllowOnlinePayment = jOb.getString("AllowOnlinePayment").trim();
                                String HasPendingAmount = jOb.getString("HasPendingAmount").trim();
                                String hasMultiHeadPayment = jOb.getString("HasMultiHeadPayment").trim();
                                String AllowPartialOnlinePayment = jOb.getString("AllowPartialOnlinePayment").trim();
                                String showFeeInPortal = jOb.getString("ShowFeeInPortal").trim();
                                String OnlinePaymentProvider = jOb.getString("OnlinePaymentProvider").trim();
                                String SchoolWebsiteURL = jOb.getString("SchoolWebsiteURL").trim();

                                final String ROLEID = jOb.getString("ROLEID").trim();

                                String isactive = jOb.getString("ISACTIVATED").trim();
                                // An active flag of "0" stops the login before anything is stored
                                // and removes the currently active student through
                                // removeStudentDetails.
                                if (isactive.equals("0")) {
                                    cancelLoadingDialog();
                                    Toast.makeText(mContext, "The User is Inactive", Toast.LENGTH_LONG).show();
                                    removeStudentDetails();
                                    return;
                                }

                                // Example: school code "ABC1" and username "Stu01" give
                                // "abc1.stu01". The "OLNSTN" code keeps the username unchanged,
                                // which matches the autologin link built for that code in
                                // GotoOnlineClassesFragment.
                                String moodleusername = schoolCode.equals("OLNSTN") ? Username : (schoolCode + "." + Username).toLowerCase();
                                String moodlepassword = jOb.getString("MoodlePassword").trim();

                                // ShowFeeInPortal is passed to the constructor and also set as the
                                // payment history flag below, so both fields carry the same value.
                                UserClass uC = new UserClass(userId, Username, Password, UserImage, null, AdmissionNo, Name, Gender, Class, FatherName, MotherName, FatherMobileNumber,
                                        MotherMobileNumber, RollNo, Address, ClassId, "", schoolCode, AllowOnlinePayment, HasPendingAmount, showFeeInPortal, SchoolWebsiteURL);
                                uC.setHasMultiHeadPayment(hasMultiHeadPayment);
                                uC.setPaymentHistory(showFeeInPortal);
                                uC.setPaymentProvider(OnlinePaymentProvider);
                                uC.setMoodleUsername(moodleusername);
                                uC.setMoodlePassword(moodlepassword);
                                uC.setAllowPartialPayment(AllowPartialOnlinePayment);

                                AppUserHelper appUserHelper = new AppUserHelper(mActivity);
                                // Upsert by user id: a new id is added and an existing one is
                                // overwritten, so logging in again with the same student does not
                                // create a second row.
                                if (!appUserHelper.checkUserByIDAvailable(uC.getUserId()))
                                    appUserHelper.addUser(uC);
                                else
                                    appUserHelper.updateUser(uC.getUserId(), uC);
                                // G_DEFAULT_USER becomes this user's index among the stored ids,
                                // which is the position the child chooser preselects. Example:
                                // stored ids ["12","57"] and a login of "57" give index 1. The
                                // previous sync time is stamped only for that user.
                                String UserIDs[] = appUserHelper.getUserIds();
                                if (UserIDs != null && UserIDs.length > 0) {
                                    for (int i = 0; i < UserIDs.length; i++) {
                                        if (uC.getUserId().equals(UserIDs[i])) {
                                            AppUtils.G_DEFAULT_USER = i;
                                            appUserHelper.updateUserPrevsyncDt(uC.getUserId(), AppUtils.GetLocalDateTime());
                                            break;
                                        }
                                    }
                                }
                                // Globals are set from uC rather than from the raw strings so they
                                // match what was stored. ROLEID and AdmissionNo come straight from
                                // the response.
                                AppUtils.G_SCHOOLCODE = uC.getSchoolCode();
                                AppUtils.G_USERID = uC.getUserId();
                                AppUtils.G_USER_ROLL = ROLEID;
                                AppUtils.G_ADMISSION_NO = AdmissionNo;
                                AppUtils.G_USERNAME = uC.getUsername();
                                AppUtils.G_CLASSID = uC.getClassId();
                                AppUtils.G_CLASS_NAME = uC.getClassNumber();
                                AppUtils.G_PASSWORD = uC.getPassword();
                                AppUtils.G_USER_IMAGEURL = uC.getUserImageUrl();
                                AppUtils.G_NAME = uC.getName();
                                AppUtils.G_PAYMENT_TYPE = uC.getPaymentType();
                                AppUtils.G_PAYMENT_HISTORY = uC.getPaymentHistory();
                                AppUtils.G_PAYMENT_PROVIDER = uC.getPaymentProvider();
                                AppUtils.G_HAS_PENDING_PAYMENT = uC.getHasPaymentPending();
                                AppUtils.G_ALLOW_PARTIAL_PAYMENT = uC.getAllowPartialPayment();
                                AppUtils.G_SCHOOL_WEBSITE = uC.getSchoolWebSite();

                                // optString returns an empty string for absent keys, so these
                                // fields never abort the login the way the getString reads above
                                // do.
                                AppUtils.G_GRADE_CATEGORY = jOb.optString("GradeCategory");
                                AppUtils.G_FATHER_NAME = FatherName;
                                AppUtils.G_FATHER_EMAIL = jOb.optString("FatherEmailID");
                                AppUtils.G_FATHER_PHONE_NUMBER = FatherMobileNumber;

                                MoodleUtils.MOODLE_USER_NAME = moodleusername;
                                MoodleUtils.MOODLE_PASSWORD = moodlepassword;

                                Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                                Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERNAME);

                                // Preferences mirror the globals so they survive a restart. apply
                                // writes asynchronously: the in-memory values change at once, and
                                // the disk write follows later.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                                editor.putString("Shared_UserRoll", AppUtils.G_USER_ROLL);
                                editor.putString("Shared_AdmissionNo", AppUtils.G_ADMISSION_NO);
                                editor.putString("Shared_Name", AppUtils.G_NAME);
                                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                                editor.putString("Shared_UserId", AppUtils.G_USERID);
                                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                                editor.putString("Shared_user_pos", "" + AppUtils.G_DEFAULT_USER);
                                editor.putString("Shared_user_payment", "" + AppUtils.G_PAYMENT_TYPE);
                                editor.putString("Shared_user_HasPayment", "" + AppUtils.G_HAS_PENDING_PAYMENT);
                                editor.putString("Shared_multi_head_payment", "" + AppUtils.G_HAS_MULTI_HEAD_PAYMENT);
                                editor.putString("Shared_payment_history", "" + AppUtils.G_PAYMENT_HISTORY);
                                editor.putString("Shared_payment_provider", "" + AppUtils.G_PAYMENT_PROVIDER);
                                editor.putString("Shared_partial_payment", "" + AppUtils.G_ALLOW_PARTIAL_PAYMENT);
                                editor.putString("Shared_school_website", "" + AppUtils.G_SCHOOL_WEBSITE);

                                editor.putString("grade category", AppUtils.G_GRADE_CATEGORY);
                                editor.putString("father name", AppUtils.G_FATHER_NAME);
                                editor.putString("father email", AppUtils.G_FATHER_EMAIL);
                                editor.putString("father phone number", "" + AppUtils.G_FATHER_PHONE_NUMBER);

                                editor.putString("moodle_username", moodleusername);
                                editor.putString("moodle_password", moodlepassword);
                                editor.apply();

                                cancelLoadingDialog();
                            } else {
                                cancelLoadingDialog();
                            }
                        } else if (statusCode.equals("02")) {
                            cancelLoadingDialog();
                        } else if (statusCode.equals("03")) {
                            cancelLoadingDialog();
                        } else if (statusCode.equals("04")) {
                            cancelLoadingDialog();
                        } else if (statusCode.equals("05")) {
                            cancelLoadingDialog();
                        } else if (statusCode.equals("06")) {
                            cancelLoadingDialog();
                            Toast.makeText(mContext, "The User is Inactive", Toast.LENGTH_LONG).show();
                            removeStudentDetails();
                        }
                    } else if (userInfoArray.length() == 0) {
                        // An empty UserInfo array only closes the dialog.
                        cancelLoadingDialog();
                    }
                } catch (JSONException e) {
                    // Parse failures, including missing keys read with getString, are only
                    // printed. The dialog is still closed, so the screen does not stay blocked.
                    e.printStackTrace();
                    cancelLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure closes the dialog without showing a message.
                cancelLoadingDialog();
            }
        });
    }

    /**
     * Deletes the active student, identified by G_USERID or, when that is null or empty, by
     * mUserBean. It then reloads users, which either activates the next stored student or resets
     * the app to registration. DeleteUser returning 1 counts as success.
     */
    private void removeStudentDetails() {
        if (AppUtils.G_USERID != null && !AppUtils.G_USERID.equals("")) {
            int result = mAppUserHelper.DeleteUser(AppUtils.G_USERID);
            if (result == 1) {
                AppUtils.showSnackBar(getView(), "Student details removed successfully..!");
            } else {
                Log.d(TAG, "Filed to delete");
            }
            // When G_USERID is set, loadUsers runs even if the delete did not return 1. In the
            // mUserBean path, it runs only after a successful delete.
            loadUsers();
        } else {
            if (mUserBean != null && mUserBean.getUserId() != null) {
                int result = mAppUserHelper.DeleteUser(mUserBean.getUserId());
                if (result == 1) {
                    AppUtils.showSnackBar(getView(), "Student details removed successfully..!");
                    loadUsers();
                } else {
                    AppUtils.showSnackBar(getView(), "Please try again");
                }
            }
        }
    }

    /**
     * <p>function to load the UsersList</p>
     */
    private void loadUsers() {
        // Makes the first stored user active after a removal. When none remain, it resets the app:
        // globals become "NA", the school code falls back to the build's fixed code, local events,
        // student info, messages and homework are deleted, notifications, the badge and OneSignal
        // tags are cleared, and registration starts while this activity finishes.
        TAG = "LoadUsers";
        Log.d(MODULE, TAG);
        try {
            // MoodleUtils preferences are cleared in both branches. The first branch then reloads
            // them from the chosen user.
            MoodleUtils.clearMoodlePreferences(mContext);
            ArrayList<UserClass> usersList = mAppUserHelper.getAllUsersDetail();
            if (usersList != null && usersList.size() > 0) {
                // The first row returned becomes active regardless of G_DEFAULT_USER. G_NAME is
                // filled from the username here rather than the display name, and the payment
                // globals keep their previous values.
                UserClass uC = usersList.get(0);
                AppUtils.G_USERID = uC.getUserId();
                AppUtils.G_NAME = uC.getUsername();
                AppUtils.G_USERNAME = uC.getUsername();
                AppUtils.G_CLASSID = uC.getClassId();
                AppUtils.G_CLASS_NAME = uC.getClassNumber();
                AppUtils.G_PASSWORD = uC.getPassword();
                AppUtils.G_USER_IMAGEURL = uC.getUserImageUrl();
                AppUtils.G_SCHOOLCODE = uC.getSchoolCode();
                AppUtils.G_SCHOOL_WEBSITE = uC.getSchoolWebSite();

                MoodleUtils.MOODLE_USER_NAME = uC.getMoodleUsername();
                MoodleUtils.MOODLE_PASSWORD = uC.getMoodlePassword();

                Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                Log.e(MODULE, TAG + " UserName : " + AppUtils.G_USERNAME);

                mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                editor.putString("Shared_UserId", AppUtils.G_USERID);
                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                editor.putString("Shared_Name", AppUtils.G_NAME);
                editor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                editor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                editor.apply();
                // Calling onStart directly re-sends tags for the new student and reloads the child
                // list without waiting for the next real start.
                onStart();
            } else {
                // With no users left, every identity global is set to the text "NA" instead of
                // null or an empty string.
                AppUtils.G_USERID = "NA";
                AppUtils.G_NAME = "NA";
                AppUtils.G_USERNAME = "NA";
                AppUtils.G_CLASSID = "NA";
                AppUtils.G_CLASS_NAME = "NA";
                AppUtils.G_PASSWORD = "NA";
                AppUtils.G_USER_IMAGEURL = "NA";
                AppUtils.G_SCHOOL_WEBSITE = "NA";
                // The school code falls back to the code fixed for this build type, so the
                // registration screen that follows starts with the right school. Build types with
                // no branch keep the current G_SCHOOLCODE, and a few set "NA" explicitly.
                if (Constants.type == Constants.Type.KnowMySchool) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == Constants.Type.DBBandlaguda) {
                    AppUtils.G_SCHOOLCODE = "DBHYDCBSE";
                } else if (Constants.type == Constants.Type.HolyAngelSalem) {
                    AppUtils.G_SCHOOLCODE = "HASCBSE";
                } else if (Constants.type == Constants.Type.StJosephSalem) {
                    AppUtils.G_SCHOOLCODE = "SSPSTJOSSLM";
                } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
                    AppUtils.G_SCHOOLCODE = "CLARETNP";
                } else if (Constants.type == Constants.Type.StGermanBengaluru) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
                    AppUtils.G_SCHOOLCODE = "SACPU";
                } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
                    AppUtils.G_SCHOOLCODE = "SSPEBNRKR";
                } else if (Constants.type == Constants.Type.SacredHeartInstitutions) {
                    AppUtils.G_SCHOOLCODE = "NA";
                } else if (Constants.type == Constants.Type.DonBoscoDimapur) {
                    AppUtils.G_SCHOOLCODE = "DBDIMR";
                } else if (Constants.type == Constants.Type.DonBoscoErragadda) {
                    AppUtils.G_SCHOOLCODE = "HYDDBCE";
                } else if (Constants.type == Constants.Type.MontfortGuwahati) {
                    AppUtils.G_SCHOOLCODE = "SSPMON002";
                } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
                    AppUtils.G_SCHOOLCODE = "SEBAPAL";
                } else if (Constants.type == Constants.Type.NirmalaMatricSchool) {
                    AppUtils.G_SCHOOLCODE = "NIRCDM";
                } else if (Constants.type == Constants.Type.StJohnsSchool) {
                    AppUtils.G_SCHOOLCODE = "STJOCBGDY";
                } else if (Constants.type == Constants.Type.StJosephSchoolKothanur) {
                    AppUtils.G_SCHOOLCODE = "STJOSEPHKOT";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
                    AppUtils.G_SCHOOLCODE = "DBSECOVAI";
                } else if (Constants.type == Constants.Type.MontfortAgartala) {
                    AppUtils.G_SCHOOLCODE = "SSPMON010";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolMuniguda) {
                    AppUtils.G_SCHOOLCODE = "DBSMUNI";
                } else if (Constants.type == Constants.Type.StPeterineJammu) {
                    AppUtils.G_SCHOOLCODE = "STPHSJA";
                } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
                    AppUtils.G_SCHOOLCODE = "KLMAUX";
                } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
                    AppUtils.G_SCHOOLCODE = "WMONFORT";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolEgmore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMR";
                } else if (Constants.type == Constants.Type.DeeptiSchoolRayagada) {
                    AppUtils.G_SCHOOLCODE = "SSPDCSRAGA";
                } else if (Constants.type == Constants.Type.SFSPublicSchoolKumbalgodu) {
                    AppUtils.G_SCHOOLCODE = "ABESFDSPS";
                } else if (Constants.type == Constants.Type.DonBoscoExcellenceChennai) {
                    AppUtils.G_SCHOOLCODE = "DBEMREXC";
                }else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
                    AppUtils.G_SCHOOLCODE = "HOLYFCSJ";
                }else if (Constants.type == Constants.Type.DonBoscoPrimaryEgmore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEGMRPR";
                }else if (Constants.type == Constants.Type.StMarysSchoolBroadway) {
                    AppUtils.G_SCHOOLCODE = "STMARYSCHN";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
                    AppUtils.G_SCHOOLCODE = "DONBOSCOGUN";
                } else if (Constants.type == Constants.Type.DonBoscoGunadala) {
                    AppUtils.G_SCHOOLCODE = "DONBOSCOCN";
                } else if (Constants.type == Constants.Type.DonBoscoExcellenceTirupattur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBEX";
                } else if (Constants.type == Constants.Type.DonBoscoPannurTM) {
                    AppUtils.G_SCHOOLCODE = "DBPANNURTM";
                } else if (Constants.type == Constants.Type.NirmalaHighSchoolGarla) {
                    AppUtils.G_SCHOOLCODE = "SSPGRNMA";
                } else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
                    AppUtils.G_SCHOOLCODE = "DBHERMA";
                } else if (Constants.type == Constants.Type.StJosephNagercoil) {
                    AppUtils.G_SCHOOLCODE = "STJOSENAGER";
                } else if (Constants.type == Constants.Type.StPaulsSchoolNeyveli) {
                    AppUtils.G_SCHOOLCODE = "STPAUL";
                } else if (Constants.type == Constants.Type.StJosephWalajabad) {
                    AppUtils.G_SCHOOLCODE = "STJWBD";
                } else if (Constants.type == Constants.Type.DonBoscoThalavadi) {
                    AppUtils.G_SCHOOLCODE = "DBTLVD";
                } else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
                    AppUtils.G_SCHOOLCODE = "SNMSARCOT";
                } else if (Constants.type == Constants.Type.DonBoscoErukkanchery) {
                    AppUtils.G_SCHOOLCODE = "DBERK";
                } else if (Constants.type == Constants.Type.DonBoscoAyanavaram) {
                    AppUtils.G_SCHOOLCODE = "SSPDBAVM";
                } else if (Constants.type == Constants.Type.AuxiliumKattappana) {
                    AppUtils.G_SCHOOLCODE = "AUXKPN";
                } else if (Constants.type == Constants.Type.DonBoscoVellore) {
                    AppUtils.G_SCHOOLCODE = "SSPDBVLR";
                } else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
                    AppUtils.G_SCHOOLCODE = "NCHSJCO";
                } else if (Constants.type == Constants.Type.OurLadysNurserySchool) {
                    // "OLNSTN" is also the code that changes the MoodleUtils username rule in
                    // loginProcess and opens the browser autologin in GotoOnlineClassesFragment.
                    AppUtils.G_SCHOOLCODE = "OLNSTN";
                } else if (Constants.type == Constants.Type.StBadesSchoolChennai) {
                    AppUtils.G_SCHOOLCODE = "SBAIHSS";
                } else if (Constants.type == Constants.Type.InfantJesusSchoolEdayansathu) {
                    AppUtils.G_SCHOOLCODE = "IJNPSBV";
                } else if (Constants.type == Constants.Type.ChristTheKingPublicSchool) {
                    AppUtils.G_SCHOOLCODE = "ABECTKPS";
                } else if (Constants.type == Constants.Type.StAnnesNurserySchoolKrishnagiri) {
                    AppUtils.G_SCHOOLCODE = "SANPSKRG";
                } else if (Constants.type == Constants.Type.FathimaNurserySchoolMathigiri) {
                    AppUtils.G_SCHOOLCODE = "FNPSM";
                } else if (Constants.type == Constants.Type.DonBoscoPuducherry) {
                    AppUtils.G_SCHOOLCODE = "SSPDBPONDY";
                } else if (Constants.type == Constants.Type.HolyAngelsNurseryTiruchengode) {
                    AppUtils.G_SCHOOLCODE = "HANPSTGODE";
                }else if (Constants.type == Constants.Type.StJohnsMatricSalem) {
                    AppUtils.G_SCHOOLCODE = "SJMHSSSA";
                }else if (Constants.type == Constants.Type.HolyFamilySchoolTrimulgherry) {
                    AppUtils.G_SCHOOLCODE = "CSCHFSTR";
                }else if (Constants.type == Constants.Type.HolyMaryLakdikapul) {
                    AppUtils.G_SCHOOLCODE = "CSCHMHS";
                }else if (Constants.type == Constants.Type.HolyAngelsTiruchengode) {
                    AppUtils.G_SCHOOLCODE = "HAMHSTGODE";
                } else if (Constants.type == Constants.Type.JeyaraniMatricNethimedu) {
                    AppUtils.G_SCHOOLCODE = "JMHSSNMEDU";
                } else if (Constants.type == Constants.Type.JaiKristaPahurbel) {
                    AppUtils.G_SCHOOLCODE = "JKCHSC";
                } else if (Constants.type == Constants.Type.StJosephAcharapakkam) {
                    AppUtils.G_SCHOOLCODE = "STJOSEHAP";
                } else if (Constants.type == Constants.Type.AuxiliumICSEBangalore) {
                    AppUtils.G_SCHOOLCODE = "AUXBAN";
                } else if (Constants.type == Constants.Type.AuxiliumAngamaly) {
                    AppUtils.G_SCHOOLCODE = "AUXKER";
                } else if (Constants.type == Constants.Type.StCharlesTharamangalam) {
                    AppUtils.G_SCHOOLCODE = "SCMTRM";
                } else if (Constants.type == Constants.Type.StVincentPallotti) {
                    AppUtils.G_SCHOOLCODE = "SVPSLM";
                } else if (Constants.type == Constants.Type.PiusMemorialSchoolPune) {
                    AppUtils.G_SCHOOLCODE = "CSCPMHSWK";
                } else if (Constants.type == Constants.Type.HolyCrossMatricVellore) {
                    AppUtils.G_SCHOOLCODE = "HOLYCROSS";
                } else if (Constants.type == Constants.Type.DonBoscoMatricTirupattur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBTPT";
                } else if (Constants.type == Constants.Type.StJosephConventCoonoor) {
                    AppUtils.G_SCHOOLCODE = "STJOGHSS";
                } else if (Constants.type == Constants.Type.DonBoscoCBSEGuntupalli) {
                    AppUtils.G_SCHOOLCODE = "DBEMHSGP";
                } else if (Constants.type == Constants.Type.StJosephAcademyHosur) {
                    AppUtils.G_SCHOOLCODE = "STJOSCBSEH";
                } else if (Constants.type == Constants.Type.DonBoscoKolathur) {
                    AppUtils.G_SCHOOLCODE = "SSPDBKOLA";
                } else if (Constants.type == Constants.Type.BethlehemOoty) {
                    AppUtils.G_SCHOOLCODE = "BEGHSSO";
                } else if (Constants.type == Constants.Type.ImaculateCoimbatore) {
                    AppUtils.G_SCHOOLCODE = "IMACULATECBE";
                } else if (Constants.type == Constants.Type.ImaculateCBSECoimbatore) {
                    AppUtils.G_SCHOOLCODE = "IMAMARYCMB";
                } else if (Constants.type == Constants.Type.DonBoscoAmkachi) {
                    AppUtils.G_SCHOOLCODE = "DBXGAKH";
                }else if (Constants.type == Constants.Type.ArulMalarMadurai) {
                    AppUtils.G_SCHOOLCODE = "ARULMALAR";
                }else if (Constants.type == Constants.Type.StJohnsMatricGudiyatham) {
                    AppUtils.G_SCHOOLCODE = "JOHNSGDY";
                }else if (Constants.type == Constants.Type.StBedesAcademy) {
                    AppUtils.G_SCHOOLCODE = "STBEDESCBSE";
                }else if (Constants.type == Constants.Type.DonBoscoSayalgudi) {
                    AppUtils.G_SCHOOLCODE = "DBXSAYALGUDI";
                }else if (Constants.type == Constants.Type.DominicSavioSanthome) {
                    AppUtils.G_SCHOOLCODE = "DSMHSSSAN";
                }else if (Constants.type == Constants.Type.MontFortChennai) {
                    AppUtils.G_SCHOOLCODE = "MNTCHN";
                }else if (Constants.type == Constants.Type.DonBoscoSchoolWyra) {
                    AppUtils.G_SCHOOLCODE = "DBSWYRA";
                }else if (Constants.type == Constants.Type.DonBoscoHighSchoolRavulapalem) {
                    AppUtils.G_SCHOOLCODE = "DBSRAVU";
                }else if (Constants.type == Constants.Type.DonBoscoMatricPeravallur) {
                    AppUtils.G_SCHOOLCODE = "DBPVALLUR";
                }else if (Constants.type == Constants.Type.DonBoscoNalgonda) {
                    AppUtils.G_SCHOOLCODE = "DBSACDYNAL";
                }else if (Constants.type == Constants.Type.DominicSavioMatriculationBroadway) {
                    AppUtils.G_SCHOOLCODE = "INMDSMSCBW";
                }else if (Constants.type == Constants.Type.DonBoscoSchoolMariapuram) {
                    AppUtils.G_SCHOOLCODE = "INHDBSMA";
                }else if (Constants.type == Constants.Type.DonBoscoPrimarySchoolBroadway) {
                    AppUtils.G_SCHOOLCODE = "INMDBPSREFU";
                }else if (Constants.type == Constants.Type.KnowMySchoolDemo) {
                    // Demo and test builds get their own codes. "SSPTESTONLINE" turns on most of
                    // the optional tiles in setUpGridView.
                    AppUtils.G_SCHOOLCODE = "DEMOSCHOOL1";
                }else if (Constants.type == Constants.Type.KnowMySchoolTest) {
                    AppUtils.G_SCHOOLCODE = "SSPTESTONLINE";
                }else if (Constants.type == Constants.Type.SAVMatricSchoolVadakkankullam) {
                    AppUtils.G_SCHOOLCODE = "SAVBMAT";
                }else if (Constants.type == Constants.Type.SAVSeniorSecSchoolVadakankullam) {
                    AppUtils.G_SCHOOLCODE = "SAVCBSE";
                }else if (Constants.type == Constants.Type.stJosephsHrSecSchoolPavunjur) {
                    AppUtils.G_SCHOOLCODE = "SJHSSPVJ";
                }else if (Constants.type == Constants.Type.christInternationalSchoolMalur) {
                    AppUtils.G_SCHOOLCODE = "CHRALM";
                }else if (Constants.type == Constants.Type.DonBoscoSchoolBaithalangso) {
                    AppUtils.G_SCHOOLCODE = "DBXBAITHALAN";
                }else if (Constants.type == Constants.Type.DBSMangalagiri) {
                    AppUtils.G_SCHOOLCODE = "DBSMGALAGIRI";
                }else if (Constants.type == Constants.Type.Devagiricmipublicschool) {
                    AppUtils.G_SCHOOLCODE = "DCMIPS";
                }else if (Constants.type == Constants.Type.DonBoscoMatricRedhills) {
                    AppUtils.G_SCHOOLCODE = "DBMHSSRED";
                }else if (Constants.type == Constants.Type.DonBoscoSchoolPerambur) {
                    AppUtils.G_SCHOOLCODE = "INMDBHSSMDV";
                }else if (Constants.type == Constants.Type.AmalaNurseryAndPrimarySchool) {
                    AppUtils.G_SCHOOLCODE = "AMBANPS";
                }else if (Constants.type == Constants.Type.StLeonardiMatriculationSchool) {
                    AppUtils.G_SCHOOLCODE = "AMBSTLEON";
                }else if (Constants.type == Constants.Type.ChristCMIPublicSchool) {
                    AppUtils.G_SCHOOLCODE = "CHRTCMI";
                }else if (Constants.type == Constants.Type.SagayaMathaMatricSchool) {
                    AppUtils.G_SCHOOLCODE = "SAGMENN";
                }else if (Constants.type == Constants.Type.SacredHeartCentralSchool) {
                    AppUtils.G_SCHOOLCODE = "SHCENCS";
                }else if (Constants.type == Constants.Type.MontfortSathyamangalam) {
                    AppUtils.G_SCHOOLCODE = "MNTCBSE";
                }else if (Constants.type == Constants.Type.AngelsonEarthSchool) {
                    AppUtils.G_SCHOOLCODE = "AMBANGELS";
                }else if (Constants.type == Constants.Type.ViswadeepthiCMIPublicSchool) {
                    AppUtils.G_SCHOOLCODE = "VCMIPSADI";
                }else if (Constants.type == Constants.Type.DonBoscoHrSecSchoolVaradarajanpet) {
                    AppUtils.G_SCHOOLCODE = "AMBDBSVPT";
                }else if (Constants.type == Constants.Type.StJosephMatricHrSecSchoolMaraimalai) {
                    AppUtils.G_SCHOOLCODE = "STJOSEPHMMNR";
                }else if (Constants.type == Constants.Type.ChristPUCollege) {
                    AppUtils.G_SCHOOLCODE = "CHRISTPUCKUM";
                }else if (Constants.type == Constants.Type.StMartinSchool) {
                    AppUtils.G_SCHOOLCODE = "AMBSTMART";
                }else if (Constants.type == Constants.Type.SFSSchoolVaniyambadi) {
                    AppUtils.G_SCHOOLCODE = "SSPSFSVNB";
                }else if (Constants.type == Constants.Type.OLSECBSEThiruvottiyur) {
                    AppUtils.G_SCHOOLCODE = "OURLADYEXC";
                }else if (Constants.type == Constants.Type.StFrancisMatricTindivanam) {
                    AppUtils.G_SCHOOLCODE = "AMBSTFRANTIN";
                }else if (Constants.type == Constants.Type.StFrancisMatriTrichy) {
                    AppUtils.G_SCHOOLCODE = "AMBSTFRATY";
                }else if (Constants.type == Constants.Type.StFrancisMatriSaram) {
                    AppUtils.G_SCHOOLCODE = "AMBSTFRANVIL";
                }else if (Constants.type == Constants.Type.StFrancisMatriNagercoil) {
                    AppUtils.G_SCHOOLCODE = "AMBSTFRAVILAI";
                }else if (Constants.type == Constants.Type.OurLadyNurserySchoolThiruvottiyur) {
                    AppUtils.G_SCHOOLCODE = "OURLADY";
                }else if (Constants.type == Constants.Type.MonutMarySchool) {
                    AppUtils.G_SCHOOLCODE = "MMSLMPNR";
                }else if (Constants.type == Constants.Type.OurLadyHrSecSchoolThiruvottiyur) {
                    AppUtils.G_SCHOOLCODE = "OURLADYHSS";
                }else if (Constants.type == Constants.Type.StAnnesMatricGirlsHrSecSchoolKumbakonam) {
                    AppUtils.G_SCHOOLCODE = "AMBSTANNES";
                }else if (Constants.type == Constants.Type.FuscosSchoolICSEBengaluru) {
                    AppUtils.G_SCHOOLCODE = "FUSCOS";
                }else if (Constants.type == Constants.Type.NirmalaMatriculationSchoolOoty) {
                    AppUtils.G_SCHOOLCODE = "NIRMAOOTY";
                }else if (Constants.type == Constants.Type.FatimaMatriculationSchool) {
                    AppUtils.G_SCHOOLCODE = "FMSOMALUR";
                }else if (Constants.type == Constants.Type.ChristPublicSchoolBasavanagar) {
                    AppUtils.G_SCHOOLCODE = "CPSBSR";
                }else if (Constants.type == Constants.Type.ShalomConventMatricSchoolSalem) {
                    AppUtils.G_SCHOOLCODE = "SHALOMSLM";
                }else if (Constants.type == Constants.Type.ClunyVidhyaNiketanSalem) {
                    AppUtils.G_SCHOOLCODE = "CVNCBSE";
                }
                else if (Constants.type == Constants.Type.ColinBGlasscoPrimarySchoolChibombo) {
                    AppUtils.G_SCHOOLCODE = "COLINB";
                } else if (Constants.type == Constants.Type.MontfortSchoolBangalore) {
                    AppUtils.G_SCHOOLCODE = "LKMNTBLR";
                } else if (Constants.type == Constants.Type.LoretoConventSchoolShimla) {
                    AppUtils.G_SCHOOLCODE = "LORETO";
                }

                // Only the identity keys are rewritten with "NA". Payment, position and
                // MoodleUtils keys are not written in this branch.
                mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("Shared_Username", AppUtils.G_USERNAME);
                editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                editor.putString("Shared_UserId", AppUtils.G_USERID);
                editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                editor.putString("Shared_Name", AppUtils.G_NAME);
                editor.apply();

                // Local tables are emptied before leaving, so the next registered student starts
                // without another student's data.
                mAppUserHelper.deleteAllSchoolEvents();
                mAppUserHelper.deleteAllStudentsInfo();

                AppMessagesHelper appMessagesHelper = new AppMessagesHelper(mContext);
                appMessagesHelper.deleteAllMessages();

                AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(mContext);
                appHomeworksHelper.deleteAllHomeworks();

                // Both notification ids are cleared, together with the launcher badge.
                AppUtils.clearNotification(mContext, 103);
                AppUtils.clearNotification(mContext, 102);

                BadgeUtils.getInstance().clearBadge(mContext);
                removeNotificationTags();

                // Registration starts and the host activity finishes, so pressing Back does not
                // return to an empty dashboard.
                Intent intent = new Intent(mActivity, ActivityRegistration.class);
                startActivity(intent);
                mActivity.finish();
            }
        } catch (Exception ex) {
            Log.e(MODULE, TAG + ", Exception Occurs " + ex);
        } catch (OutOfMemoryError oem) {
            oem.printStackTrace();
        }
    }

    /**
     * for notifications (OneSignal SDK)
     */
    private void removeNotificationTags() {
        // Tags are overwritten with empty strings only when the device is online. Offline, the
        // call is skipped entirely.
        if (AppUtils.isOnline(mContext)) {
            JSONObject data = new JSONObject();
            try {
                data.put("school_code", "");
                data.put("student_id", "");
                data.put("class_id", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneSignal.sendTags(data);
        }
    }

    /**
     * for notifications (OneSignal SDK)
     */
    private void setUpNotificationTags() {
        // Uses the same three tag keys as removeNotificationTags, filled from the current globals.
        // It is called on every onStart and after a child switch, and skipped when offline.
        if (AppUtils.isOnline(mContext)) {
            JSONObject data = new JSONObject();
            try {
                data.put("school_code", AppUtils.G_SCHOOLCODE);
                data.put("student_id", AppUtils.G_USERID);
                data.put("class_id", AppUtils.G_CLASSID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OneSignal.sendTags(data);
        }
    }

    private void setNotificationBadge() {
        // Recomputes unread counts on handler 1500 ms after the call. The homework count goes onto
        // the Homework tile, and the message count becomes a numbered badge on the toolbar message
        // icon. The getActivity check drops the update if the fragment was detached before the job
        // ran.
        homePageRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    AppMessagesHelper appMessagesHelper = new AppMessagesHelper(mActivity);
                    AppHomeworksHelper appHomeworksHelper = new AppHomeworksHelper(mActivity);
                    // previousDatetime holds today's date as yyyy-MM-dd, which is the cutoff
                    // passed to the unread-homework count.
                    String previousDatetime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                    // Most schools count only messages whose date starts with CurrentDate, using
                    // the date followed by % as the pattern. The five listed codes count all of
                    // the student's unread messages instead.
                    int messagesUnread = (!AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPHOLYAN") && !AppUtils.G_SCHOOLCODE.equalsIgnoreCase("KLMAUX") && !AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMR") && !AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBEMREXC") && !AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMRPR")) ? appMessagesHelper.getUnreadMessagesCountByDate(AppUtils.G_USERID, CurrentDate + "%") : appMessagesHelper.getUnreadMessagesCountByStudent(AppUtils.G_USERID);
                    int homeWorksUnread = appHomeworksHelper.getUnReadHomeWorksCount(previousDatetime);

                    // Homework sits at index 1 for most codes and at index 2 for the four listed
                    // ones. setUpGridView inserts Medical Records at index 1 for some codes, which
                    // moves Homework to index 2. These indices must stay in step with the order in
                    // setUpGridView.
                    if (!AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMR") && !AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBEMREXC") && !AppUtils.G_SCHOOLCODE.equalsIgnoreCase("SSPDBEGMRPR") && !AppUtils.G_SCHOOLCODE.equalsIgnoreCase("DBHYDCBSE")) {
                        mGridIconsList.get(1).setCount(homeWorksUnread);
                    } else {
                        mGridIconsList.get(2).setCount(homeWorksUnread);
                    }

                    // The grid refresh and the icon swap both wait until onCreateOptionsMenu has
                    // provided mMessageIcon.
                    if (mGridAdapter != null) {
                        if (mMessageIcon != null) {
                            mGridAdapter.notifyDataSetChanged();
                            Drawable badge = buildCounterDrawable(messagesUnread, R.drawable.ic_message_notification);
                            mMessageIcon.setIcon(badge);
                        }
                    }
                }
            }
        };
        // Each call replaces homePageRunnable and posts a new job. Jobs posted earlier are not
        // removed and still run.
        handler.postDelayed(homePageRunnable, 1500);
    }

    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        // Renders a counter badge into a bitmap. The layout is inflated detached and given the
        // icon as its background. It is then measured with unspecified size and laid out at that
        // size, so the drawing cache has real dimensions.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.counter_menuitem_layout, null);
        view.setBackgroundResource(backgroundImageId);

        // Zero hides the counter panel so only the icon shows. Counts above 10 show "10+", so a
        // count of 10 prints 10 and a count of 11 prints 10+.
        if (count == 0) {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            if (count > 10) {
                TextView textView = view.findViewById(R.id.count);
                textView.setText("10+");
            } else {
                TextView textView = view.findViewById(R.id.count);
                textView.setText("" + count);
            }
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied before the cache is disabled, because disabling the cache
        // releases the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        // Wrapping the bitmap with getResources gives the drawable the screen density.
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * <p>function to setUp the gridView</p>
     */
    private void setUpGridView() {
        // Rebuilds the tile list from scratch for the current G_SCHOOLCODE, build type and
        // G_PAYMENT_TYPE. List order is display order, and a fresh GridAdapter replaces the
        // previous one on every call.
        mGridIconsList = new ArrayList<>();
        // Child Info is always first. The adapter also receives the user image URL when it is
        // created below.
        GridIcon gridIcon1 = new GridIcon(R.drawable.ic_round_item_profile, "Child Info");
        mGridIconsList.add(gridIcon1);
        // When present, Medical Records is inserted at index 1. setNotificationBadge relies on
        // this when it picks the Homework tile's index.
        if (AppUtils.G_SCHOOLCODE.equals("SSPDBEGMR") || AppUtils.G_SCHOOLCODE.equals("SBAIHSS") || AppUtils.G_SCHOOLCODE.equals("SSPDBEGMRPR") || AppUtils.G_SCHOOLCODE.equals("DBHYDCBSE") || AppUtils.G_SCHOOLCODE.equals("SSPDBKOLA") || AppUtils.G_SCHOOLCODE.equals("SAVBMAT") || AppUtils.G_SCHOOLCODE.equals("SAVCBSE") || AppUtils.G_SCHOOLCODE.equals("DBPVALLUR") || AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_medical_record, "Medical Records"));
        }
        // Homework is always present and starts with a zero count until the delayed badge job sets
        // the real one.
        GridIcon gridIcon2 = new GridIcon(R.drawable.ic_round_item_homework, "Homework");
        gridIcon2.setCount(0);
        mGridIconsList.add(gridIcon2);

        if (AppUtils.G_SCHOOLCODE.equals("DBEMREXC") || AppUtils.G_SCHOOLCODE.equals("SBAIHSS") || AppUtils.G_SCHOOLCODE.equals("STBEDESCBSE") || AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE")){
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_acheivements, "Achievements"));
        }

        // Online Class shows for one build type or for any listed school code. With "OLNSTN", the
        // tap opens a browser instead of a fragment.
        if (Constants.type == Constants.Type.StGermanBengaluru || AppUtils.G_SCHOOLCODE.equals("KLMAUX") || AppUtils.G_SCHOOLCODE.equals("SSPHOLYAN") || AppUtils.G_SCHOOLCODE.equals("OLNSTN") || AppUtils.G_SCHOOLCODE.equals("ARULMALAR") || AppUtils.G_SCHOOLCODE.equals("SSPDBKOLA") || AppUtils.G_SCHOOLCODE.equals("HANPSTGODE") || AppUtils.G_SCHOOLCODE.equals("SANPSKRG") || AppUtils.G_SCHOOLCODE.equals("SJMHSSSA") || AppUtils.G_SCHOOLCODE.equals("DCMIPS") || AppUtils.G_SCHOOLCODE.equals("CPSBSR") || AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE")) {
            GridIcon onlineClassIcon = new GridIcon(R.drawable.ic_round_item_online_class, "Online Class");
            mGridIconsList.add(onlineClassIcon);
        }
        // These schools get two tiles together: Class Schedule and Session Attendance.
        if (AppUtils.G_SCHOOLCODE.equals("DBEMREXC") || AppUtils.G_SCHOOLCODE.equals("SBAIHSS") || AppUtils.G_SCHOOLCODE.equals("DONBOSCOCN") || AppUtils.G_SCHOOLCODE.equals("STBEDESCBSE") || AppUtils.G_SCHOOLCODE.equals("SJMHSSSA") || AppUtils.G_SCHOOLCODE.equals("DBERK") || AppUtils.G_SCHOOLCODE.equals("HASCBSE") || AppUtils.G_SCHOOLCODE.equals("IMACULATECBE") || AppUtils.G_SCHOOLCODE.equals("STMARYSCHN")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_class_schedule, "Class Schedule"));
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_session_attendance, "Session Attendance"));
        }
        // "DBEMREXC" changes several tiles. It has no Attendance, Class Timetable, Exam Syllabus
        // or Fee Receipt, uses different labels for the exam tiles, and gets an extra Know Your
        // Child tile.
        if (!AppUtils.G_SCHOOLCODE.equals("DBEMREXC")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_attendance, "Attendance"));
        }

        // Remarks is on by default and hidden only for "FUSCOS", which also loses Calendar, Leave
        // Request and Circular below.
        if (!AppUtils.G_SCHOOLCODE.equals("FUSCOS")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_remark, "Remarks"));
        }
        if (!AppUtils.G_SCHOOLCODE.equals("DBEMREXC") && !AppUtils.G_SCHOOLCODE.equals("SSPSTJOSSLM") && !AppUtils.G_SCHOOLCODE.equals("JMHSSNMEDU") && !AppUtils.G_SCHOOLCODE.equals("DBPVALLUR")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_class_timetable, "Class Timetable"));
        }
        // Only the label differs here. Both variants use the exam timetable drawable and open the
        // same screen.
        if (AppUtils.G_SCHOOLCODE.equals("DBEMREXC")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_timetable, "Exam Schedule"));
        } else {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_timetable, "Exam Timetable"));
        }

        if (AppUtils.G_SCHOOLCODE.equals("DBEMREXC")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_know_your_child, "Know Your Child"));
        }

        if (!AppUtils.G_SCHOOLCODE.equals("DBEMREXC")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_syllabus, "Exam Syllabus"));
        }

        if (AppUtils.G_SCHOOLCODE.equals("DBEMREXC")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_marks_year, "Exam Results"));
        } else {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_exam_marks_year, "All Year Exam Results"));
        }

        if (AppUtils.G_SCHOOLCODE.equals("SEBAPAL") || AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_vanavil, "Vanavil"));
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_latest_news, "Latest News"));
        }
        if (!AppUtils.G_SCHOOLCODE.equals("FUSCOS")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_calendar, "Calendar"));
        }
        // Leave Request is on by default and hidden only for the listed codes.
        if (!AppUtils.G_SCHOOLCODE.equals("SSPDBPNR") && !AppUtils.G_SCHOOLCODE.equals("SSPDBEGMR") && !AppUtils.G_SCHOOLCODE.equals("SSPDBEGMRPR") && !AppUtils.G_SCHOOLCODE.equals("SSPDBTPT") && !AppUtils.G_SCHOOLCODE.equals("HOLYFCSJ") && !AppUtils.G_SCHOOLCODE.equals("SNMSARCOT") && !AppUtils.G_SCHOOLCODE.equals("SEBAPAL") && !AppUtils.G_SCHOOLCODE.equals("DBERK") && !AppUtils.G_SCHOOLCODE.equals("SSPDBAVM") && !AppUtils.G_SCHOOLCODE.equals("NIRCDM") && !AppUtils.G_SCHOOLCODE.equals("FUSCOS")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_leave_request, "Leave Request"));
        }
        // The listed codes get the new gallery drawable instead. onGridItemClick routes it to a
        // different gallery fragment under the same label.
        if (!AppUtils.G_SCHOOLCODE.equals("DCMIPS") && !AppUtils.G_SCHOOLCODE.equals("DBPVALLUR") && !AppUtils.G_SCHOOLCODE.equals("CPSBSR") && !AppUtils.G_SCHOOLCODE.equals("CHRALM") && !AppUtils.G_SCHOOLCODE.equals("VCMIPSADI")){
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_gallery, "Gallery"));
        } else {
            mGridIconsList.add(new GridIcon(R.drawable.ic_new_gallery, "Gallery"));
        }
        // Notification is added for every school and build.
        mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_notification_class, "Notification"));

        // Holiday Activities reuses the circular drawable, so it opens the circulars screen.
        if(AppUtils.G_SCHOOLCODE.equals("AUXBAN") || AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE")){
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_circular, "Holiday Activities"));
        }

        if (!AppUtils.G_SCHOOLCODE.equals("FUSCOS")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_circular, "Circular"));
        }
        // Passenger Details shows unless the code is one of the four listed.
        if (!AppUtils.G_SCHOOLCODE.equals("SSPSTJOSSLM") && !AppUtils.G_SCHOOLCODE.equals("JMHSSNMEDU") && !AppUtils.G_SCHOOLCODE.equals("DBPVALLUR") && !AppUtils.G_SCHOOLCODE.equals("STPAUL")) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_transport, "Passenger Details"));
        }
        if (AppUtils.G_SCHOOLCODE.equals("SAVBMAT") || AppUtils.G_SCHOOLCODE.equals("SAVCBSE")){
            mGridIconsList.add(new GridIcon(R.drawable.ic_bus_tracking, "TRS GPS"));
        }
        if(AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE") || AppUtils.G_SCHOOLCODE.equals("DCMIPS") || AppUtils.G_SCHOOLCODE.equals("CHRALM") || AppUtils.G_SCHOOLCODE.equals("CPSBSR")){
            mGridIconsList.add(new GridIcon(R.drawable.ic_appointment_request, "Principal Appointment"));
        }
        // Payment needs two conditions: a build type outside this list, and a payment type of "0"
        // or "1", compared ignoring case. Example: payment type "2" hides the tile in every build.
        if (Constants.type != Constants.Type.StMarysSchoolBroadway
                && Constants.type != Constants.Type.DonBoscoPrimaryEgmore
                && Constants.type != Constants.Type.DonBoscoExcellenceChennai
                && Constants.type != Constants.Type.DonBoscoSchoolEgmore
                && Constants.type != Constants.Type.AmalaNurseryAndPrimarySchool
                && Constants.type != Constants.Type.Devagiricmipublicschool
                && Constants.type != Constants.Type.StCharlesTharamangalam
                && Constants.type != Constants.Type.FuscosSchoolICSEBengaluru
                && Constants.type != Constants.Type.MonutMarySchool
                && Constants.type != Constants.Type.OurLadyHrSecSchoolThiruvottiyur
                && Constants.type != Constants.Type.DonBoscoMatricRedhills
                && Constants.type != Constants.Type.JeyaraniMatricNethimedu) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("0") || AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_payment, "Payment"));
            }
        }
        // Fee Receipt is excluded for "DBEMREXC" and for a list of build types. This list overlaps
        // the payment exclusions but is not identical to them.
        if (!AppUtils.G_SCHOOLCODE.equals("DBEMREXC") && Constants.type != Constants.Type.StMarysSchoolBroadway
                && Constants.type != Constants.Type.WisdomMontfortSchoolBengaluru
                && Constants.type != Constants.Type.AmalaNurseryAndPrimarySchool
                && Constants.type != Constants.Type.Devagiricmipublicschool
                && Constants.type != Constants.Type.StCharlesTharamangalam
                && Constants.type != Constants.Type.FuscosSchoolICSEBengaluru
                && Constants.type != Constants.Type.MonutMarySchool
                && Constants.type != Constants.Type.OurLadyHrSecSchoolThiruvottiyur
                && Constants.type != Constants.Type.DonBoscoMatricRedhills && Constants.type != Constants.Type.JeyaraniMatricNethimedu) {
            mGridIconsList.add(new GridIcon(R.drawable.ic_round_item_fee_receipt, "Fee Receipt"));
        }
        if (AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE") || AppUtils.G_SCHOOLCODE.equals("CHRISTPUCKUM")){
            mGridIconsList.add(new GridIcon(R.drawable.ic_document_icon, "New Policy"));
        }
        if (AppUtils.G_SCHOOLCODE.equals("SSPTESTONLINE") || AppUtils.G_SCHOOLCODE.equals("SSPDBKOLA") || AppUtils.G_SCHOOLCODE.equals("DBPVALLUR")){
            mGridIconsList.add(new GridIcon(R.drawable.ic_new_school_youtube, "School YouTube Channel"));
        }

        // The fragment is passed as the click listener, and the adapter gets the student image URL
        // for display.
        mGridAdapter = new GridAdapter(this, mGridIconsList);
        mGridAdapter.setImageURL(AppUtils.G_USER_IMAGEURL);
        mGridView.setAdapter(mGridAdapter);
    }

    private void GotoHomeWorksFragment() {
        // Opens the homework list in content_frame with fade animations and a back-stack entry
        // named by FRAGMENT_TITLE, so Back returns to the dashboard. The homework counter in
        // AppUtils is reset first. commit is asynchronous, and the catch blocks log a failed
        // transaction instead of crashing the screen.
        TAG = "GotoHomeWorksFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "HomeWorks";
            AppUtils.GotoHomeworkCount = 0;
            FragmentHomeworks fHomeworks = new FragmentHomeworks();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fHomeworks, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }
    private void GotoVoiceMessagesFragment() {
        // Same replace-and-back-stack pattern as GotoHomeWorksFragment. It shows voice messages
        // and leaves every AppUtils counter unchanged.
        TAG = "GotoVoiceMessagesFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Voice Messages";
            FragmentVoiceMessages fVoiceMessages = new FragmentVoiceMessages();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fVoiceMessages, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoOnlineSessionAttendanceFragment() {
        // Opens online session attendance using the shared transaction pattern, with no counter
        // reset.
        TAG = "GotoOnlineSessionAttendanceFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Online Session Attendance";
            FragmentOnlineSessionAttendance fSessionAttendance = new FragmentOnlineSessionAttendance();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fSessionAttendance, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoOnlineClassesFragment() {
        // For "OLNSTN", the MoodleUtils username and password are URI-encoded into an autologin
        // link that opens in an external viewer. Every other code shows the online class list in
        // content_frame. TAG and FRAGMENT_TITLE carry the homework values here, so the back-stack
        // entry is named HomeWorks.
        TAG = "GotoHomeWorksFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "HomeWorks";
            if (AppUtils.G_SCHOOLCODE.equals("OLNSTN")) {
                String url = "https://lms.example/autologin.php?username=" + Uri.encode(MoodleUtils.MOODLE_USER_NAME) + "&password=" + Uri.encode(MoodleUtils.MOODLE_PASSWORD);
                url = url.replace(" ", "%20");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // ACTION_VIEW hands the link to whichever app handles web links, and no back-stack
                // entry is added here.
                startActivity(intent);
            } else {
                FragmentViewOnlineClasses fOnlineClasses = new FragmentViewOnlineClasses();
                FragmentTransaction transaction = mManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
                transaction.replace(R.id.content_frame, fOnlineClasses, FRAGMENT_TITLE);
                transaction.addToBackStack(FRAGMENT_TITLE);
                transaction.commit();
            }
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoAchievementsFragment() {
        // Shows achievements using the shared transaction pattern.
        TAG = "GotoAchievementsFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Achievements";
            FragmentViewAchievements fAchievements = new FragmentViewAchievements();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fAchievements, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }
    private void GotoSessionSchedulesFragment() {
        // Shows session schedules using the shared transaction pattern.
        TAG = "GotoSessionSchedulesFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Session Schedules";
            FragmentSessionSchedules fSessionSchedules = new FragmentSessionSchedules();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fSessionSchedules, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoChildInfoFragment() {
        // Shows the child's profile. It is the only grid destination that onGridItemClick opens
        // without an online check and through a fragment.
        TAG = "GotoChildInfoFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Child Info";
            FragmentChildInfo fChildInfo = new FragmentChildInfo();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fChildInfo, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoMessagesFragment() {
        // Messages open as a separate activity with the extra FromActivity "Yes", so they are not
        // pushed onto this fragment back stack.
        TAG = "GotoMessagesFragment";
        Log.d(MODULE, TAG);
        Intent intent = new Intent(mContext, ActivityMessagesHoly.class);
        intent.putExtra("FromActivity", "Yes");
        startActivity(intent);
    }

    private void GotoTimeTableFragment() {
        // Shows the class timetable using the shared pattern, with no counter reset.
        TAG = "GotoTimeTableFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Timetable";
            FragmentTimetable fTimetable = new FragmentTimetable();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fTimetable, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoExamTimeTableFragment() {
        // Resets GotoExamTimeTableCount before showing all exam timetables. The log tag reuses the
        // class timetable name.
        TAG = "GotoTimeTableFragment";
        Log.d(MODULE, TAG);

        try {
            FRAGMENT_TITLE = "Exam Timetable";
            AppUtils.GotoExamTimeTableCount = 0;
            FragmentAllExamTimetable fTimetable = new FragmentAllExamTimetable();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fTimetable, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoExamMarksFragment() {
        // Resets GotoExamResultCount. The year-wise and report card screens below reset the same
        // counter.
        TAG = "GotoExamMarksFragment";
        Log.d(MODULE, TAG);

        try {
            FRAGMENT_TITLE = "Exam Marks";
            AppUtils.GotoExamResultCount = 0;
            FragmentExamMarks fExamMarks = new FragmentExamMarks();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fExamMarks, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }


    private void GotoExamMarksYearWiseFragment() {
        // Shows year-wise exam marks and resets GotoExamResultCount. Push key 606 opens the same
        // fragment without resetting the counter.
        TAG = "GotoExamMarksFragmentYear";
        Log.d(MODULE, TAG);

        try {
            FRAGMENT_TITLE = "Year Exam Marks";
            AppUtils.GotoExamResultCount = 0;
            FragmentExamMarksNew fExamMarksNew = new FragmentExamMarksNew();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fExamMarksNew, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoReportCardFragment() {
        // Shows the report card and resets the shared exam result counter.
        TAG = "GotoReportCardFragment";
        Log.d(MODULE, TAG);

        try {
            FRAGMENT_TITLE = "Report Card";
            AppUtils.GotoExamResultCount = 0;
            FragmentViewReportCard fReportCard = new FragmentViewReportCard();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fReportCard, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoExamSyllabusFragment() {
        // Resets GotoExamSyllabusCount before opening the syllabus. Push key 482 opens it without
        // the reset.
        TAG = "GotoExamSyllabus";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Exam Syllabus";
            AppUtils.GotoExamSyllabusCount = 0;
            FragmentExamSyllabus fExamSyllabus = new FragmentExamSyllabus();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fExamSyllabus, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoRemarks() {
        // Resets GotoRemarkCount before opening remarks. Push key 146 opens the same fragment
        // without the reset.
        TAG = "GotoRemarks";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Remarks";
            AppUtils.GotoRemarkCount = 0;
            FragmentRemarks fRemarks = new FragmentRemarks();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fRemarks, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoAttendanceFragment() {
        // Resets GotoAttendanceCount. Push key 401 opens the same fragment without resetting it.
        TAG = "GotoAttendanceFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Attendance";
            AppUtils.GotoAttendanceCount = 0;
            FragmentAttendance fAttendance = new FragmentAttendance();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fAttendance, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoKnowMyChildFragment() {
        // Shows the know-your-child screen, which only the "DBEMREXC" grid offers.
        TAG = "GotoKnowMyChildFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Know My Child";
            FragmentKnowMyChild fKnowMyChild = new FragmentKnowMyChild();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fKnowMyChild, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoVanavilFragment() {
        // Shows the vanavil home fragment, offered only to the codes listed in setUpGridView.
        TAG = "GotoVanavilFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Vanavil";
            FragmentVanavilHome fVanavil = new FragmentVanavilHome();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fVanavil, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoLatestNewsFragment() {
        // Shows latest news, offered alongside vanavil for the same codes.
        TAG = "GotoLatestNewsFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Latest News";
            FragmentLatestNews fLatestNews = new FragmentLatestNews();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fLatestNews, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoEventsFragment() {
        // Calendar is an activity, so it is not placed on this fragment back stack.
        TAG = "GotoEventsFragment";
        Log.d(MODULE, TAG);
        startActivity(new Intent(getContext(), ActivityCalendar.class));
    }

    private void gotoTwoWayMessagesActivity() {
        // Two-way messages open as an activity. The log tag reuses the events name.
        TAG = "GotoEventsFragment";
        Log.d(MODULE, TAG);
        startActivity(new Intent(getContext(), TwoWayMessagesActivity.class));
    }

    private void GotoBusTracking() {
        // Opens a fixed tracking web page in an external viewer. No student data is added to the
        // link.
        String url = "http://live.eagletrazer.com/gps/web/dashboard/advance";
        url = url.replace(" ", "%20");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void GotoNotificationActivity() {
        // Resets GotoNotificationActivityCount before launching. FromActivity "Yes" is passed, as
        // it is for messages.
        TAG = "GotoNotificationActivity";
        Log.d(MODULE, TAG);
        Intent intent = new Intent(mContext, ActivityNotifications.class);
        intent.putExtra("FromActivity", "Yes");
        AppUtils.GotoNotificationActivityCount = 0;
        startActivity(intent);
    }

    private void GotoSchoolDocumentActivity() {
        // The school document viewer is a separate activity with no extras.
        TAG = "GotoSchoolDocumentActivity";
        Log.d(MODULE, TAG);

        startActivity(new Intent(mContext, ActivitySchoolDocumentView.class));
    }

    private void GotoLeaveRequestFragment() {
        // Leave requests use the shared transaction pattern, with no counter reset.
        TAG = "GotoLeaveRequestFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Leave Request";
            FragmentLeaveRequest fLeaveRequest = new FragmentLeaveRequest();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fLeaveRequest, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoAppointmentRequestFragment() {
        // The log tag reuses the leave request name. Push key 1001 opens the same appointment
        // fragment.
        TAG = "GotoLeaveRequestFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Appointment Request";
            FragmentPrincipalAppointment fAppointment = new FragmentPrincipalAppointment();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fAppointment, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoMoodleCourseFragment() {
        // Shows the course list under the back-stack name Subjects.
        TAG = "GotoMoodleCourseFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Subjects";
            FragmentCourseList fCourseList = new FragmentCourseList();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fCourseList, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoCircularsFragment() {
        // Circulars receive is_from_dashboard set to true, and GotoCirucularCount is reset. Push
        // key 512 opens circulars without that argument.
        TAG = "GotoCircularsFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Circulars";
            Bundle args = new Bundle();
            args.putBoolean("is_from_dashboard", true);
            AppUtils.GotoCirucularCount = 0;
            FragmentCirculars fCirculars = new FragmentCirculars();
            fCirculars.setArguments(args);
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fCirculars, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoGalleryFragment() {
        // The gallery also receives is_from_dashboard set to true.
        TAG = "GotoGalleryFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Gallery";
            Bundle args = new Bundle();
            args.putBoolean("is_from_dashboard", true);
            FragmentGallery fGallery = new FragmentGallery();
            fGallery.setArguments(args);
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fGallery, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoNewGalleryFragment() {
        // The new gallery receives the same argument. Its log tag reuses the gallery name, while
        // its back-stack entry is NewGallery.
        TAG = "GotoGalleryFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "NewGallery";
            Bundle args = new Bundle();
            args.putBoolean("is_from_dashboard", true);
            FragmentNewGallery fNewGallery = new FragmentNewGallery();
            fNewGallery.setArguments(args);
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fNewGallery, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoSchoolYouTube() {
        // The YouTube channel screen is a fragment that receives is_from_dashboard set to true.
        TAG = "GotoSchoolYouTube";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "School YouTube Channel";
            Bundle args = new Bundle();
            args.putBoolean("is_from_dashboard", true);
            FragmentSchoolYouTube fSchoolYouTube = new FragmentSchoolYouTube();
            fSchoolYouTube.setArguments(args);
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fSchoolYouTube, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoTransportDetails() {
        // Passenger details receive is_from_dashboard set to true, using the shared pattern.
        TAG = "GotoTransportDetails";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Passenger Details";
            Bundle args = new Bundle();
            args.putBoolean("is_from_dashboard", true);
            FragmentStudentTransportDetails fTransportDetails = new FragmentStudentTransportDetails();
            fTransportDetails.setArguments(args);
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fTransportDetails, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoMedicalRecordsFragment() {
        // Medical records receive is_from_dashboard set to true, using the shared pattern.
        TAG = "GotoMedicalRecordsFragment";
        Log.d(MODULE, TAG);

        try {
            FRAGMENT_TITLE = "Medical Records";
            Bundle args = new Bundle();
            args.putBoolean("is_from_dashboard", true);
            FragmentMedicalRecords fMedicalRecords = new FragmentMedicalRecords();
            fMedicalRecords.setArguments(args);
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fMedicalRecords, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    private void GotoFeeReceiptFragment() {
        // Resets GotoFeeRecieptCount before opening fee receipts.
        TAG = "GotoFeeReceiptFragment";
        Log.d(MODULE, TAG);
        try {
            FRAGMENT_TITLE = "Fee Receipt";
            AppUtils.GotoFeeRecieptCount = 0;
            FragmentFeeReceipt fFeeReceipt = new FragmentFeeReceipt();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fFeeReceipt, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
        } catch (Exception e) {
            Log.e(MODULE, TAG + ", Exception Occurs " + e);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the payment screen. Four build types are routed by build type to an external payment
     * page or to the in-app payment web page. All others switch on G_PAYMENT_PROVIDER: "3", "1",
     * "4" and "6" select specific gateway activities, and any other text falls through to the
     * common payment activity. Example: provider "4" opens ActivityRazorPayment, and provider "2"
     * opens ActivityCommonPayment.
     */
    private void GotoPayment() {
        if (Constants.type == Constants.Type.HolyAngelSalem) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://epay.federalbank.co.in/easypayments/"));
            startActivity(intent);
        } else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.WisdomMontfortSchoolBengaluru) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.AuxiliumSchoolKunnamangalam) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://epay.federalbank.co.in/easypayments/"));
            startActivity(intent);
        } else {
            // A String switch compares with equals, so the value must be exactly the digit text.
            // loginProcess and the child chooser set G_PAYMENT_PROVIDER.
            switch (AppUtils.G_PAYMENT_PROVIDER) {
                case "3":
                    startActivity(new Intent(mContext, ActivityAtomPayment.class));
                    break;
                case "1":
                    startActivity(new Intent(mContext, ActivityPayUPayment.class));
                    break;
                case "4":
                    startActivity(new Intent(mContext, ActivityRazorPayment.class));
                    break;
                case "6":
                    startActivity(new Intent(mContext, ActivityWorldLinePayment.class));
                    break;
                default: // Other Providers
                    startActivity(new Intent(mContext, ActivityCommonPayment.class));
                    break;
            }
        }
    }

    /**
     * Routes payment per build type. For most listed builds, the gateway opens only when
     * G_PAYMENT_TYPE is "1" and G_HAS_PENDING_PAYMENT is "1"; otherwise a snackbar says nothing is
     * pending or that online payment is disabled. A few builds open their screen without checks,
     * and builds not listed do nothing.
     */
    private void GotoPaymentActivity() {
        if (Constants.type == Constants.Type.KnowMySchool) {
            // This build checks only the pending flag, not the payment type.
            if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                startActivity(new Intent(mContext, ActivityPayUPayment.class));
            } else {
                AppUtils.showSnackBar(getView(), "No payments are pending..!");
            }
        } else if (Constants.type == Constants.Type.DBBandlaguda) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityPayUPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.MontfortGuwahati) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityPayUPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.MontfortAgartala) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityAtomPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.StSebastianMatricPallavarm) {
            // This build opens the gateway without checking either flag.
            startActivity(new Intent(mContext, ActivityAtomPayment.class));
        } else if (Constants.type == Constants.Type.DonBoscoSchoolGuntupalli) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityAtomPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.DonBoscoGunadala) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityAtomPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.ShanthinikethanSchoolArcot) {
            startActivity(new Intent(mContext, ActivityAtomPayment.class));
        } else if (Constants.type == Constants.Type.HolyFamilySchoolNagari) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityAtomPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.NazarethSchoolOoty) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityAtomPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.DonBoscoSchoolHerma) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityAtomPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.StGermanBengaluru) {
            if (AppUtils.G_PAYMENT_TYPE.equalsIgnoreCase("1")) {
                if (AppUtils.G_HAS_PENDING_PAYMENT.equalsIgnoreCase("1")) {
                    startActivity(new Intent(mContext, ActivityRazorPayment.class));
                } else {
                    AppUtils.showSnackBar(getView(), "No payments are pending..!");
                }
            } else {
                AppUtils.showSnackBar(getView(), "Online payment option has been disabled");
            }
        } else if (Constants.type == Constants.Type.HolyAngelSalem) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.HolyAngelMetricSalem) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.StJosephSalem) {
            startActivity(new Intent(mContext, PaymentTermActivity.class));
        } else if (Constants.type == Constants.Type.StClaretEMNarasannapeta) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.SacredHeartPUCollege) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.EbenezerMatHrSecSchoolKorattur) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.DonBoscoDimapur) {
            startActivity(new Intent(mContext, ActivityPaymentWebPage.class));
        } else if (Constants.type == Constants.Type.DonBoscoSchoolCoimbatore) {
            startActivity(new Intent(mContext, ActivityAtomPayment.class));
        }
    }

    /**
     * Shared click handler. Only the change-child FAB is wired to it, and the id check keeps any
     * other view from opening the chooser.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (view.getId() == R.id.change_Child) {
                Utils.clickAniamtion(view);
                ShowUserListPopup();
            }
        }
    };

    /**
     * <p>internal function to hide the soft-keyboard</p>
     */
    private void hideKeyBoard() {
        // Needs the fragment view for its window token, so it works only while the view exists.
        TAG = "hideKeyBoard";
        Log.d(MODULE, TAG);

        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * <p>function to load the students</p>
     */
    private void loadItems() {
        // More than one stored user shows the change-child FAB and fills the chooser arrays. One
        // user or none hides the FAB and follows any pending push key; with several users, the
        // push key is not handled here. Example: two stored children show the FAB, while a single
        // child hides it and a pending key 716 opens homework.
        TAG = "loadItems";
        Log.d(MODULE, TAG);

        // A fresh helper reads all stored users on each start, so newly added children appear in
        // the chooser.
        appUserHelper = new AppUserHelper(mContext);
        ArrayList<UserClass> objCurrentUserClasses = appUserHelper.getAllUsersDetail();
        if (objCurrentUserClasses != null && objCurrentUserClasses.size() > 1) {
            mFAB_Child.show();
            LoadUsers(objCurrentUserClasses);
        } else {
            mFAB_Child.hide();
            pushNotifcationNav();
        }
    }

    /**
     * <p>internal function to show the popup for choosing the child</p>
     */
    private void ShowUserListPopup() {
        // Hides the keyboard, then lists strUsers with the current G_DEFAULT_USER checked. Picking
        // a row changes G_DEFAULT_USER immediately, even if the dialog is then dismissed without
        // OK.
        hideKeyBoard();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle("Child");

        alertDialog.setSingleChoiceItems(strUsers, AppUtils.G_DEFAULT_USER, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                AppUtils.G_DEFAULT_USER = item;
            }
        });

        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On OK, the user whose name equals the picked entry becomes active: the globals,
                // MoodleUtils credentials and preferences are rewritten, and onStart runs again.
                // The match is by name, so if two children share a name, each match is applied in
                // turn and the last one wins.
                if (objCurrentUserClasses != null) {
                    MoodleUtils.clearMoodlePreferences(mContext);
                    for (UserClass uc : objCurrentUserClasses) {
                        if (uc.getName().equals(strUsers[AppUtils.G_DEFAULT_USER])) {
                            AppUtils.G_USERID = uc.getUserId();
                            AppUtils.G_USERNAME = uc.getUsername();
                            AppUtils.G_CLASSID = uc.getClassId();
                            AppUtils.G_CLASS_NAME = uc.getClassNumber();
                            AppUtils.G_ADMISSION_NO = uc.getAdmissionNo();
                            AppUtils.G_PASSWORD = uc.getPassword();
                            AppUtils.G_USER_IMAGEURL = uc.getUserImageUrl();
                            AppUtils.G_NAME = uc.getName();
                            AppUtils.G_PAYMENT_TYPE = uc.getPaymentType();
                            AppUtils.G_HAS_PENDING_PAYMENT = uc.getHasPaymentPending();
                            AppUtils.G_PAYMENT_HISTORY = uc.getPaymentHistory();
                            AppUtils.G_PAYMENT_PROVIDER = uc.getPaymentProvider();
                            AppUtils.G_ALLOW_PARTIAL_PAYMENT = uc.getAllowPartialPayment();
                            AppUtils.G_SCHOOL_WEBSITE = uc.getSchoolWebSite();

                            MoodleUtils.MOODLE_USER_NAME = uc.getMoodleUsername();
                            MoodleUtils.MOODLE_PASSWORD = uc.getMoodlePassword();

                            Log.e(MODULE, TAG + " UserID : " + AppUtils.G_USERID);
                            Log.e(MODULE, TAG + " Username : " + AppUtils.G_USERNAME);
                            mPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                            SharedPreferences.Editor editor = mPreferences.edit();
                            editor.putString("Shared_Username", AppUtils.G_USERNAME);
                            editor.putString("Shared_Name", AppUtils.G_NAME);
                            editor.putString("Shared_Password", AppUtils.G_PASSWORD);
                            editor.putString("Shared_UserId", AppUtils.G_USERID);
                            editor.putString("Shared_Schoolcode", AppUtils.G_SCHOOLCODE);
                            editor.putString("Shared_ClassId", AppUtils.G_CLASSID);
                            editor.putString("Shared_ClassName", AppUtils.G_CLASS_NAME);
                            editor.putString("Shared_AdmissionNo", AppUtils.G_ADMISSION_NO);
                            editor.putString("Shared_UserImageURL", AppUtils.G_USER_IMAGEURL);
                            editor.putString("Shared_user_pos", "" + AppUtils.G_DEFAULT_USER);
                            editor.putString("Shared_user_payment", AppUtils.G_PAYMENT_TYPE);
                            editor.putString("Shared_payment_history", AppUtils.G_PAYMENT_HISTORY);
                            editor.putString("Shared_payment_provider", AppUtils.G_PAYMENT_PROVIDER);
                            editor.putString("Shared_partial_payment", AppUtils.G_ALLOW_PARTIAL_PAYMENT);
                            editor.putString("Shared_user_HasPayment", AppUtils.G_HAS_PENDING_PAYMENT + "");
                            editor.putString("Shared_school_website", AppUtils.G_SCHOOL_WEBSITE + "");
                            editor.putString("moodle_username", MoodleUtils.MOODLE_USER_NAME);
                            editor.putString("moodle_password", MoodleUtils.MOODLE_PASSWORD);
                            editor.apply();
                            // onStart inside the loop reloads objCurrentUserClasses through
                            // LoadUsers. The loop keeps iterating the list it started with.
                            onStart();
                        }
                    }
                    // The grid and tags are rebuilt after the loop, so tile visibility follows the
                    // new student's payment type and school code.
                    setUpGridView();
                    setUpNotificationTags();
                }
            }
        });

        alertDialog.show();
    }

    @Override
    public void onStudentsLoaded(boolean status, ArrayList<Student> students, int errorCode) {
        TAG = "onStudentsLoaded";
        Log.d(MODULE, TAG);
        // errorCode 1 together with status true loads the arrays. Code 2 only logs. Codes 3 or 4
        // show a network toast, and 5 or 6 show a load-failure toast. Any other code is ignored.
        if (status && errorCode == 1) {
            Log.d(MODULE, TAG + "Successfully loaded the Students List");
            LoadStudents(students);
        } else if (errorCode == 2) {
            Log.d(MODULE, TAG + " Successfully loaded the Students but size is");
        } else if (errorCode == 3 || errorCode == 4) {
            Toast.makeText(mContext, " Turn on your network connection.", Toast.LENGTH_SHORT).show();
        } else if (errorCode == 5 || errorCode == 6) {
            Toast.makeText(mContext, " Sorry, could not load Students.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * <p> Function to load the students' names and ids into arrays</p>
     *
     * @param Students list of students
     */
    private void LoadStudents(ArrayList<Student> Students) {
        // onStart runs first, re-sending tags and reloading users. Then the student names and ids
        // are copied into index-aligned arrays. An empty list leaves the previous arrays
        // unchanged.
        TAG = "LoadStudents";
        Log.d(MODULE, TAG);

        onStart();
        if (Students != null) {
            try {
                if (Students.size() > 0) {
                    strStudents = new String[Students.size()];
                    strStudentsId = new String[Students.size()];
                    for (int i = 0; i < Students.size(); i++) {
                        strStudents[i] = Students.get(i).getName();
                        strStudentsId[i] = Students.get(i).getID();
                    }
                }
            } catch (Exception | OutOfMemoryError exception) {
                Log.e(MODULE, TAG + ", Exception Occurs " + exception);
            }
        }
    }

    /**
     * <p> Function to load the users' names and ids into arrays</p>
     *
     * @param objCurrentUserClasses list of users
     */
    private void LoadUsers(ArrayList<UserClass> objCurrentUserClasses) {
        // Stores the list and copies each user's name and id into strUsers and strUsersID at the
        // same index. An empty list leaves the previous arrays in place, and a null list still
        // replaces the stored list with null.
        TAG = "LoadUsers";
        Log.d(MODULE, TAG);
        int sz = 0;
        this.objCurrentUserClasses = objCurrentUserClasses;
        if (objCurrentUserClasses != null) {
            try {
                sz = objCurrentUserClasses.size();
                if (sz > 0) {
                    strUsers = new String[this.objCurrentUserClasses.size()];
                    strUsersID = new String[this.objCurrentUserClasses.size()];
                    for (int i = 0; i < this.objCurrentUserClasses.size(); i++) {
                        strUsers[i] = this.objCurrentUserClasses.get(i).getName();
                        strUsersID[i] = this.objCurrentUserClasses.get(i).getUserId();
                    }
                }
            } catch (Exception e) {
                Log.e(MODULE, TAG + ", Exception Occurs " + e);
            } catch (OutOfMemoryError oem) {
                oem.printStackTrace();
            }
        }
    }


    /**
     * Jumps once to the screen named by pushKey. Fragment keys replace content_frame and add a
     * back-stack entry. Keys 1000 and 102 start notifications or messages with CLEAR_TOP and
     * CLEAR_TASK and finish the host. Key 546 starts the atom payment activity with CLEAR_TOP and
     * SINGLE_TOP and finishes the host. pushKey is reset to 0 at the end, so later calls do
     * nothing. Unknown keys, including 0, only reset it.
     */
    public void pushNotifcationNav() {

        appUserHelper = new AppUserHelper(mActivity);
        // objUserInfo is loaded for G_USERID and is only logged here.
        objUserInfo = appUserHelper.getUserDetail(AppUtils.G_USERID);
        Log.d("objUserInfoPush", "" + objUserInfo);
        if (pushKey == 401) {
            FRAGMENT_TITLE = "Attendance";
            FragmentAttendance fAttendance = new FragmentAttendance();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fAttendance, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "Attendance";
            Log.d(MODULE, TAG);
        } else if (pushKey == 716) {
            FRAGMENT_TITLE = "Homeworks";
            FragmentHomeworks fHomeworks = new FragmentHomeworks();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fHomeworks, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "Homeworks";
            Log.d(MODULE, TAG);
        } else if (pushKey == 475) {
            FRAGMENT_TITLE = "ExamTimetable";
            FragmentAllExamTimetable fExamTimetable = new FragmentAllExamTimetable();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fExamTimetable, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "ExamTimetable";
            Log.d(MODULE, TAG);
        } else if (pushKey == 606) {
            FRAGMENT_TITLE = "ExamMarksNew";
            FragmentExamMarksNew fExamMarksNew = new FragmentExamMarksNew();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fExamMarksNew, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "ExamMarksNew";
            Log.d(MODULE, TAG);
        } else if (pushKey == 146) {
            FRAGMENT_TITLE = "Remarks";
            FragmentRemarks fRemarks = new FragmentRemarks();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fRemarks, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "Remarks";
            Log.d(MODULE, TAG);
        } else if (pushKey == 482) {
            FRAGMENT_TITLE = "ExamSyllabus";
            FragmentExamSyllabus fExamSyllabus = new FragmentExamSyllabus();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fExamSyllabus, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "ExamSyllabus";
            Log.d(MODULE, TAG);
        } else if (pushKey == 512) {
            FRAGMENT_TITLE = "Circulars";
            FragmentCirculars fCirculars = new FragmentCirculars();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fCirculars, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "ExamSyllabus";
            Log.d(MODULE, TAG);
        } else if (pushKey == 750) {
            FRAGMENT_TITLE = "Online Class";
            FragmentViewOnlineClasses fOnlineClasses = new FragmentViewOnlineClasses();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fOnlineClasses, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "Online Class";
            Log.d(MODULE, TAG);
        } else if (pushKey == 1001) {
            FRAGMENT_TITLE = "Appointment Request";
            FragmentPrincipalAppointment fAppointment = new FragmentPrincipalAppointment();
            FragmentTransaction transaction = mManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.popup_enter, R.anim.popup_exit);
            transaction.replace(R.id.content_frame, fAppointment, FRAGMENT_TITLE);
            transaction.addToBackStack(FRAGMENT_TITLE);
            transaction.commit();
            TAG = "Appointment Request";
            Log.d(MODULE, TAG);
        } else if (pushKey == 1000) {
            // These intents are built from the application context supplied by AppController
            // instead of from mActivity.
            Intent intent = new Intent(AppController.getContext(), ActivityNotifications.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            mActivity.finish();
        } else if (pushKey == 102) {
            Intent intent = new Intent(AppController.getContext(), ActivityMessagesHoly.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            mActivity.finish();
        } else if (pushKey == 546) {
            Intent intent = new Intent(AppController.getContext(), ActivityAtomPayment.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            mActivity.finish();
        }
        // Clearing the key makes the push jump one-shot, even though onStart and loadUsersdetails
        // call this method again.
        pushKey = 0;
    }

    private void showLoadingDialog(Context context) {
        // A new progress dialog replaces mDialog on every call. Only the latest one can be
        // dismissed through cancelLoadingDialog.
        mDialog = AppUtils.progressDialog(context);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    private void cancelLoadingDialog() {
        // The null check means a response arriving before any dialog was shown does nothing here.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
