/*
 * JUnit rule for Robolectric tests. Before each test it zeroes two AppUtils counters and starts
 * SchoolApiServer on the port taken from api_base_url, and after the test it stops that server.
 * Its static helpers register students with preference overrides, launch ActivityHome, drain and
 * poll the main looper for asynchronous answers, and take the network away. They also read the
 * dashboard grid, click the toolbar's navigation button and read snackbars.
 */
package com.alsania;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alsania.apputil.AppUtils;
import com.alsania.models.GridIcon;
import com.alsania.stub.SchoolApiServer;
import com.alsania.stub.StubRegistration;
import com.alsania.view.activities.ActivityHome;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in school server on the port that api_base_url names, a student
 * registered from its data, ActivityHome started as the launcher starts it, and waiting for answers.
 */
public final class AppTestSupport extends ExternalResource {

    public SchoolApiServer server;

    @Override
    public void before() {
        // Static counters survive between tests in the same JVM, so they are reset before each
        // test.
        AppUtils.GotoAttendanceCount = 0;
        AppUtils.GotoHomeworkCount = 0;
        // The port comes from the same resource that RetrofitApp uses as its base URL, so the
        // app's calls reach this server.
        server = SchoolApiServer.start(URI.create(app().getString(R.string.api_base_url)).getPort());
    }

    @Override
    public void after() {
        server.stop();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the students (the first one current), applies preference overrides (key, value, ...). */
    public static void register(String[] userIds, String... prefs) {
        StubRegistration.register(app(), userIds);
        // prefs is read as key/value pairs, and an odd count makes prefs[i + 1] throw
        // ArrayIndexOutOfBoundsException. commit() writes synchronously, so the overrides are in
        // place before ActivityHome reads the preferences.
        for (int i = 0; i < prefs.length; i += 2) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(prefs[i], prefs[i + 1]).commit();
        }
    }

    public static ActivityHome startHome(Intent intent) {
        // setup() runs the activity through create, start, post-create, resume and visible. idle()
        // then runs what those steps posted to the main looper, such as the dashboard's fragment
        // commit.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
        idle();
        return home;
    }

    public static ActivityHome startHome(String userId, String... prefs) {
        register(new String[]{userId}, prefs);
        return startHome(new Intent(app(), ActivityHome.class));
    }

    public static void idle() {
        // Runs every task currently due on the main looper. RetrofitApp posts its callbacks there,
        // so server answers are only delivered while this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Polls for up to 10 seconds. Each pass drains the main looper so posted callbacks run,
        // checks the condition, and then sleeps 10 ms so network threads can progress; if time
        // runs out the test fails.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    public static void setOffline() {
        // After this, the shadow ConnectivityManager reports no active network, as it would when
        // offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static List<String> tileNames(Activity activity) {
        GridView grid = activity.findViewById(R.id.grid_view);
        List<String> names = new ArrayList<>();
        // Names are read through the adapter rather than the grid's visible children, so tiles
        // that are not laid out are included.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((GridIcon) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** The tile's view as the grid's adapter binds it. */
    public static View tile(Activity activity, String name) {
        GridView grid = activity.findViewById(R.id.grid_view);
        // The name must be one of the tiles' names, or indexOf yields -1. The view is bound fresh
        // by the adapter, so clicking it reaches the listener that getView attached.
        return grid.getAdapter().getView(tileNames(activity).indexOf(name), null, grid);
    }

    public static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked, so this relies on the navigation icon being the
            // toolbar's only ImageButton.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        // Searches the whole decor view, so a snackbar anywhere in the window is found.
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
