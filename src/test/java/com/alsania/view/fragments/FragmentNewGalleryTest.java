/*
 * Tests of the gallery tile. For school code DCMIPS the fragment loads a fixed gallery page in a
 * WebView with JavaScript turned on, and the toolbar arrow pops it. For another school code no
 * page is loaded at all.
 */
package com.alsania.view.fragments;

import android.webkit.WebView;

import com.alsania.AppTestSupport;
import com.alsania.R;
import com.alsania.apputil.AppUtils;
import com.alsania.view.activities.ActivityHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alsania.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentNewGalleryTest {

    @Rule
    public final AppTestSupport support = new AppTestSupport();

    @Test
    public void loadsTheSchoolsGalleryAndTheArrowGoesBack() {
        ActivityHome home = startHome("1201", "Shared_Schoolcode", "DCMIPS");
        tile(home, "Gallery").performClick();
        idle();

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentNewGallery);
        assertEquals("Gallery", ActivityHome.mHeader.getText().toString());
        WebView webView = home.findViewById(R.id.webView);
        assertEquals("https://www.school-one.example/school/gallery", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        clickNavigation(ActivityHome.mToolbar);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void otherSchoolCodeLeavesThePageBlank() {
        ActivityHome home = startHome("1201", "Shared_Schoolcode", "VCMIPSADI");
        // G_SCHOOLCODE is overwritten after the start, so the click reads this global rather than
        // the saved code.
        AppUtils.G_SCHOOLCODE = "LORETO";
        tile(home, "Gallery").performClick();
        idle();
        // A null last-loaded URL means no URL was loaded into the WebView at all.
        assertNull(shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
