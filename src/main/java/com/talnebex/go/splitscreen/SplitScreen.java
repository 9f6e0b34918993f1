/*
 * Manages a second pane, bottomScreenLayout, inside the window's splitScreenLayout. The pane holds
 * a menu fragment in fragmentMenu2 and a layout fragment in fragmentLayout2. All state is static:
 * the two current fragments, the split orientation, and one bottom-pane weight per device
 * orientation, so every caller shares it and it survives between calls. showSplitScreen detaches
 * the previous pair and swaps in the new one, hideSplitScreen hides the pane and detaches the
 * fragments, and growSplit and shrinkSplit rescale a weight by 10% before setSplitWeight reapplies
 * it.
 */
package com.talnebex.go.splitscreen;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.pdfview.PDFLayout;

public class SplitScreen {

    /**
     * Gap between the panes: top padding in a vertical split, left padding in a horizontal one.
     */
    final private static int paddingSize = 3; // in pixels

    /**
     * Layout weights for the bottom pane. The device's portrait or landscape configuration picks
     * which one applies, not the orientation field.
     */
    private static float verticalSplitWeight = 1f;
    private static float horizontalSplitWeight = 1f;

    /**
     * Defaults to stacking the panes top over bottom.
     */
    private static int orientation = LinearLayout.VERTICAL;

    public static int getOrientation() {
        return orientation;
    }

    /**
     * Along the split axis each pane's size is set to 0, so the weights alone divide the space. A
     * horizontal split with no layout fragment hides the bottom pane. If splitScreenLayout is not
     * in the window, only the field changes.
     */
    public static void setOrientation(int o) {
        orientation = o;

        LinearLayout splitScreenLayout = getParentLayout();
        if (splitScreenLayout == null) return;

        setSplitWeight();

        View topScreenLayout = splitScreenLayout.findViewById(R.id.topScreenLayout);
        View bottomScreenLayout = splitScreenLayout.findViewById(R.id.bottomScreenLayout);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topScreenLayout.getLayoutParams();
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomScreenLayout.getLayoutParams();

        if (orientation == LinearLayout.VERTICAL) {
            topLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            topLayoutParams.height = 0;
            bottomLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            bottomLayoutParams.height = 0;
            bottomScreenLayout.setPadding(0, paddingSize, 0, 0);
        } else {
            topLayoutParams.width = 0;
            topLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            bottomLayoutParams.width = 0;
            bottomLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            if (splitLayout == null) {
                bottomScreenLayout.setVisibility(View.GONE);
            }

            bottomScreenLayout.setPadding(paddingSize, 0, 0, 0);
        }

        topScreenLayout.setLayoutParams(topLayoutParams);
        bottomScreenLayout.setLayoutParams(bottomLayoutParams);
        splitScreenLayout.setOrientation(orientation);
    }

    private static Fragment splitMenu;
    private static Fragment splitLayout;

