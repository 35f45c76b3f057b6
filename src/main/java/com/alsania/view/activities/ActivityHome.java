/*
 * Sets up the home screen: it inflates the layout and puts the toolbar, header, drawer and
 * navigation view in static fields. It then copies the saved student's details from the default
 * shared preferences into the AppUtils and MoodleUtils globals. On a fresh start it adds a
 * FragmentDashBoard to content_frame under the FragmentDashBoard.MODULE tag. The drawer's app_lock
 * item later looks the dashboard up by that same tag, so the tag in the transaction and in the
 * lookup must match. setWindowFlag is a separate static helper that sets or clears layout flags on
 * any activity's window.
 */
package com.alsania.view.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.view.fragments.FragmentDashBoard;
import com.google.android.material.navigation.NavigationView;

/**
 * The start of the app: the toolbar with its header, the drawer, and the dashboard in
 * content_frame. The saved student is read back first, and the intent's extras (a notification's
 * key and keyStudentId) become the dashboard's arguments.
 */
public class ActivityHome extends AppCompatActivity {

    /**
     * These are static, so any code can reach them without a reference to the activity. Each
     * onCreate reassigns all four, so they hold the views of the most recently created
     * ActivityHome and keep those views reachable until the next one replaces them.
     */
    public static TextView mHeader;
    public static Toolbar mToolbar;
    public static DrawerLayout drawerLayout;
    public static NavigationView mNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mToolbar = findViewById(R.id.toolbar);
        mHeader = findViewById(R.id.header);
        drawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        // getSupportActionBar() is dereferenced directly on the next line, so it relies on this
        // call having installed the toolbar as the action bar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Only app_lock has any effect: the drawer closes, and the dashboard found by its tag
        // opens its lock dialog. The cast relies on the dashboard having been added under
        // FragmentDashBoard.MODULE.
        mNavigationView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.app_lock) {
                drawerLayout.closeDrawer(GravityCompat.START);
                ((FragmentDashBoard) getSupportFragmentManager().findFragmentByTag(FragmentDashBoard.MODULE))
                        .showAppLockDialog(this);
            }
            // Returning false tells NavigationView not to show the tapped item as selected, so no
            // item stays highlighted.
            return false;
        });

        // This runs on every onCreate, including after recreation, and before the dashboard
        // transaction is committed. The globals are therefore filled before the fragment is added.
        loadSavedStudent();

        // After recreation the fragment manager restores the dashboard itself. Replacing it here
        // would swap the restored instance for a fresh one and lose its state.
        if (savedInstanceState == null) {
            FragmentDashBoard fragmentDashBoard = new FragmentDashBoard();
            // getExtras() is null when the intent has no extras, and the fragment then gets no
            // arguments.
            fragmentDashBoard.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragmentDashBoard, FragmentDashBoard.MODULE)
                    .commit();
        }
    }

    /**
     * Every key falls back to an empty string, so a device with nothing saved ends up with empty
     * globals rather than nulls. The keys must match the names the saving side writes, including
     * the ones with spaces such as "grade category".
     */
    private void loadSavedStudent() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.G_USERNAME = preferences.getString("Shared_Username", "");
        AppUtils.G_USER_ROLL = preferences.getString("Shared_UserRoll", "");
        AppUtils.G_ADMISSION_NO = preferences.getString("Shared_AdmissionNo", "");
        AppUtils.G_NAME = preferences.getString("Shared_Name", "");
        AppUtils.G_PASSWORD = preferences.getString("Shared_Password", "");
        AppUtils.G_USERID = preferences.getString("Shared_UserId", "");
        AppUtils.G_SCHOOLCODE = preferences.getString("Shared_Schoolcode", "");
        AppUtils.G_CLASSID = preferences.getString("Shared_ClassId", "");
        AppUtils.G_CLASS_NAME = preferences.getString("Shared_ClassName", "");
        AppUtils.G_USER_IMAGEURL = preferences.getString("Shared_UserImageURL", "");
        // The position is stored as a string and parsed here. The "0" default gives 0 when nothing
        // is saved, but a stored value that is not an integer makes parseInt throw
        // NumberFormatException out of onCreate.
        AppUtils.G_DEFAULT_USER = Integer.parseInt(preferences.getString("Shared_user_pos", "0"));
        AppUtils.G_PAYMENT_TYPE = preferences.getString("Shared_user_payment", "");
        AppUtils.G_HAS_PENDING_PAYMENT = preferences.getString("Shared_user_HasPayment", "");
        AppUtils.G_HAS_MULTI_HEAD_PAYMENT = preferences.getString("Shared_multi_head_payment", "");
        AppUtils.G_PAYMENT_HISTORY = preferences.getString("Shared_payment_history", "");
        AppUtils.G_PAYMENT_PROVIDER = preferences.getString("Shared_payment_provider", "");
        AppUtils.G_ALLOW_PARTIAL_PAYMENT = preferences.getString("Shared_partial_payment", "");
        AppUtils.G_SCHOOL_WEBSITE = preferences.getString("Shared_school_website", "");
        AppUtils.G_GRADE_CATEGORY = preferences.getString("grade category", "");
        AppUtils.G_FATHER_NAME = preferences.getString("father name", "");
        AppUtils.G_FATHER_EMAIL = preferences.getString("father email", "");
        AppUtils.G_FATHER_PHONE_NUMBER = preferences.getString("father phone number", "");
        MoodleUtils.MOODLE_USER_NAME = preferences.getString("moodle_username", "");
        MoodleUtils.MOODLE_PASSWORD = preferences.getString("moodle_password", "");
    }

    /**
     * ORs bits into the window's layout flags when on is true and masks them out otherwise,
     * leaving all other flags as they were. For example, flags 0b0101 with bits 0b0100 and on
     * false gives 0b0001.
     */
    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (on) {
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        // The edited params only take effect once they are handed back to the window.
        window.setAttributes(params);
    }
}
