/*
 * Shows documents in a binder grid, using either the full list from setDocs or the filtered list
 * built by applyFilter. The choice depends on whether any of the three filter flags is set.
 * getDocs, the count, item and id methods, and getView all make that same choice, so setting
 * filters switches the whole grid at once. Filtering reads the file that saveBinder writes, so it
 * reflects what was last written there, not unsaved changes to the in-memory list. getView marks
 * each cell by whether its file exists locally, whether an update is available, and download
 * progress.
 */
package com.talnebex.go.binders.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.documents.Document;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class SubGridAdapterDocs extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Document> docs;
	private ArrayList<Document> docs_filtered;
	/**
	 * One flag per filter, indexed by the three constants below; all false means the unfiltered
	 * list is shown.
	 */
	private boolean filters[] = {false, false, false};
	private UserDefined userdef;
	/**
	 * Index positions into filters, so any array passed to applyFilter needs at least three
	 * entries.
	 */
	private final int DOWNLOADED = 0;
	private final int NOT_DOWNLOADED = 1;
	private final int UPDATE_AVAILABLE = 2;

	/**
	 * docs starts null, so setDocs must be called before the grid asks for a count with no filter
	 * set.
	 */
	public SubGridAdapterDocs(Root root) {
    	this.inflater = LayoutInflater.from(root);
    	userdef = new UserDefined(root);
    }
	
	public void setDocs(ArrayList<Document> docs) {
		this.docs = docs;
	}
	
	public ArrayList<Document> getDocs() {
		return isFilteringOn() ? this.docs_filtered : this.docs;
	}
	
	public boolean isFilteringOn() {
		for (boolean b : filters)
			if (b) return true;
		return false;
	}
	
	/**
	 * Builds docs_filtered from the saved binder file, not from docs. The flags are stored first,
	 * so if the file can't be read they still take effect while docs_filtered keeps its previous
	 * list, or an empty one if there was none.
	 */
	public void applyFilter(boolean[] filters) {
		// The flags are kept by reference, so later changes to the caller's array also change what
		// isFilteringOn reports.
		this.filters = filters;
		
		ArrayList<Document> temp = (ArrayList<Document>)Libs.readObjFile(userdef.binders + "documents._b");
		
		if (temp == null) {
			if (docs_filtered == null)
				docs_filtered = new ArrayList<Document>();
			return;
		}
		
		// The three steps run in order on the same temp list, so the filters combine and a
		// document stays only if it passes every flag that is set. With both the downloaded and
		// not-downloaded flags set, the result is empty.
		if (filters[DOWNLOADED]) {
			for (int i = 0; i < temp.size(); i++) {
				Document doc = temp.get(i);
				boolean exists = false;
				// A document counts as present when its path exists either as given or relative to
				// the user documents folder; a null path counts as absent.
				if (doc.getLocalPath() != null)
					if (new File(doc.getLocalPath()).exists() || new File(userdef.documents + doc.getLocalPath()).exists())
						exists = true;
				if (!exists) {
					// Decrementing i after remove keeps the next element, which has shifted into
					// slot i, from being skipped.
					temp.remove(i);
					i--;
					continue;
				}
			}
			// docs_filtered is rebuilt from deep copies after each step, so the copy made after
			// the last step is the one kept, holding copies rather than the objects read from the
			// file.
			docs_filtered = new ArrayList<Document>(temp.size());
			for (Document doc : temp)
				docs_filtered.add(doc.deepCopy());
		}
		else {
			docs_filtered = new ArrayList<Document>(temp.size());
			for (Document doc : temp)
				docs_filtered.add(doc.deepCopy());
		}
		if (filters[NOT_DOWNLOADED]) {
			for (int i = 0; i < temp.size(); i++) {
				Document doc = temp.get(i);
				boolean exists = false;
				if (doc.getLocalPath() != null)
					if (new File(doc.getLocalPath()).exists() || new File(userdef.documents + doc.getLocalPath()).exists())
						exists = true;
				if (exists) {
					temp.remove(i);
					i--;
					continue;
				}
			}
			docs_filtered = new ArrayList<Document>(temp.size());
			for (Document doc : temp)
				docs_filtered.add(doc.deepCopy());
		}
		else {
			docs_filtered = new ArrayList<Document>(temp.size());
			for (Document doc : temp)
				docs_filtered.add(doc.deepCopy());
		}
		if (filters[UPDATE_AVAILABLE]) {
			for (int i = 0; i < temp.size(); i++) {
				Document doc = temp.get(i);
				// Only documents flagged as having an update pass this step.
				if (!doc.isUpdateAvail()) {
					temp.remove(i);
					i--;
					continue;
				}
			}
			docs_filtered = new ArrayList<Document>(temp.size());
			for (Document doc : temp)
				docs_filtered.add(doc.deepCopy());
		}
		else {
			docs_filtered = new ArrayList<Document>(temp.size());
			for (Document doc : temp)
				docs_filtered.add(doc.deepCopy());
		}
	}
	
	public boolean isFilterOn(int index) {
		return filters[index];
	}
	public ArrayList<Document> getRemoteDocs() {
		return this.docs_filtered;
	}
	
	/**
	 * Refuses to write a null or empty list, so this method never overwrites the saved file with
	 * nothing; otherwise it returns whatever writeObjFile reports.
	 */
	public boolean saveBinder() {
		if (docs == null || docs.size() == 0)
			return false;
		return Libs.writeObjFile(userdef.binders+"documents._b", docs);
	}

	@Override
	public int getCount() {
		// Count, item and id read from the same list that getView uses, so positions agree.
		ArrayList<Document> temp = isFilteringOn() ? docs_filtered : docs;
		return temp.size();
	}

	@Override
	public Object getItem(int position) {
		ArrayList<Document> temp = isFilteringOn() ? docs_filtered : docs;
		return temp.get(position);
	}

	@Override
	public long getItemId(int position) {
		ArrayList<Document> temp = isFilteringOn() ? docs_filtered : docs;
		return temp.get(position).hashCode();
	}
	
	private class ViewHolder {
		TextView type;
		TextView title;
		TextView fileext;
		ImageView status;
		ImageView newitem_image;
		TextView newitem_title;
		View viewbg;
		RelativeLayout layout;
		RelativeLayout layout_fileext;
		RelativeLayout layout_dl;
		ImageView binderimg;
		RelativeLayout layoutbg;
		ImageView thumbnail;
		TextView text_dl;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} 
		else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_binder_item, null);
			holder.type = (TextView)convertView.findViewById(R.id.textItemType);
			holder.title = (TextView)convertView.findViewById(R.id.textItemName);
			holder.layout_fileext = (RelativeLayout)convertView.findViewById(R.id.layoutFileExt);
			holder.fileext = (TextView)convertView.findViewById(R.id.textFileExt);
			holder.status = (ImageView)convertView.findViewById(R.id.imageDLStatus);
			holder.newitem_image = (ImageView)convertView.findViewById(R.id.imageAddNew);
			holder.newitem_title = (TextView)convertView.findViewById(R.id.textAddNew);
			holder.viewbg = convertView.findViewById(R.id.layoutBinderItemBG);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.layoutItemInfo);
			holder.binderimg = (ImageView)convertView.findViewById(R.id.imageBinder);
			holder.layoutbg = (RelativeLayout)convertView.findViewById(R.id.layoutBinderItemBG1);
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.imageThumbnail);
			holder.layout_dl = (RelativeLayout)convertView.findViewById(R.id.layoutDownloadingDoc);
			holder.text_dl = (TextView)convertView.findViewById(R.id.textDownloadDocPerc);
			convertView.setTag(holder);
		}
		// Every state below is reset before binding, because the cell may be reused from another
		// document.
		holder.layout.setVisibility(View.VISIBLE);
		holder.binderimg.setVisibility(View.GONE);
		holder.newitem_image.setVisibility(View.GONE);
		holder.newitem_title.setVisibility(View.GONE);
		holder.viewbg.setBackgroundColor(Color.parseColor("#E2DBD3"));
		holder.thumbnail.setVisibility(View.GONE);
		holder.thumbnail.setImageBitmap(null);
		
		String fname = isFilteringOn() ? docs_filtered.get(position).getFilename() : docs.get(position).getFilename();
		String ext = null;
		int s_index = 0;
	  	int i = 0;
		// Splits at the last dot when it is not the final character. For example, chart.v2.pdf
		// gives the title chart.v2 and the tag PDF, while notes. and readme keep their full names
		// and hide the tag.
		if ((s_index = fname.contains(".") ? fname.lastIndexOf(".") : -1) != -1 && ((i = s_index + 1) != fname.length())) {
			ext = fname.substring(i);
			fname = fname.substring(0, s_index);
		}
		if (ext == null)
			holder.layout_fileext.setVisibility(View.GONE);
		else {
			holder.layout_fileext.setVisibility(View.VISIBLE);
			holder.fileext.setText(ext.toUpperCase());
		}
		holder.type.setText(isFilteringOn() ? docs_filtered.get(position).getDescript() : docs.get(position).getDescript());
		holder.title.setText(fname);
		
		// Grey italic text with no status icon stays unless the file is found below and is not
		// downloading.
		holder.status.setVisibility(View.GONE);
		holder.type.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		holder.title.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
		holder.type.setTextColor(Color.GRAY);
		holder.title.setTextColor(Color.GRAY);
		holder.fileext.setTextColor(Color.GRAY);
		holder.layout_dl.setVisibility(View.INVISIBLE);
		holder.layoutbg.setBackgroundColor(Color.WHITE);
		
		Document doc = isFilteringOn() ? docs_filtered.get(position) : docs.get(position);
		// The background tint follows the document's flags; isTalneBexFile overrides the import or
		// user tint when both are set.
		if (doc.getLocalPath() != null) {
			if (doc.isImportFile() || doc.isUserFile())
				holder.layoutbg.setBackgroundColor(Color.parseColor("#F5FFFA"));
			if (doc.isTalneBexFile())
				holder.layoutbg.setBackgroundColor(Color.parseColor("#C7D5E8"));
			File f = null;
			// Imported files use their local path as given, while others resolve it under the user
			// documents folder.
			if (doc.isImportFile())
				f = new File(doc.getLocalPath());
			else
				f = new File(userdef.documents + doc.getLocalPath());
			
			if (f.exists()) {
				if (!doc.isDownloading()) {
					holder.type.setTypeface(Typeface.DEFAULT);
					holder.title.setTypeface(Typeface.DEFAULT);
					holder.type.setTextColor(Color.BLACK);
					holder.title.setTextColor(Color.BLACK);
					holder.fileext.setTextColor(Color.BLACK);
					holder.status.setVisibility(View.VISIBLE);
					// An available update shows the expired icon before the downloaded icon is
					// considered, and imported files without an update get no icon.
					if (doc.isUpdateAvail())
						holder.status.setImageResource(R.drawable.d_expired);
					else if (!doc.isImportFile())
						holder.status.setImageResource(R.drawable.d_downloaded);
					else 
						holder.status.setImageBitmap(null);
				}
			}
			else if (doc.isDownloading()) {
				// Progress is shown only while the file is still absent and a download is running.
				if (!holder.layout_dl.isShown())
					holder.layout_dl.setVisibility(View.VISIBLE);
				holder.text_dl.setText(doc.getProgress() + "%");
			}
		}
		return convertView;
	}
	
}
