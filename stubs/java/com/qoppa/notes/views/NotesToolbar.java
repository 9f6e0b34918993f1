// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): the notes view's toolbar (com.qoppa.notes.views)
package com.qoppa.notes.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The row of tool buttons over the pages; the view wires the buttons it handles itself. */
public class NotesToolbar extends LinearLayout {
    private final ImageButton ibNewDoc;
    private final ImageButton ibNext;
    private final ImageButton ibOpen;
    private final ImageButton ibPrev;
    private final ImageButton ibSave;
    private final ImageButton ibShowSearch;
    private final ImageButton ibToolCallout;
    private final ImageButton ibToolCircle;
    private final ImageButton ibToolFreeHighlight;
    private final ImageButton ibToolFreetext;
    private final ImageButton ibToolHighlight;
    private final ImageButton ibToolInk;
    private final ImageButton ibToolLine;
    private final ImageButton ibToolNote;
    private final ImageButton ibToolSignature;
    private final ImageButton ibToolSquare;
    private final ImageButton ibToolStamp;
    private final ImageButton ibToolStrikethrough;
    private final ImageButton ibToolTypewriter;
    private final ImageButton ibToolUnderline;
    private final ImageButton ibZoomIn;
    private final ImageButton ibZoomOut;
    private final TextView tvPages;
    private final View menuSeparatorFirst;
    private final View menuSeparatorSecond;
    private final View menuSeparatorThird;

    public NotesToolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        ibNewDoc = button(context);
        ibOpen = button(context);
        ibSave = button(context);
        menuSeparatorFirst = new View(context);
        addView(menuSeparatorFirst, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        ibPrev = button(context);
        ibNext = button(context);
        tvPages = new TextView(context);
        addView(tvPages);
        ibZoomIn = button(context);
        ibZoomOut = button(context);
        ibShowSearch = button(context);
        menuSeparatorSecond = new View(context);
        addView(menuSeparatorSecond, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        ibToolCallout = button(context);
        ibToolCircle = button(context);
        ibToolFreeHighlight = button(context);
        ibToolFreetext = button(context);
        ibToolHighlight = button(context);
        ibToolInk = button(context);
        ibToolLine = button(context);
        ibToolNote = button(context);
        ibToolSignature = button(context);
        ibToolSquare = button(context);
        ibToolStamp = button(context);
        ibToolStrikethrough = button(context);
        ibToolTypewriter = button(context);
        ibToolUnderline = button(context);
        menuSeparatorThird = new View(context);
        addView(menuSeparatorThird, new LayoutParams(1, LayoutParams.MATCH_PARENT));
    }

    private ImageButton button(Context context) {
        ImageButton b = new ImageButton(context);
        addView(b);
        return b;
    }

    public ImageButton getIbNewDoc() {
        return ibNewDoc;
    }

    public ImageButton getIbNext() {
        return ibNext;
    }

    public ImageButton getIbOpen() {
        return ibOpen;
    }

    public ImageButton getIbPrev() {
        return ibPrev;
    }

    public ImageButton getIbSave() {
        return ibSave;
    }

    public ImageButton getIbShowSearch() {
        return ibShowSearch;
    }

    public ImageButton getIbToolCallout() {
        return ibToolCallout;
    }

    public ImageButton getIbToolCircle() {
        return ibToolCircle;
    }

    public ImageButton getIbToolFreeHighlight() {
        return ibToolFreeHighlight;
    }

    public ImageButton getIbToolFreetext() {
        return ibToolFreetext;
    }

    public ImageButton getIbToolHighlight() {
        return ibToolHighlight;
    }

    public ImageButton getIbToolInk() {
        return ibToolInk;
    }

    public ImageButton getIbToolLine() {
        return ibToolLine;
    }

    public ImageButton getIbToolNote() {
        return ibToolNote;
    }

    public ImageButton getIbToolSignature() {
        return ibToolSignature;
    }

    public ImageButton getIbToolSquare() {
        return ibToolSquare;
    }

    public ImageButton getIbToolStamp() {
        return ibToolStamp;
    }

    public ImageButton getIbToolStrikethrough() {
        return ibToolStrikethrough;
    }

    public ImageButton getIbToolTypewriter() {
        return ibToolTypewriter;
    }

    public ImageButton getIbToolUnderline() {
        return ibToolUnderline;
    }

    public ImageButton getIbZoomIn() {
        return ibZoomIn;
    }

    public ImageButton getIbZoomOut() {
        return ibZoomOut;
    }

    public TextView getTvPages() {
        return tvPages;
    }

    public View getMenuSeparatorFirst() {
        return menuSeparatorFirst;
    }

    public View getMenuSeparatorSecond() {
        return menuSeparatorSecond;
    }

    public View getMenuSeparatorThird() {
        return menuSeparatorThird;
    }
}
