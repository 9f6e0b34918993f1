package com.talnebex.go.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.Static;
import com.talnebex.go.navlogs.NavLogRepository;
import com.talnebex.go.splitscreen.SplitScreen;
import com.talnebex.go.submit_flight_plan.SFPRepository;
import com.talnebex.go.util.room.AppDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** Sign-in jobs, reached from the Website screen's Sign In button. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Starts the app as in a new process (no account, user database or screen of an earlier test). */
    public static Activity launch() throws Exception {
        StandInServer.start();
        resetStatics();
        return Start.launch();
    }

    /** Drops the statics a test leaves behind: screen, signed-in account (and its context), databases, split screen. */
    public static void resetStatics() {
        Root.currentfragment = new Fragment[2];
        ReflectionHelpers.setStaticField(LoginRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "userDataDao", null);
        ReflectionHelpers.setStaticField(AppDatabase.class, "sfpDataDao", null);
        ReflectionHelpers.setStaticField(SplitScreen.class, "splitMenu", null);
        ReflectionHelpers.setStaticField(SplitScreen.class, "splitLayout", null);
        ReflectionHelpers.setStaticField(SFPRepository.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NavLogRepository.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        resetStatics();
    }

    /** Runs the main looper while the background calls finish. */
    public static void await() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(250);
            Start.settle();
        }
    }

    /** The text of the latest app message (CTToast shows a TextView). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Opens the sign-in form from the Website screen. */
    public static Dialog openSignIn(Activity root) throws Exception {
        root.findViewById(R.id.navitemWeb).performClick();
        Start.settle();
        root.findViewById(R.id.buttonSignInWeb).performClick();
        Start.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The form refuses a name it can't take; a standard account then becomes the active user. */
    @Test
    public void standardSignInMakesTheAccountActive() throws Exception {
        Activity root = launch();
        Dialog dialog = openSignIn(root);
        type(dialog, R.id.editTextUsername, "standin.pilot");
        type(dialog, R.id.editTextPassword, "StandIn-2612");
        dialog.findViewById(R.id.signInButton).performClick();
        await();
        assertEquals("Invalid Username or Password", toast());
        assertEquals("PILOT", Static.active_username());

        type(dialog, R.id.editTextUsername, "flyer26");
        type(dialog, R.id.editTextPassword, "Fly2612");
        dialog.findViewById(R.id.signInButton).performClick();
        await();
        assertEquals("flyer26", Static.active_username());
        assertEquals("Fly2612", Static.active_password());
        // the password is kept encrypted
        String kept = root.getSharedPreferences(Source.Pref.TALNEBEX_GO, Context.MODE_PRIVATE).getString("USER_PASSWORD", "");
        assertTrue(kept.length() > 0 && !kept.contains("Fly2612"));
        assertEquals("flyer26", ((TextView) root.findViewById(R.id.buttonSignInWeb)).getText().toString());
        // the portal is redrawn for the account, and a new flight plan opens the planner signed in
        WebView web = root.findViewById(R.id.webviewTalneBex);
        assertEquals(Source.Urls.AwRegUserCk("flyer26", "Fly2612"), shadowOf(web).getLastLoadedUrl());
        root.findViewById(R.id.createfpBtn).performClick();
        assertEquals("https://mobilefile.planner.example/AwFmsNewFlt.exe?CRN10=1&CARRYUNAME=flyer26&MODE=NEWFP"
                + "&end=MSGend&ipadfpl=1&departure=k&arrival=k&route=&endroute=2&formfive=Fly2612", shadowOf(web).getLastLoadedUrl());
    }

    /** A company sign-in refuses a wrong password, then lists its pilots; picking one signs in, signing out returns to PILOT/DEMO. */
    @Test
    public void corporateAccountSwitchAndLogout() throws Exception {
        Activity root = launch();
        Dialog dialog = openSignIn(root);
        dialog.findViewById(R.id.corpLogin).performClick();
        type(dialog, R.id.companyTextField, "STANDINAIR");
        type(dialog, R.id.usernameTextField, "CHIEF");
        type(dialog, R.id.passwordTextField, "Corp-2611");
        dialog.findViewById(R.id.corpLoginBtn).performClick();
        await();
        ListView corp = dialog.findViewById(R.id.corpListView);
        // a wrong password is refused: nothing listed, the user unchanged
        assertEquals("Failed to Sign In, try again", toast());
        assertEquals(null, corp.getAdapter());
        assertEquals("PILOT", Static.active_username());

        type(dialog, R.id.passwordTextField, "Corp-2612");
        dialog.findViewById(R.id.corpLoginBtn).performClick();
        await();
        assertEquals(1, corp.getAdapter().getCount());
        corp.performItemClick(null, 0, 0);
        await();
        assertEquals("standin.pilot", Static.active_username());

        // the stored account is offered on the next sign-in; a long press signs out of it
        dialog = openSignIn(root);
        ListView stored = dialog.findViewById(R.id.loginIds);
        assertEquals("standin.pilot", ((com.talnebex.go.login.model.FPUser) stored.getAdapter().getItem(0)).getUsername());
        stored.getOnItemLongClickListener().onItemLongClick(stored, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await();
        assertEquals("PILOT", Static.active_username());
        assertEquals("DEMO", Static.active_password());
        assertEquals("Signed out of account standin.pilot", toast());
    }

    /** The create-account and forgot-password links open the planner's pages in the browser. */
    @Test
    public void createAccountAndForgotPasswordOpenTheBrowser() throws Exception {
        Activity root = launch();
        Dialog dialog = openSignIn(root);
        dialog.findViewById(R.id.createAccButton).performClick();
        Intent create = shadowOf(root).getNextStartedActivity();
        dialog.findViewById(R.id.textForgotPassword).performClick();
        Intent forgot = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, create.getAction());
        assertEquals("https://www.planner.example/login.htm", create.getDataString());
        assertEquals("https://www.planner.example/retrievepassword.htm", forgot.getDataString());
    }
}
