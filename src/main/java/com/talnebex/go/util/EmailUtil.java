/*
 * Builds a send intent for a mail message with an optional recipient and attachment and opens the
 * system chooser; if no app can take it, an error toast is shown instead.
 */
package com.talnebex.go.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a message with a file attached to the user's mail app.
 */
public class EmailUtil {

    /**
     * Must equal the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    static final String AUTHORITY = "com.talnebex.go.provider";

    public static void sendEmail(Activity activity, String to, String subject, String body, File attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (to != null && !to.isEmpty()) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null && attachment.exists()) {
            // The file must also lie in a path that provider exposes; the read-grant flag lets the
            // chosen app open the content URI.
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, attachment);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(Intent.createChooser(intent, "Send email"));
        } catch (ActivityNotFoundException e) {
            CTToast.showErrorMessage(activity, "No email app is installed");
        }
    }
}
