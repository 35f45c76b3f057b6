/*
 * Robolectric tests of the exam timetable screen that the dashboard's "Exam Timetable" tile opens
 * inside ActivityHome. Every test starts the home activity for student 1201 through the static
 * AppTestSupport helpers and then checks the expandable list, the toolbar menu, or what happens
 * when the load fails or is abandoned. The server that answers the app's calls comes from the rule
 * field. Some tests stop that server, either to make a reload fail or to free its port for a
 * socket that never replies. The subjects helper flattens one group's children into their subject
 * names so a whole group can be compared as one list.
 */
package com.alsania.view.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alsania.AppTestSupport;
import com.alsania.R;
import com.alsania.models.ExamMarksGroup;
import com.alsania.models.ExamTimeTableBean;
import com.alsania.repository.retrofit.RetrofitApp;
import com.alsania.view.activities.ActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static com.alsania.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentAllExamTimetableTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own instance of
     * this rule.
     */
    @Rule
    public final AppTestSupport support = new AppTestSupport();

    private static ExpandableListView openTimetable(ActivityHome home) {
        tile(home, "Exam Timetable").performClick();
        idle();
        ExpandableListView list = home.findViewById(R.id.expandableListViewTimetable);
        // The wait ends on whichever outcome shows first: an adapter for a filled answer, or the
        // visible no-timetable text for an empty one. That lets both the filled and the empty test
        // use this helper.
        waitUntil(() -> list.getExpandableListAdapter() != null
                || home.findViewById(R.id.textViewNoTimetable).getVisibility() == View.VISIBLE);
        return list;
    }

    private static List<String> subjects(ExpandableListAdapter adapter, int group) {
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Each child is cast to ExamTimeTableBean, so the adapter must hand back beans of that
            // type or the cast throws ClassCastException.
            subjects.add(((ExamTimeTableBean) adapter.getChild(group, i)).getSubject());
        }
        return subjects;
    }

    @Test
    public void showsEachExamWithItsOwnSubjectsFirstExpanded() {
        // In the default view the class has two exams with three and two subjects, and only the
        // first group starts expanded.
        ActivityHome home = startHome("1201");
        ExpandableListView list = openTimetable(home);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        assertEquals("Exam TimeTable", ActivityHome.mHeader.getText().toString());
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Activity Assessment I", ((ExamMarksGroup) adapter.getGroup(0)).getExamName());
        assertEquals(List.of("Art and Craft", "Music", "Dance"), subjects(adapter, 0));
        assertEquals(List.of("Elocution", "Physical Education"), subjects(adapter, 1));
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));

        // Passing null as convertView makes the adapter build a fresh row, so the checks read what
        // it binds rather than a reused view.
        View row = adapter.getChildView(0, 0, false, null, list);
        // The first row shows the day of the month without a leading zero ("6") and the
        // three-letter month name beside the full date text.
        assertEquals("6", ((TextView) row.findViewById(R.id.imageView)).getText().toString());
        assertEquals("Jul", ((TextView) row.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("06/07/2026", ((TextView) row.findViewById(R.id.tv_Date)).getText().toString());
        assertEquals("09:00 AM - 10:00 AM", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // The activity-name field is hidden in this default view; the menu test shows it turning
        // visible after switching to normal_view.
        assertEquals(View.GONE, row.findViewById(R.id.tv_activityName).getVisibility());
    }

    @Test
    public void menuSwitchesViewRefreshReloadsAndBackArrowPops() {
        ActivityHome home = startHome("1201");
        ExpandableListView list = openTimetable(home);
        Menu menu = ActivityHome.mToolbar.getMenu();
        // On open both the sync item and activity_view are hidden; after the switch below,
        // activity_view shows and normal_view hides, so the two items swap.
        assertFalse(menu.findItem(R.id.sync_info_exam_time_table).isVisible());
        assertFalse(menu.findItem(R.id.activity_view).isVisible());

        shadowOf(home).clickMenuItem(R.id.normal_view);
        // The wait watches the first group's exam name change from the default view's first exam
        // to "Unit Test I", because the reload finishes after the click returns.
        waitUntil(() -> ((ExamMarksGroup) list.getExpandableListAdapter().getGroup(0)).getExamName().equals("Unit Test I"));
        assertTrue(menu.findItem(R.id.activity_view).isVisible());
        assertFalse(menu.findItem(R.id.normal_view).isVisible());
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_activityName).getVisibility());

        // With the server stopped, calling onRefresh directly on the fragment in content_frame
        // makes the reload fail. The test expects that failure to appear as an alert with the "yet
        // to update" message.
        support.server.stop();
        ((FragmentAllExamTimetable) home.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onRefresh();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Exam timetable yet to update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The toolbar's navigation arrow pops the timetable off the back stack, leaving the
        // dashboard in content_frame.
        clickNavigation(ActivityHome.mToolbar);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentDashBoard);
    }

    @Test
    public void leavingBeforeTheAnswerCancelsTheLoad() throws IOException {
        ActivityHome home = startHome("1201");
        // The server is stopped first so that its port, taken from the API base URL, can be bound
        // by the silent socket. Connections then wait in the socket's backlog of 50 and get no
        // reply.
        support.server.stop();
        // a server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(URI.create(app().getString(R.string.api_base_url)).getPort(), 50,
                InetAddress.getByName("127.0.0.1"))) {
            tile(home, "Exam Timetable").performClick();
            idle();
            // Popping the back stack while the request is still waiting must cancel it. The wait
            // below passes once OkHttp's dispatcher counts no running calls, and the cast requires
            // RetrofitApp's call factory to be an OkHttpClient.
            home.getSupportFragmentManager().popBackStack();
            waitUntil(() -> ((OkHttpClient) RetrofitApp.getInstance().callFactory()).dispatcher().runningCallsCount() == 0);
        }
        // Once the socket is closed, idle lets any posted callbacks run, so a late failure
        // callback that opened an alert would be caught by the asserts.
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentDashBoard);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // getLatestDialog must be non-null here, so the load did open a dialog; the assert checks
        // that it was closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyAnswerShowsNoTimetableAndOfflineShowsSnackbar() {
        // Overriding Shared_ClassId with 300 gives a class for which the test expects no
        // timetable, so the list is hidden and no alert appears.
        ActivityHome home = startHome("1201", "Shared_ClassId", "300");
        ExpandableListView list = openTimetable(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.textViewNoTimetable).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        setOffline();
        // Push key 475 opens this screen, as FragmentDashBoardTest shows. Offline, it must show
        // the snackbar instead. The expected text is capitalised differently from the tile click's
        // "No internet connection".
        home = startHome(new Intent(app(), ActivityHome.class).putExtra("key", 475));
        assertEquals("No Internet Connection", snackbarText(home));
    }
}
