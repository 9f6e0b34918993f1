/*
 * Handles the cancel button of the add-to-favorites dialog by closing the dialog; the held
 * AirportLayout is not used.
 */
package com.talnebex.go.airports;

import android.content.DialogInterface;

/*
    在机场界面，点击按钮添加收藏弹出确认对话框，点击取消按钮事件监听。
 */
class AirportLayoutCancelListener implements DialogInterface.OnClickListener {

    final AirportLayout airportLayout;

    AirportLayoutCancelListener(AirportLayout airportLayout) {
        this.airportLayout = airportLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
