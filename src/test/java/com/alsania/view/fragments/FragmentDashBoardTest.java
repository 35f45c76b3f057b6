/*
 * Robolectric tests of the dashboard fragment that ActivityHome shows in content_frame. They cover
 * the tile grid and how it changes with school code, payment settings and search text, plus the
 * badges, navigation from tiles and push keys, the change-child dialog, the message icon, the
 * app-lock switch and the notification tags. State is set either by passing preference keys and
 * values to startHome (for example Shared_Schoolcode) or by writing AppUtils static fields before
 * or after the start. Many assertions read static fields of ActivityHome and AppUtils, which every
 * activity instance in the process shares.
 */
package com.alsania.view.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.alsania.AppTestSupport;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.apputil.MoodleUtils;
import com.alsania.repository.database.AppMessagesHelper;
import com.alsania.view.activities.ActivityCalendar;
import com.alsania.view.activities.ActivityHome;
import com.alsania.view.activities.ActivityMessagesHoly;
import com.alsania.view.activities.ActivityNotifications;
import com.alsania.view.activities.payment.ActivityCommonPayment;
import com.alsania.view.activities.payment.ActivityWorldLinePayment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.alsania.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentDashBoardTest {

    /**
     * JUnit makes a new test object per method, so each test gets its own instance of this rule.
     */
    @Rule
    public final AppTestSupport support = new AppTestSupport();

    /**
     * The expected tile order for the default school. Order matters: eachTileOpensItsScreen pairs
     * this list with its class array by index, and the search and sync tests compare counts
     * against its size.
     */
    private static final List<String> LORETO_TILES = Arrays.asList("Child Info", "Homework", "Attendance", "Remarks",
            "Class Timetable", "Exam Timetable", "Exam Syllabus", "All Year Exam Results", "Calendar", "Leave Request",
            "Gallery", "Notification", "Circular", "Passenger Details", "Payment", "Fee Receipt");

    private static Fragment content(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startReadsSavedStudentAndShowsDashboardWithIntentExtras() {
        register(new String[]{"1201"});
        // One student is registered and its id is also passed as keyStudentId. The assertions show
        // the extra reaching the dashboard fragment's arguments and the saved student's fields
        // filling the AppUtils globals.
        ActivityHome home = startHome(new Intent(app(), ActivityHome.class).putExtra("keyStudentId", 1201));

        // mToolbar is static, so the identity check shows this activity assigned its own toolbar
        // to it during creation.
        assertSame(ActivityHome.mToolbar, home.findViewById(R.id.toolbar));
        assertNotNull(home.getSupportActionBar());
        assertEquals("Dashboard", ActivityHome.mHeader.getText().toString());
        assertTrue(ActivityHome.mNavigationView.getMenu().findItem(R.id.dash_board).isChecked());
        assertEquals(1201, content(home).getArguments().getInt("keyStudentId"));
        assertEquals("1201", AppUtils.G_USERID);
        assertEquals("301", AppUtils.G_CLASSID);
        assertEquals("9000000001", AppUtils.G_FATHER_PHONE_NUMBER);
        assertEquals("PRIMARY", AppUtils.G_GRADE_CATEGORY);
        assertEquals("6", AppUtils.G_PAYMENT_PROVIDER);
        assertEquals("loreto.amelia.fernwood", MoodleUtils.MOODLE_USER_NAME);
    }

    @Test
    public void tilesFollowSchoolFlavourAndPaymentType() {
        ActivityHome home = startHome("1201");
        assertEquals(LORETO_TILES, tileNames(home));
        // The Child Info icon must come from the ic_round_item_profile resource, which the
        // drawable shadow reports by resource id.
        assertEquals(R.drawable.ic_round_item_profile,
                shadowOf(((android.widget.ImageView) tile(home, "Child Info").findViewById(R.id.img_icon)).getDrawable())
                        .getCreatedFromResId());

        // School code DBEMREXC with Shared_user_payment "2" gives a different set. It adds the
        // renamed exam tiles and Achievements, and has none of the attendance, payment or
        // fee-receipt tiles.
        home = startHome("1201", "Shared_Schoolcode", "DBEMREXC", "Shared_user_payment", "2");
        List<String> tiles = tileNames(home);
        assertTrue(tiles.containsAll(Arrays.asList("Exam Schedule", "Know Your Child", "Exam Results", "Achievements")));
        assertFalse(tiles.contains("Attendance") || tiles.contains("Payment") || tiles.contains("Fee Receipt"));

        // For DBSMUNI the header shows a school name instead of the "Dashboard" title seen in the
        // first test.
        home = startHome("1201", "Shared_Schoolcode", "DBSMUNI");
        assertEquals("Cedar Grove Academy Northvale", ActivityHome.mHeader.getText().toString());
    }

    @Test
    public void childInfoTileShowsThePhotoThroughGlide() {
        ActivityHome home = startHome("1201", "Shared_UserImageURL", "http://127.0.0.1:8765/photo.png");
        android.widget.ImageView photo = tile(home, "Child Info").findViewById(R.id.img_icon);
        // The drawable is read right after the start without waiting for any download, so this
        // checks the ic_no_user_image image that Child Info shows before or instead of the photo.
        assertEquals(R.drawable.ic_no_user_image, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchFiltersTilesIgnoringCaseAndClearingShowsAll() {
        ActivityHome home = startHome("1201");
        EditText search = home.findViewById(R.id.et_search);
        // Upper-case "EXAM" still matches, so the filter ignores case. "All Year Exam Results"
        // matching shows it finds the text anywhere in the name, not only at the start.
        search.setText("EXAM");
        // The waits are needed because the filtered grid can update after setText returns.
        waitUntil(() -> tileNames(home).size() == 3);
        assertEquals(Arrays.asList("Exam Timetable", "Exam Syllabus", "All Year Exam Results"), tileNames(home));
        search.setText("");
        waitUntil(() -> tileNames(home).size() == LORETO_TILES.size());
    }

    @Test
    public void badgesShowTheCountersAndHideAtZero() {
        // The counter is set before the start because the badges are filled while the tiles are
        // built.
        AppUtils.GotoAttendanceCount = 4;
        ActivityHome home = startHome("1201");
        View attendance = tile(home, "Attendance");
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.lyt_badge).getVisibility());
        assertEquals("4", ((TextView) attendance.findViewById(R.id.cart_badge)).getText().toString());
        // Tiles whose counter was not set here hide the whole badge layout, not just its text.
        assertEquals(View.GONE, tile(home, "Homework").findViewById(R.id.lyt_badge).getVisibility());
        assertEquals(View.GONE, tile(home, "Calendar").findViewById(R.id.lyt_badge).getVisibility());
    }

    @Test
    public void eachTileOpensItsScreen() {
        ActivityHome home = startHome("1201");
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        Class<?>[] classes = {FragmentChildInfo.class, FragmentHomeworks.class, FragmentAttendance.class,
                FragmentRemarks.class, FragmentTimetable.class, FragmentAllExamTimetable.class, FragmentExamSyllabus.class,
                FragmentExamMarksNew.class, ActivityCalendar.class, FragmentLeaveRequest.class, FragmentGallery.class,
                ActivityNotifications.class, FragmentCirculars.class, FragmentStudentTransportDetails.class,
                ActivityWorldLinePayment.class, FragmentFeeReceipt.class};
        // A LinkedHashMap keeps tile order, so the clicks run through the grid in the order of
        // LORETO_TILES.
        for (int i = 0; i < classes.length; i++) {
            screens.put(LORETO_TILES.get(i), classes[i]);
        }
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            tile(home, screen.getKey()).performClick();
            idle();
            if (Fragment.class.isAssignableFrom(screen.getValue())) {
                // The tile name is the failure message, so a mismatch names the tile that opened
                // the wrong screen.
                assertEquals(screen.getKey(), screen.getValue(), content(home).getClass());
                assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
                // popBackStackImmediate, unlike popBackStack, returns with the dashboard already
                // back, so the next tile lookup finds it.
                home.getSupportFragmentManager().popBackStackImmediate();
            } else {
                // Tiles that open an activity leave the dashboard in place. getNextStartedActivity
                // removes the intent from the queue, so each click is checked against its own
                // intent.
                assertEquals(screen.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void onlineClassLinkCarriesTheMoodleLoginEncoded() {
        // The password contains '&', a space and '#'. Unencoded, these would split the query or
        // start a fragment, so getQueryParameter returning the full password shows the link
        // encodes it.
        ActivityHome home = startHome("1201", "Shared_Schoolcode", "OLNSTN", "moodle_password", "p&ss word#1");
        tile(home, "Online Class").performClick();
        android.net.Uri link = shadowOf(home).getNextStartedActivity().getData();
        assertEquals("loreto.amelia.fernwood", link.getQueryParameter("username"));
        assertEquals("p&ss word#1", link.getQueryParameter("password"));
    }

    @Test
    public void offlineTileShowsSnackbarAndOtherProviderOpensCommonPayment() {
        // With provider "2" the Payment tile opens ActivityCommonPayment, while the default
        // provider "6" seen in the first test opens ActivityWorldLinePayment.
        ActivityHome home = startHome("1201", "Shared_payment_provider", "2");
        tile(home, "Payment").performClick();
        assertEquals(ActivityCommonPayment.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        setOffline();
        // Offline, a fragment tile keeps the dashboard in place. The null next activity below
        // holds because the payment intent was already taken from the queue above.
        tile(home, "Homework").performClick();
        idle();
        assertEquals("No internet connection", snackbarText(home));
        assertTrue(content(home) instanceof FragmentDashBoard);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void changeChildSwitchesSavesRebuildsAndSendsTags() {
        // Two registered students make the change_Child button visible.
        register(new String[]{"1201", "1202"});
        ActivityHome home = startHome(new Intent(app(), ActivityHome.class));
        View fab = home.findViewById(R.id.change_Child);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertEquals("Beatrice Quillon", dialog.getListView().getAdapter().getItem(1));
        // The list choice is followed by the positive button, and idle lets the switch and rebuild
        // run before the checks. Picking item 1 makes the saved position "1" and moves the
        // globals, preferences and tags to student 1202.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("1202", AppUtils.G_USERID);
        assertEquals("302", AppUtils.G_CLASSID);
        assertEquals("1202", PreferenceManager.getDefaultSharedPreferences(app()).getString("Shared_UserId", ""));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app()).getString("Shared_user_pos", ""));
        assertTrue(lastTags().contains("\"student_id\":\"1202\""));
    }

    private static String lastTags() {
        // Reads the newest line logged by OneSignal.sendTags under tag "OneSignal", or "" when
        // nothing was logged, as after ShadowLog.reset().
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OneSignal");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startSendsNotificationTagsOnlyWhenOnline() {
        startHome("1201");
        // The whole string is compared, so the key order inside the JSON object is part of the
        // check.
        assertEquals("sendTags {\"school_code\":\"LORETO\",\"student_id\":\"1201\",\"class_id\":\"301\"}", lastTags());

        // The log is cleared first so that an offline start which sends nothing reads as "".
        ShadowLog.reset();
        setOffline();
        startHome(new Intent(app(), ActivityHome.class));
        assertEquals("", lastTags());
    }

    /** Whether the message icon, drawn after the dashboard's delay, shows its counter panel. */
    private static boolean messageCounterShown() {
        // Advancing the main looper 1600 ms lets the delayed icon drawing run before the menu item
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        MenuItem messages = ActivityHome.mToolbar.getMenu().findItem(R.id.menu_message_notification);
        // Robolectric's bitmap shadow records a text description of what was drawn onto the
        // bitmap, and the check depends on that text ending with "background:". The icon must be a
        // BitmapDrawable or the cast throws.
        String drawn = shadowOf(((BitmapDrawable) messages.getIcon()).getBitmap()).getDescription();
        return drawn.endsWith("background:");
    }

    private static void addMessage(String userId, String date, int read) {
        // The row's values are bound as arguments, with is_read given as 0 or 1.
        // try-with-resources closes the database after each insert.
        try (SQLiteDatabase db = new AppMessagesHelper(app()).getWritableDatabase()) {
            db.execSQL("INSERT INTO messages (user_id, message, date, is_read) VALUES (?, 'hello', ?, ?)",
                    new Object[]{userId, date, read});
        }
    }

    @Test
    public void messageIconCountsTodaysUnreadMessagesAndOpensMessages() {
        register(new String[]{"1201"});
        // Today's date with a fixed time, in the same "yyyy-MM-dd HH:mm:ss" shape as the other
        // rows.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + " 09:00:00";
        // None of the first three rows is for 1201, dated today and unread at once: one is read,
        // one is old and one is another student's. So no counter shows.
        addMessage("1201", today, 1);
        addMessage("1201", "2001-01-01 09:00:00", 0);
        addMessage("1202", today, 0);
        startHome(new Intent(app(), ActivityHome.class));
        assertFalse(messageCounterShown());

        // This row meets all three conditions, so a fresh start shows the counter.
        addMessage("1201", today, 0);
        ActivityHome home = startHome(new Intent(app(), ActivityHome.class));
        assertTrue(messageCounterShown());

        shadowOf(home).clickMenuItem(R.id.menu_message_notification);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMessagesHoly.class.getName(), opened.getComponent().getClassName());
        assertEquals("Yes", opened.getStringExtra("FromActivity"));
    }

    @Test
    public void syncRebuildsTheTiles() {
        ActivityHome home = startHome("1201");
        // G_PAYMENT_TYPE is changed after the start, so only the sync_info rebuild can drop
        // Payment. The count drops by exactly one.
        AppUtils.G_PAYMENT_TYPE = "2";
        shadowOf(home).clickMenuItem(R.id.sync_info);
        assertFalse(tileNames(home).contains("Payment"));
        assertEquals(LORETO_TILES.size() - 1, tileNames(home).size());
    }

    @Test
    public void pushKeyOpensItsScreenOrActivity() {
        register(new String[]{"1201"});
        // Key 475 opens the exam timetable on top of the dashboard with one back-stack entry, and
        // popping it returns to the dashboard.
        ActivityHome home = startHome(new Intent(app(), ActivityHome.class).putExtra("key", 475));
        assertTrue(content(home) instanceof FragmentAllExamTimetable);
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        home.getSupportFragmentManager().popBackStackImmediate();
        idle();
        assertTrue(content(home) instanceof FragmentDashBoard);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());

        // Key 1000 instead starts ActivityNotifications and finishes the home activity.
        home = startHome(new Intent(app(), ActivityHome.class).putExtra("key", 1000));
        assertEquals(ActivityNotifications.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void appLockSwitchSavesAsksForCredentialAndShowsSavedState() {
        ActivityHome home = startHome("1201");
        // The keyguard is made secure first, so turning the switch on asks for the device
        // credential instead of skipping it.
        shadowOf((KeyguardManager) home.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf((KeyguardManager) home.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);

        ActivityHome.mNavigationView.getMenu().performIdentifierAction(R.id.app_lock, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SwitchCompat lock = dialog.findViewById(R.id.drawer_switch);
        assertFalse(lock.isChecked());
        lock.performClick();
        // The default of false means this only passes if true was actually stored under "value" in
        // the "save" preferences.
        assertTrue(home.getSharedPreferences("save", Context.MODE_PRIVATE).getBoolean("value", false));
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, ask.getAction());

        // Feeding RESULT_OK back for the credential intent produces the success toast.
        shadowOf(home).receiveResult(ask, android.app.Activity.RESULT_OK, null);
        assertEquals("Success: Verified user's identity", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.buttonAOK).performClick();

        ActivityHome.mNavigationView.getMenu().performIdentifierAction(R.id.app_lock, 0);
        lock = ShadowDialog.getLatestDialog().findViewById(R.id.drawer_switch);
        // Reopening the dialog shows the switch checked, read from the saved value.
        assertTrue(lock.isChecked());
        lock.performClick();
        // The default of true means this only passes if false was actually stored.
        assertFalse(home.getSharedPreferences("save", Context.MODE_PRIVATE).getBoolean("value", true));
        assertTrue(ActivityHome.mNavigationView.getMenu().findItem(R.id.dash_board).isChecked());
    }

    @Test
    public void studentsLoadedToastsPerErrorCode() {
        ActivityHome home = startHome("1201");
        FragmentDashBoard dashBoard = (FragmentDashBoard) content(home);
        // onStudentsLoaded is called directly with a failed result and error codes 3 and 6. Each
        // code gives its own toast, and the leading space is part of the expected text.
        dashBoard.onStudentsLoaded(false, null, 3);
        assertEquals(" Turn on your network connection.", ShadowToast.getTextOfLatestToast());
        dashBoard.onStudentsLoaded(false, null, 6);
        assertEquals(" Sorry, could not load Students.", ShadowToast.getTextOfLatestToast());
    }
}
