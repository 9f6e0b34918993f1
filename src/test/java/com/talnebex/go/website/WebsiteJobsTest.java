/*
 * Checks the portal screen behind the website navigation item. Its WebView loads the account home
 * page, which a button also opens in an outside activity, and asking for a new plan brings up a
 * sign-in dialog. A link for an installed pilot app is handed to another activity, and a page
 * opened in the portal stays shown across pause and resume. The portal fragment also returns after
 * another section. Started intents are read from the activity's shadow, and loads are read through
 * getLastLoadedUrl.
 */
package com.talnebex.go.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.RootFragmentManager;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.login.LoginJobsTest;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

/** The planner web portal screen. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteJobsTest {

    @After
    public void tearDown() {
        // Shared call from LoginJobsTest, also run after the tracking and weather tests.
        LoginJobsTest.resetStatics();
    }

    /**
     * A minimal main-frame GET with a gesture and no headers, enough to call the request-based
     * shouldOverrideUrlLoading of the portal's WebViewClient directly.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The home page of the account, open in the browser, sign-in for a new plan, hand-off of pilot-app links. */
    @Test
    public void portalShowsTheAccountHomePageAndHandsOffLinks() throws Exception {
        Activity root = LoginJobsTest.launch();
        root.findViewById(R.id.navitemWeb).performClick();
        Start.settle();
        WebView web = root.findViewById(R.id.webviewTalneBex);
        // Home URL for user "PILOT" with "DEMO"; the same string is expected both in the WebView
        // and in the outside intent.
        String home = Source.Urls.AwRegUserCk("PILOT", "DEMO");
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        assertEquals("Sign In", ((TextView) root.findViewById(R.id.buttonSignInWeb)).getText().toString());

        root.findViewById(R.id.buttonWebHomeExternal).performClick();
        // getNextStartedActivity takes the intent the button started; its data is the home URL
        // unchanged.
        assertEquals(home, shadowOf(root).getNextStartedActivity().getDataString());

        // without an account a new flight plan asks to sign in first
        root.findViewById(R.id.createfpBtn).performClick();
        Start.settle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editTextUsername));

        PackageInfo pilotApp = new PackageInfo();
        pilotApp.packageName = "com.dalnetec.pilot";
        // The pilot app's package is put in the shadow package manager before its link is tried.
        shadowOf(root.getPackageManager()).installPackage(pilotApp);
        String link = "garminpilot://flightplan?route=KTEB+KJFK";
        // True means the WebView does not load the link itself; the link goes out as the data of a
        // started activity instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(link)));
        assertEquals(link, shadowOf(root).getNextStartedActivity().getDataString());
    }

    /** A page opened in the portal is still shown when the app comes back. */
    @Test
    public void openedPageStaysWhenTheAppComesBack() throws Exception {
        Activity root = LoginJobsTest.launch();
        root.findViewById(R.id.navitemWeb).performClick();
        Start.settle();
        WebView web = root.findViewById(R.id.webviewTalneBex);
        String page = "https://www.planner.example/AwFmsList.exe";
        web.loadUrl(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(root);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(root);
        // onPostResume is protected in Activity, so it is reached through reflection.
        ReflectionHelpers.callInstanceMethod(root, "onPostResume"); // resumes the fragments
        Start.settle();
        // The last URL is still the opened page, so nothing was loaded over it on resume.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /** Choosing the website item while another section is shown brings up the portal screen. */
    @Test
    public void websiteItemShowsThePortalAfterAnotherSection() throws Exception {
        Activity root = LoginJobsTest.launch();
        // The manager from getInstance is pointed at this activity with setRoot before selectItem
        // is used.
        RootFragmentManager.getInstance().setRoot((Root) root);
        RootFragmentManager.getInstance().selectItem(1);
        Start.settle();
        RootFragmentManager.getInstance().selectItem(0);
        Start.settle();
        // Item 1 is shown first, so item 0 has to replace another section; the portal fragment is
        // then looked up by its tag "LAYOUT_WEBSITE".
        assertTrue(((Root) root).getSupportFragmentManager().findFragmentByTag("LAYOUT_WEBSITE") instanceof WebsiteLayout);
    }
}
