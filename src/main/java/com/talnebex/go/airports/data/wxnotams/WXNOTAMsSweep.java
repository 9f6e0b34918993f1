/*
 * Runnable that deletes each entry in the user-defined WX/NOTAM directory whose name is not one of
 * the given recent airport names. It returns at once if the directory is missing, empty or
 * unreadable.
 */
package com.talnebex.go.airports.data.wxnotams;

import com.talnebex.go.Root;
import com.talnebex.go.downloads.storagedir.UserDefined;

import java.io.File;
import java.util.ArrayList;

public class WXNOTAMsSweep implements Runnable {

	private ArrayList<String> recent_apts;
	private UserDefined userdef;

	public WXNOTAMsSweep(String[] recent_apts, Root root) {
		// Copies the array when constructed, so later changes to the caller's array have no
		// effect.
		this.recent_apts = new ArrayList<String>(recent_apts.length);
		for(String s : recent_apts) {
			this.recent_apts.add(s);
		}
		this.recent_apts.trimToSize();
		userdef = new UserDefined(root);
	}

	@Override
	public void run() {

		File wxnotam_dir = new File(userdef.wxnotams);
		if(!wxnotam_dir.exists()) {
			return;
		}

		String[] wxnotams_files = wxnotam_dir.list();
		if(wxnotams_files == null || wxnotams_files.length == 0) {
			return;
		}

		for(String filename : wxnotam_dir.list()) {
			if(!recent_apts.contains(filename)) {
				// The directory string is joined directly with the file name, so it must end with
				// a separator. A file is kept only when its name matches a listed entry exactly.
				File deletable = new File(userdef.wxnotams + filename);
				deletable.delete();
			}
		}
	}
}
