/*
 * Turns vertical flings into sliding the HUD view up or down and saves the resulting state in
 * preferences. A hidden HUD moves up by its height minus a 16 dp strip, so the strip stays visible
 * to fling it back down. The non-animated methods set the same two positions at once.
 */
package com.talnebex.go.hud;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;

/**
 * Swipes on the heads-up display: up hides it (a strip stays to swipe it back), down shows it.
 * The state is kept in the HUD_IS_HIDDEN setting.
 */
public class CTGestureDetector extends GestureDetector.SimpleOnGestureListener {
    static final int STRIP_DP = 16;
    private static final int MIN_FLING = 100;

    private final Root root;
    private final View hud;

    public CTGestureDetector(Root root, View hud) {
        this.root = root;
        this.hud = hud;
    }

    private float hiddenOffset() {
        // Clamped at 0 so that a HUD shorter than the strip never moves down. If the strip is 48
        // px, a height of 300 px gives -252.
        return -Math.max(0, hud.getHeight() - Static.dp(STRIP_DP));
    }

    private void remember(boolean hidden) {
        // Without a root or an editor the view still moves, but the state is not saved.
        if (root != null && root.setter != null) {
            root.setter.putBoolean(Source.Pref.HUD_IS_HIDDEN, hidden).apply();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector only delivers the later fling if down returns true.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Ignores slow flings and mostly sideways ones: velocityY 80, or velocityX 500 against
        // velocityY 300, does nothing.
        if (Math.abs(velocityY) < MIN_FLING || Math.abs(velocityY) < Math.abs(velocityX)) {
            return false;
        }
        // Negative y velocity is an upward fling, which hides the HUD.
        if (velocityY < 0) {
            hud.animate().translationY(hiddenOffset()).setDuration(250);
            remember(true);
        } else {
            hud.animate().translationY(0).setDuration(250);
            remember(false);
        }
        return true;
    }

    public void collapseNonAnimated() {
        hud.setTranslationY(hiddenOffset());
        remember(true);
    }

    public void expandNonAnimated() {
        hud.setTranslationY(0);
        remember(false);
    }
}
