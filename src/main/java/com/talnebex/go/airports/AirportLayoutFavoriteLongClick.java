/*
 * Handles a long press on an entry in the favorites dialog by passing the dialog list's adapter
 * and the pressed position to AirportLayout.longclick__favs.
 */
package com.talnebex.go.airports;

import android.view.View;
import android.widget.AdapterView;

import com.talnebex.go.airports.searchbox.ListAdapter;

/*
    在机场界面点击机场收藏按钮，弹出切换机场的对话框(显示收藏夹)；点击要删除的机场项，长按删除按钮时刻。
 */
class AirportLayoutFavoriteLongClick implements AdapterView.OnItemLongClickListener {

    final AirportLayout airportLayout;

    AirportLayoutFavoriteLongClick(AirportLayout airportLayout) {
        this.airportLayout = airportLayout;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        ListAdapter adapter = (ListAdapter) airportLayout.alert_favs.getListView().getAdapter();
        airportLayout.longclick__favs(adapter, position);
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }
}
