/*
 * Handles OK in the dialog that saves the current airport as a favorite. It acts only while an
 * AirportLayout sits in slot 1 and an airport is loaded, then appends the id to the
 * comma-separated preference.
 */
package com.talnebex.go.airports;

import android.content.DialogInterface;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.util.CTToast;

import java.util.Arrays;

/*
    在机场界面，点击机场收藏这个按钮弹出确认对话框，点击OK确认将当前机场保存为收藏机场的事件监听。
 */
class AirportLayoutSetFavoriteListener implements DialogInterface.OnClickListener {

    final AirportLayout airportLayout;

    AirportLayoutSetFavoriteListener(AirportLayout airportLayout) {
        this.airportLayout = airportLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();

        if (Root.currentfragment[1] instanceof AirportLayout){

            if (AirportLayout.airport == null)
                return;

            String fav_ap = AirportLayout.airport.id;
            // Appends this id to the comma-separated favorites, unless it is already one of them.
            String favs = airportLayout.root.getter.getString(Source.Pref.FAVORITE_AIRPORTS, "");
            // Example: "" becomes "KTEB", and "KJFK" becomes "KJFK,KTEB". An id already present
            // leaves the string unchanged, yet it is still written back and the same toast shows.
            if (!Arrays.asList(favs.split(",")).contains(fav_ap))
                favs = favs.equals("") ? fav_ap : favs + "," + fav_ap;
            airportLayout.root.setter.putString(Source.Pref.FAVORITE_AIRPORTS, favs);
            airportLayout.root.setter.commit();
            CTToast.showStatusMessage(airportLayout.root, fav_ap + " added to Favorites");
        }
    }
}
