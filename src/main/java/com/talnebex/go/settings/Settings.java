/*
 * Builds the settings dialog in code. showDialog adds one check box per SWITCHES row, reads it
 * from root.getter with that row's default and writes each change through root.setter before apply
 * runs any immediate effect. A Messages button and a version line follow. The window is sized for
 * tablet or phone and shifted sideways. Every dismissal runs restoreSelection, which resets the
 * side bar icons from the navItems map and the screen handed to the constructor.
 */
package com.talnebex.go.settings;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.DeviceUtils;

import java.util.HashMap;

/**
 * The settings dialog of the side bar: app-wide switches, the messages and the app's version.
 * When it closes, the side bar shows the screen that was open before as selected again.
 */
public class Settings {

    /** {setting, label, default}: the switches the dialog offers. */
    static final Object[][] SWITCHES = {
            {Source.Pref.PERSIST_DIM, "Night dimming", false},
            {Source.Pref.MAPOP_KEEP_SCREEN_ON, "Keep screen on", false},
            {Source.Pref.MAPOP_SELECTIVE_GPS_ENABLED, "Save power: GPS off in background", false},
            {Source.Pref.USE_NOTIFICATIONS, "Notification sounds", true},
            {Source.Pref.COLOR_CODE_MSGS, "Color-code weather reports", true},
    };

    private final Root root;
    /**
     * May be null, in which case closing the dialog leaves the side bar icons as they are.
     */
    private final HashMap<Root.NavItemType, Root.NavItem> navItems;
    /**
     * The screen whose side bar item gets its selected icon back on close; may be null.
     */
    private final Root.NavItemType current;

    public Settings(Root root, HashMap<Root.NavItemType, Root.NavItem> navItems, Root.NavItemType current) {
        this.root = root;
        this.navItems = navItems;
        this.current = current;
    }

    public void showDialog() {
        LinearLayout content = new LinearLayout(root);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = Static.dp(16);
        content.setPadding(pad, pad / 2, pad, pad / 2);

        // Each box captures its own key, so a change writes only that setting; s[2] is used while
        // the key has never been stored.
        for (final Object[] s : SWITCHES) {
            final String key = (String) s[0];
            CheckBox box = new CheckBox(root);
            box.setText((String) s[1]);
            box.setChecked(root.getter.getBoolean(key, (Boolean) s[2]));
            box.setOnCheckedChangeListener((button, checked) -> {
                // Stored first, then applied, so the effect and the stored value agree.
                root.setter.putBoolean(key, checked).commit();
                apply(key, checked);
            });
            content.addView(box);
        }

        Button messages = new Button(root);
        messages.setText("Messages");
        messages.setOnClickListener(v -> new MessageUtil().showMessagesDialog());
        content.addView(messages);

        TextView version = new TextView(root);
        version.setText("Version " + versionName());
        content.addView(version);

        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Settings");
        builder.setView(content);
        builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        // Close, back and a tap outside all end in dismissal, so each of them runs
        // restoreSelection.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> restoreSelection());
        dialog.show();

        // Sized after show(), because the dialog lays out its window when it shows. A tablet gets
        // Static.dp(450) and any other device Static.dp(350); the height follows the content.
        int width = Static.dp(DeviceUtils.isTablet(root) ? 450 : 350);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Moves the dialog sideways by Static.getXOffset(), truncated to whole pixels.
        lp.x = (int) (lp.x + Static.getXOffset());
        dialog.getWindow().setAttributes(lp);
    }

    /** Settings that act at once. */
    private void apply(String key, boolean on) {
        // Only dimming and keep-screen-on act at once; the other switches are just stored.
        // useSuperDim is called whatever the new value is.
        if (Source.Pref.PERSIST_DIM.equals(key)) {
            Static.useSuperDim();
        } else if (Source.Pref.MAPOP_KEEP_SCREEN_ON.equals(key)) {
            DeviceUtils.toggleScreenLock(root, on);
        }
    }

    private String versionName() {
        try {
            PackageInfo info = root.getPackageManager().getPackageInfo(root.getPackageName(), 0);
            // A missing package or a null version name both give an empty string, so the line
            // reads "Version ".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Puts icon 0 back on the settings item and icon 1 on the current screen's item; a missing
     * item or a null current is skipped.
     */
    private void restoreSelection() {
        if (navItems == null) {
            return;
        }
        Root.NavItem settings = navItems.get(Root.NavItemType.SETTINGS);
        if (settings != null) {
            settings.getImageView().setImageDrawable(settings.getItemIcons()[0]);
        }
        Root.NavItem shown = current == null ? null : navItems.get(current);
        if (shown != null) {
            shown.getImageView().setImageDrawable(shown.getItemIcons()[1]);
        }
    }
}
