/*
 * Click listener that moves a SeekBar's progress by the fixed step given when it is built; a
 * negative step lowers it.
 */
package com.talnebex.go.tools.rwc;

import android.view.View;
import android.widget.SeekBar;

public class IncDecListener implements View.OnClickListener {

	private SeekBar seekbar;
	private int action;
	
	public IncDecListener(SeekBar seekbar, int action){
		this.seekbar = seekbar;
		this.action = action;
	}
	
	@Override
	public void onClick(View view) {
		seekbar.incrementProgressBy(action);
	}
}
