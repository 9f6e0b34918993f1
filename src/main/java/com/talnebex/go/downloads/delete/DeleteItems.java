package com.talnebex.go.downloads.delete;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.WindowManager.LayoutParams;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.manage.AFDManager;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

/**
 * The downloads' trash can: chooses what kind of stored data to delete. The maps and procedures
 * lists come back to this menu.
 */
public class DeleteItems {
    static final String[] CHOICES = {"Maps", "Procedures", "Expired Chart Supplements"};

    private final Root root;

    public DeleteItems(Root root) {
        this.root = root;
        drawPopup();
    }

    private void drawPopup() {
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Delete Downloads");
        builder.setCancelable(true);
        builder.setPositiveButton("Close", (dialog, id) -> dialog.cancel());
        final AlertDialog[] alert = new AlertDialog[1];
        builder.setItems(CHOICES, (dialog, which) -> {
            switch (which) {
                case 0:
                    new DeleteMaps(root, alert[0]);
                    break;
                case 1:
                    new DeleteProcedures(root, alert[0]);
                    break;
                default:
                    deleteExpiredSupplements();
                    break;
            }
        });
        alert[0] = builder.create();
        alert[0].setCanceledOnTouchOutside(true);
        alert[0].show();
        int size = (DeviceUtils.isTablet(root) ? 450 : 350);
        alert[0].getWindow().setLayout(Static.dp(size), LayoutParams.WRAP_CONTENT);
        LayoutParams lp = alert[0].getWindow().getAttributes();
        lp.x = (int) (lp.x + Static.getXOffset());
        alert[0].getWindow().setAttributes(lp);
    }

    private void deleteExpiredSupplements() {
        new Thread(() -> {
            final int deleted = new AFDManager().deleteAllExpired();
            root.runOnUiThread(() -> {
                CTToast.showStatusMessage(root, deleted + " expired chart supplement(s) deleted");
                LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("refresh_download_list"));
            });
        }).start();
    }
}
