// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdfViewer.fonts.StandardFontTF
package com.qoppa.android.pdfViewer.fonts;

import android.content.res.AssetManager;

/** Where the SDK looks for the standard fonts; PDFBox carries its own, so it is only kept. */
public final class StandardFontTF {
    public static AssetManager mAssetMgr;

    private StandardFontTF() {
    }
}
