/*
 * Supplies one Layout fragment page per FBO in the list it is given, titled with that FBO's name.
 * Each fragment receives this adapter, which also holds two string lists taken from an FBOData
 * through synchronized setters and getters.
 */
package com.talnebex.go.airports;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.airports.fbos.FBOData;
import com.talnebex.go.airports.fbos.Layout;
import com.talnebex.go.airports.structs.FBO;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {
	private List<FBO> fbos;
	private Root root;
	private String airportid;

	/**
	 * The two lists are set by separate synchronized calls, so a reader between them can see the
	 * new list0 with the old list1.
	 */
	public void setFBOData(FBOData fbodata) {
		this.setList0(fbodata.getList0());
		this.setList1(fbodata.getList1());
	}

	//FBO
	private ArrayList<String> list0;
	private ArrayList<String> list1;
	public synchronized void setList0(ArrayList<String> list0) {
		this.list0 = list0;
	}
	public synchronized void setList1(ArrayList<String> list1) {
		this.list1 = list1;
	}
	public synchronized ArrayList<String> getList0() {
		return list0;
	}
	public synchronized ArrayList<String> getList1() {
		return list1;
	}

	public PagerAdapter(Root root, FragmentManager fm, List<FBO> fbolist, String airportid) {
		super(fm);
		this.root = root;
		this.fbos = fbolist;
		this.airportid = airportid;

		// The tab strip is looked up in the root activity and may be absent, hence the null check.
		PagerTabStrip pagerTabStrip = root.findViewById(R.id.pager_title_strip);
		if (pagerTabStrip != null) {
			pagerTabStrip.setTabIndicatorColor(Color.parseColor("#BBBBBB"));
		}
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built for each call, and position runs from 0 to getCount() - 1.
		return new Layout(root, this, fbos.get(position), airportid);
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, so changes to that list need
		// notifyDataSetChanged before the pager sees them.
		return fbos.size();
	}

	public CharSequence getPageTitle(int position) {
		return fbos.get(position).name;
	}


}
