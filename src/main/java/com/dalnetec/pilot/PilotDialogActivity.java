/*
 * Base dialog-style FragmentActivity whose hooks return defaults for subclasses to override:
 * button labels, dialog size and whether to show a button bar. A click on any view it listens to
 * finishes the activity.
 */
package com.dalnetec.pilot;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class PilotDialogActivity extends FragmentActivity implements View.OnClickListener
{
	protected TextView mTitleView;
	protected Button mInnerBtn;
	protected Button mOuterBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutId)
	{
	}

	public void configureButtonBar()
	{
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		finish();
	}

	/**
	 * Three null labels by default; a subclass supplies its own strings.
	 */
	protected String[] getButtonValues()
	{
		return new String[] {null, null, null};
	}

	protected int getDialogWidth()
	{
		return -1;
	}

	protected int getDialogHeight()
	{
		return -1;
	}

	protected boolean includeButtonBar()
	{
		return false;
	}

	/**
	 * Delegates to getDialogHeight, so overriding that hook also changes this result.
	 */
	public int getHeight()
	{
		return getDialogHeight();
	}
}
