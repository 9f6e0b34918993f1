/*
 * Builds the weight-and-balance menu bar: a sign-in button that shows the active user name and
 * opens the login screen, and a refresh button that reloads the user's aircraft profiles. It puts
 * itself in slot 0 of the shared Root.currentfragment array and expects the grid fragment in slot
 * 1, so a refresh only acts while a WBLayout sits there. A refresh clears the grid, prepares and
 * shows that layout's progress dialog, then starts DownloadUserAircrafts in the background with
 * the stored credentials and a per-user profiles directory. The static Refresh repeats that path
 * for callers that hold a Root but no menu instance.
 */
package com.talnebex.go.tools.wandb;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.tools.wandb.service.DownloadUserAircrafts;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;

import java.io.File;

public class WBMenu extends Fragment {
    private Root root;
    public Button
            btn_signin;

    public WBMenu()
    {

    }

    public WBMenu(Root root)
    {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps the root reference; only the
        // one-argument constructor sets it, and both click handlers use it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment__wandb_menu, container, false);

        // Logged in user
        String username = Static.active_username();

        // Sign in button (or username)
        btn_signin = (Button) v.findViewById(R.id.buttonSignInWandB);
        // A user name equal to PILOT, in any letter case, shows the label Sign In instead of the
        // name.
        btn_signin.setText(username.equalsIgnoreCase("PILOT") ? "Sign In" : username);
        btn_signin.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                root.displayLogin();
            }
        });

        // Refresh button
        ImageButton btn = (ImageButton) v.findViewById(R.id.buttonRefreshWandB);
        btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(!InetUtil.isConnected(root))
                {
                    CTToast.showStatusMessage(root, "Internet Required");
                }
                else
                {
                    // Returning early leaves the grid and the dialog untouched when slot 1 holds
                    // another fragment or nothing, since the cast below needs a WBLayout.
                    if(!(Root.currentfragment[1] instanceof WBLayout))
                    {
                        return;
                    }

                    WBLayout layout = (WBLayout)Root.currentfragment[1];

                    layout.clearGridview();

                    String username = Static.active_username();
                    String password = Static.active_password();
                    String downloadPath = new UserDefined(root).wandb + username + File.separator + "profiles";

                    // The dialog is initialised before it is shown, and both happen before the
                    // task starts, so it is visible while the download runs.
                    layout.initProgressDialog();
                    layout.showProgressDialog();
                    // The thread pool executor lets this download run alongside other AsyncTasks
                    // instead of queuing behind them on the serial default executor.
                    new DownloadUserAircrafts(username, password, downloadPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Set on every view creation, so slot 0 refers to this fragment whenever its view has been
        // rebuilt.
        Root.currentfragment[0] = this;
        return v;
    }

    /**
     * Converts density-independent pixels to whole pixels with the system display metrics; on a
     * screen with density 2.0, dp(8) returns 16.
     */
    public static int dp(float value)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics()));
    }

    public static void Refresh(Root root) {

        if (!InetUtil.isConnected(root)) {
            CTToast.showStatusMessage(root, "Internet Required");
            return;
        }

        // Unlike the button handler, this path checks no type before the cast, so slot 1 must
        // already hold a WBLayout.
        WBLayout layout = (WBLayout) Root.currentfragment[1];

        layout.clearGridview();

        String username = Static.active_username();
        String password = Static.active_password();
        String downloadPath = new UserDefined(root).wandb + username + File.separator + "profiles";

        layout.initProgressDialog();
        layout.showProgressDialog();
        new DownloadUserAircrafts(username, password, downloadPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
