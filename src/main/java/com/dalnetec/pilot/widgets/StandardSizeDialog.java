package com.dalnetec.pilot.widgets;

import android.view.ViewGroup.LayoutParams;

import com.dalnetec.application.Util;
import com.dalnetec.pilot.PilotDialogActivity;
import com.dalnetec.pilot.R;

/**
 * Dialog that uses the list dialog height on tablets and the full height elsewhere.
 */
public class StandardSizeDialog extends PilotDialogActivity {

	@Override
	protected int getDialogWidth() {
		return 0;
	}

	/**
	 * Tablets get the fixed list dialog height in pixels. Other devices fill the parent height.
	 */
	@Override
	protected int getDialogHeight() {

		int orientation = getResources().getConfiguration().orientation;
		int dialogHeight = getResources().getDimensionPixelSize(R.dimen.list_dialog_height);

		return Util.isTablet(this) ? dialogHeight : LayoutParams.MATCH_PARENT;
	}
}
