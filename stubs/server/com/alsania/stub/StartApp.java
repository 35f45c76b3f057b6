package com.alsania.stub;

import android.widget.GridView;

import com.alsania.R;
import com.alsania.models.GridIcon;
import com.alsania.view.activities.ActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in school server on the port that the app's
 * api_base_url setting names, registers the data file's first student (or -Dstudent=<UserId>) and
 * launches ActivityHome under Robolectric, then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        SchoolApiServer server = SchoolApiServer.start(java.net.URI.create(baseUrl).getPort());
        try {
            StubRegistration.register(RuntimeEnvironment.getApplication(), System.getProperty("student", "1201"));
            ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            GridView grid = controller.get().findViewById(R.id.grid_view);
            StringBuilder screen = new StringBuilder("\n=== ActivityHome (school API at " + baseUrl + ") ===\n");
            screen.append("Header: ").append(ActivityHome.mHeader.getText()).append("\nTiles:\n");
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                screen.append("  ").append(((GridIcon) grid.getAdapter().getItem(i)).getName()).append('\n');
            }
            System.out.println(screen);
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
