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

import java.util.ArrayList;

/**
 * Lists the stored editions of a chart supplement (A/FD or CFS); tapping one asks to delete it.
 * Expired editions are marked.
 */
public class DeleteAFDCFS {
    private final Root root;
    private final ArrayList<DeleteItem> items;
    private final AFDManager afdManager = new AFDManager();

    public DeleteAFDCFS(Root root, ArrayList<DeleteItem> items) {
        this.root = root;
        this.items = new ArrayList<>(items);
        drawPopup();
    }

    private String[] labels() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            DeleteItem item = items.get(i);
            labels[i] = item.getName() + (item.getIsExpired() ? " (expired)" : "");
        }
        return labels;
    }

    private void drawPopup() {
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Delete");
        builder.setCancelable(true);
        builder.setItems(labels(), (dialog, which) -> confirmDelete(items.get(which)));
        builder.setPositiveButton("Close", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
        int size = (DeviceUtils.isTablet(root) ? 450 : 350);
        alert.getWindow().setLayout(Static.dp(size), LayoutParams.WRAP_CONTENT);
        LayoutParams lp = alert.getWindow().getAttributes();
        lp.x = (int) (lp.x + Static.getXOffset());
        alert.getWindow().setAttributes(lp);
    }

    private void confirmDelete(final DeleteItem item) {
        CommonDialogBuilder confirm = new CommonDialogBuilder(root);
        confirm.setTitle("Delete file");
        confirm.setMessage("Delete " + item.getName() + "?");
        confirm.setPositiveButton("Delete", (dialog, id) -> {
            afdManager.deleteAFDFile(item.getFile());
            items.remove(item);
            CTToast.showStatusMessage(root, item.getName() + " deleted");
            LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("refresh_download_list"));
            if (!items.isEmpty()) {
                drawPopup();
            }
        });
        confirm.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.dismiss();
            drawPopup();
        });
        confirm.create().show();
    }
}
