/*
 * Backs a file-picker dialog in which row 0 is a "back" entry (items holds null there) and the
 * other rows are the files and folders of dir. Tapping row 0 moves to the parent folder and
 * tapping a folder enters it. Each move rebuilds items without dot-prefixed names, sorts folders
 * first, puts the null placeholder back at index 0 and refreshes the list. Tapping a file turns it
 * into an import Document, puts it at the front of the documents adapter, saves the binder and
 * closes the dialog. setItems and setAlertDialog must be called before rows are shown or tapped.
 */
package com.talnebex.go.documents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.binders.adapters.SubGridAdapterDocs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImportFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private File dir;
	private ArrayList<File> items;
	private SubGridAdapterDocs sgadapterdoc;
	private AlertDialog alert;
	private TextView path;
	
	public ImportFileAdapter(Context context, TextView path, SubGridAdapterDocs sgadapterdoc) {
		this.inflater = LayoutInflater.from(context);
		this.sgadapterdoc = sgadapterdoc;
		this.path = path;
	}
	
	public void setDirectory(File dir) {
		this.dir = dir;
	}
	
	public File getDirectory() {
		return dir;
	}
	
	public void setAlertDialog(AlertDialog alert) {
		this.alert = alert;
	}
	
	public AlertDialog getAlertDialog() {
		return alert;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public void setItems(ArrayList<File> items) {
		this.items = items;
	}

	public ArrayList<File> getItems() {
		return items;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row 0 holds null, so it takes its id from a fixed string instead of a File.
		return position == 0 ? "null_0".hashCode() : items.get(position).hashCode();
	}
		
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A recycled row reuses the ViewHolder stored in its tag and avoids further findViewById
		// lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_directory, null);

			holder.image = (ImageView) convertView.findViewById(R.id.imageDirectory);
			holder.text = (TextView) convertView.findViewById(R.id.textDirectory);

			convertView.setTag(holder);
		}

		Drawable d_back = convertView.getResources().getDrawable(R.drawable.folder_back);

		Drawable d_file = null;

		Drawable d_parent = convertView.getResources().getDrawable(R.drawable.folder_plain);

		if (pos == 0) {
			holder.image.setImageDrawable(d_back);
			holder.text.setText("");
		} else {
			holder.image.setImageDrawable(items.get(pos).isDirectory() ? d_parent : d_file);
			holder.text.setText(items.get(pos).getName());
		}

		// A new listener is attached on every bind, so a recycled row always acts for its current
		// pos.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dirPath = "";

				if (pos == 0) {
					dirPath = dir.getAbsolutePath();
					// Splitting on the separator turns "/sdcard" into ["", "sdcard"] and
					// "/sdcard/Download" into ["", "sdcard", "Download"]. "/" yields an empty
					// array, so a tap at the root does nothing.
					String[] parts = dirPath.split("\\" + File.separator);
					if (parts.length == 0) return;

					if (parts.length == 2) {
						// With two parts the parent is the root: "" + "/" gives "/".
						dirPath = parts[0] + File.separator;
						dir = new File(dirPath);
						if (dir == null) {
							return;
						}

						path.setText(dir.getAbsolutePath());
						items = new ArrayList<File>();
						if (dir.listFiles() != null) {
							for (File f : dir.listFiles()) {
								// Names starting with "." are left out of the listing.
								if (f.getName().substring(0, 1).equals(".")) continue;
								items.add(f);
							}

							items.trimToSize();
							Collections.sort(items, new FileDirectoryCompare());
						}
						// The null placeholder is added after sorting so that the back row stays
						// at position 0.
						items.add(0, null);
						notifyDataSetChanged();
					} else {
						String dx = "";
						// Joins every part but the last, so "/sdcard/Download" becomes "/sdcard/".
						for (int j = 0; j < parts.length - 1; j++) {
							dx += parts[j] + File.separator;
						}

						dir = new File(dx);
						path.setText(dir.getAbsolutePath());
						items = new ArrayList<File>();
						
						if( dir.listFiles() != null) {
					    	for (File f : dir.listFiles()) {
								if (f.getName().substring(0, 1).equals(".")) continue;
								items.add(f);
					    	}
					    	items.trimToSize();
					    	Collections.sort(items, new FileDirectoryCompare());
				    	}
                        
						items.add(0, null);
						notifyDataSetChanged();
					}
				} else if (pos < items.size() && !items.get(pos).isDirectory()) {
					Document doc = new Document();
					// "$local" marks a document that comes from the device rather than the server.
					doc.setUsername("$local");
					doc.setLocalPath(items.get(pos).getAbsolutePath());
					
					String docname = new String(items.get(pos).getName());

					doc.setFilename(docname.replace(File.separator, ""));
					
					// Only the last extension is removed, e.g. "notes.v2.pdf" gives the title
					// "notes.v2".
					if(docname.contains(".")) {
					    int posk = docname.lastIndexOf(".");
					    if(posk != -1) docname = docname.substring(0,posk);
					}
					
                    doc.setTitle(docname);
                    doc.setDescript(docname);
					
					// The upload time is the current moment, formatted in the default locale and
					// time zone.
					doc.setUploaded(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(System.currentTimeMillis()));
					doc.isImportFile(true);
					
					if(sgadapterdoc != null) {
					    // Inserting at index 0 keeps import entries at the front, where
					    // GetDocumentList expects them when it merges.
					    sgadapterdoc.getDocs().add(0,doc);
					    sgadapterdoc.notifyDataSetChanged();
					    sgadapterdoc.saveBinder();
					}
					alert.dismiss();
				} else {
					// Any other row is a folder: it becomes the current directory and its contents
					// are listed.
					dir = items.get(pos);
					path.setText(dir.getAbsolutePath());
					items = new ArrayList<File>();
					
					if( dir.listFiles() != null) {
				    	for (File f : dir.listFiles()) {
							if (f.getName().substring(0, 1).equals(".")) continue;
							items.add(f);
				    	}
				    	items.trimToSize();
				    	Collections.sort(items, new FileDirectoryCompare());
			    	}
                    
					items.add(0, null);
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	/**
	 * Converts dip to pixels using the system display metrics; for example, 8 at a density of 2.0
	 * gives 16.
	 */
	private int dp(float value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics()));
	}

	private static class ViewHolder {
		TextView text;
		ImageView image;
	}

	/**
	 * GREATER (-1) sorts a file earlier: folders come before files, and folders are ordered by
	 * name ignoring case.
	 */
	public class FileDirectoryCompare implements Comparator<File> {
		final int GREATER = -1;
		final int EQUAL = 0;
		final int LESSER = 1;

		public int compare(File obj1, File obj2) {
			if (obj1.isDirectory()) { // *obj1* is a Directory
				if (obj2.isFile())
					return GREATER;
				else {
					if (obj1.getName().compareToIgnoreCase(obj2.getName()) < 0)
						return GREATER;
					else if (obj1.getName().compareToIgnoreCase(obj2.getName()) > 0)
						return LESSER;
					else
						return EQUAL;
				}
			}

			// Two files compare as equal; Collections.sort is stable, so files keep the order
			// listFiles returned.
			return obj2.isDirectory() ? LESSER : EQUAL;
		}
	}
}
