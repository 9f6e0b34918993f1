/*
 * Handles a tap on an entry in the favorites dialog: it shows the entry's first string (the
 * airport id) on the menu's search button when the menu is in slot 0, then loads that airport and
 * closes the dialog.
 */
package com.talnebex.go.airports;

import android.view.View;
import android.widget.AdapterView;

import com.talnebex.go.Root;
import com.talnebex.go.airports.structs.Airport;

/*
    在机场界面点击机场收藏按钮，弹出切换机场的对话框(显示收藏夹)。点击要切换的机场的那一刻。
 */
class AirportLayoutFavoriteClick implements AdapterView.OnItemClickListener {

    final AirportLayout airportLayout;

    AirportLayoutFavoriteClick(AirportLayout airportLayout) {
        this.airportLayout = airportLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each adapter item is a String array whose first element is the airport id.
        String[] selectedItem = (String[]) parent.getAdapter().getItem(position);
        if (Root.currentfragment[0] instanceof AirportMenu) {

            ((AirportMenu) Root.currentfragment[0]).button_airportSearch.setText(selectedItem[0]);

        }
        airportLayout.loadAirportToLayout(new Airport(selectedItem[0]));
        airportLayout.alert_favs.dismiss();
    }
}