    /**
     * The old fragments are detached in the same transaction that replaces the containers, so the
     * previous pair leaves the screen as the new pair arrives.
     */
    public static void showSplitScreen(Fragment menu, Fragment layout) {

        final LinearLayout splitScreenLayout = getParentLayout();
        if (splitScreenLayout == null) return;

        FragmentManager fm = Static.root.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (splitLayout != null) {
            ft.detach(splitLayout);
        }

        if (splitMenu != null) {
            ft.detach(splitMenu);
        }

        View bottomScreen = splitScreenLayout.findViewById(R.id.bottomScreenLayout);

        // For a PDFLayout the menu container keeps its current visibility; for any other layout it
        // is made visible.
        if (!(layout instanceof PDFLayout)) {
            final View fragmentMenu = splitScreenLayout.findViewById(R.id.fragmentMenu2);
            if (fragmentMenu != null)
                fragmentMenu.setVisibility(View.VISIBLE);
        }

        splitMenu = menu;
        splitLayout = layout;
        // The tags let other code find these fragments through the FragmentManager.
        ft.replace(R.id.fragmentMenu2, splitMenu, "MENU_SPLITSCREEN");
        ft.replace(R.id.fragmentLayout2, splitLayout, "LAYOUT_SPLITSCREEN");


        bottomScreen.setVisibility(View.VISIBLE);

        try {
            // This commits even after the activity has saved its state. If the commit throws, the
            // exception is printed and the static fields still point to the new fragments.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSplitScreen() {
        final LinearLayout splitScreenLayout = getParentLayout();
        if (splitScreenLayout == null) return;

        // hide screen
        View bottomScreen = splitScreenLayout.findViewById(R.id.bottomScreenLayout);
        bottomScreen.setVisibility(View.GONE);


        // If either fragment is missing, the pane is hidden but nothing is detached and both
        // fields keep their values.
        if (splitLayout == null || splitMenu == null) return;

        // detach fragments
        FragmentTransaction ft = Static.root.getSupportFragmentManager().beginTransaction();
        ft.detach(splitMenu);
        ft.detach(splitLayout);

        try {
            ft.commitAllowingStateLoss();

            // The fields are cleared only after a commit that did not throw, which is what makes
            // isSplit and isVisible return false.
            splitMenu = null;
            splitLayout = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static LinearLayout getParentLayout() {
        // Searches from the window's root view, so splitScreenLayout is found wherever it sits;
        // the method returns null when it is absent.
        return (LinearLayout) Static.root.findViewById(android.R.id.content).getRootView().findViewById(R.id.splitScreenLayout);
    }

    public static boolean isSplit() {
        return (splitLayout != null);
    }

    public static Fragment getSplitMenu() {
        return splitMenu;
    }

    public static Fragment getSplitLayout() {
        return splitLayout;
    }

    /**
     * Compares exact classes, so a subclass of layoutClass does not match.
     */
    public static boolean isCorrectLayout(Class layoutClass) {
        return (splitLayout != null && splitLayout.getClass() == layoutClass);
    }

    public static boolean isCorrectMenu(Class menuClass) {
        return (splitMenu != null && splitMenu.getClass() == menuClass);
    }

    public static boolean isVisible() {
        return (splitLayout != null);

    }

    /**
     * Applies the weight for the current device configuration to the bottom pane; for example, in
     * portrait verticalSplitWeight 0.9 becomes the pane's weight.
     */
    private static void setSplitWeight() {
        LinearLayout splitScreenLayout = getParentLayout();
        View bottomScreenLayout = splitScreenLayout.findViewById(R.id.bottomScreenLayout);
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomScreenLayout.getLayoutParams();

        if (Static.root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomLayoutParams.weight = verticalSplitWeight;
        } else {
            bottomLayoutParams.weight = horizontalSplitWeight;
        }

        bottomScreenLayout.setLayoutParams(bottomLayoutParams);
    }

    /**
     * In portrait the bottom weight is multiplied by 0.9, with 0.01 as the floor (1.0 becomes
     * 0.9); in landscape it is multiplied by 1.1, with 45 as the ceiling (1.0 becomes 1.1).
     */
    public static void growSplit() {

        if (Static.root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            verticalSplitWeight = (float) (verticalSplitWeight * 0.9);
            if (verticalSplitWeight < 0.01) verticalSplitWeight = 0.01f;
        } else {
            horizontalSplitWeight = (float) (horizontalSplitWeight * 1.1);
            if (horizontalSplitWeight > 45) horizontalSplitWeight = 45f;
        }

        setSplitWeight();
    }

    /**
     * The inverse of growSplit: portrait multiplies by 1.1 up to 45, landscape by 0.9 down to
     * 0.01.
     */
    public static void shrinkSplit() {

        if (Static.root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            verticalSplitWeight = (float) (verticalSplitWeight * 1.1);
            if (verticalSplitWeight > 45) verticalSplitWeight = 45f;
        } else {
            horizontalSplitWeight = (float) (horizontalSplitWeight * 0.9);
            if (horizontalSplitWeight < 0.01) horizontalSplitWeight = 0.01f;
        }

        setSplitWeight();
    }

}
