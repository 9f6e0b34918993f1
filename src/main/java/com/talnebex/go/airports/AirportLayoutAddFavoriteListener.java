/*
 * Handles the confirm button of the add-to-favorites dialog on the airport screen. It appends the
 * current airport id to the comma-separated FAVORITE_AIRPORTS preference, or shows a toast and
 * stops when the id is already listed.
 */
package com.talnebex.go.airports;

import android.content.DialogInterface;

import com.talnebex.go.Source;
import com.talnebex.go.util.CTToast;

import java.util.ArrayList;
import java.util.Arrays;

/*
    在机场界面，点击按钮添加收藏弹出确认对话框，点击确认按钮事件监听。
 */
class AirportLayoutAddFavoriteListener implements DialogInterface.OnClickListener {

    final AirportLayout airportLayout;

    AirportLayoutAddFavoriteListener(AirportLayout airportLayout) {
        this.airportLayout = airportLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (AirportLayout.airport == null)
            return;

        String fav_ap = AirportLayout.airport.id;

        ArrayList<String> favorite_Airports;

        // An empty preference splits to a single empty entry, which the rebuild loop below drops.
        String previous_favorites = airportLayout.root.getter.getString(Source.Pref.FAVORITE_AIRPORTS, "");

        String[] saved = previous_favorites.split(",");

        favorite_Airports = new ArrayList<String>(Arrays.asList(saved));

        if (favorite_Airports.contains(fav_ap)) {
            CTToast.showStatusMessage(airportLayout.root, fav_ap + " already added to Favorites");
            return;
        }

        favorite_Airports.add(fav_ap);// ADD FAV AIRPORT

        StringBuilder sb = new StringBuilder();

        // Empty entries are skipped. Example: saved "KJFK" plus new "KTEB" builds "KJFK,KTEB," and
        // the trailing comma is cut, giving "KJFK,KTEB"; saved "" plus "KTEB" gives "KTEB".
        for (String s : favorite_Airports) {
            if (s != null && !s.equals("")) {
                sb.append(s);
                sb.append(",");
            }
        }

        //remove last ,
        StringBuilder sb2 = new StringBuilder(sb.substring(0, sb.length() - 1));

        airportLayout.root.setter.putString(Source.Pref.FAVORITE_AIRPORTS, sb2.toString());
        airportLayout.root.setter.commit();
        CTToast.showStatusMessage(airportLayout.root, fav_ap + " added to Favorites");
    }
}
