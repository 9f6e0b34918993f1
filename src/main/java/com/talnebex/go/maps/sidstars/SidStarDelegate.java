/*
 * Declares the callbacks a map screen and a sidstar view implement: opening a sidstar procedure by
 * name, and opening or closing its popup window and its callout for selected graphics.
 */
package com.talnebex.go.maps.sidstars;

import android.view.View;

import com.esri.arcgisruntime.mapping.view.Graphic;

import java.util.List;

public interface SidStarDelegate {

    interface MapView {

        void openSidStarProcedure(String sidStarName);

        void openSidStarPopupWindow(View view, SidStarView ssView);

        void closeSidStarPopupWindow();

        void openSidStarCallout(Graphic graphic, List<Graphic> graphics);

        void closeSidstarCallout();
    }

    // sidstar view delegate
    interface SidStarView {
        void removeButtonClick();
    }

}
