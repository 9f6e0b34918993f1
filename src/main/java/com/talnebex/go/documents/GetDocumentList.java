/*
 * Downloads the user's document list on a background thread, turns its pipe-separated lines into
 * Document objects and merges them with a list saved on disk. doInBackground reads the whole
 * response into unparsed and then calls parse(). parse() builds parsed_remote and reconciles it
 * into parsed_local. onPostExecute runs on the UI thread: it optionally writes parsed_local back
 * to the binder file, hands it to the grid adapter and dismisses the progress dialog.
 * setParsedLocal and saveBinderFile take effect only if called before the task runs.
 */
package com.talnebex.go.documents;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.binders.adapters.SubGridAdapterDocs;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class GetDocumentList extends AsyncTask<Void, Void, Void> {

	private Root root;
	private UserDefined userdef;
	private String username;
	private SubGridAdapterDocs sgadapterdoc;
	private ProgressDialog pdlg;
	
	/**
	 * Raw response body; it is set only once the whole stream has been read.
	 */
	private String unparsed;
	private ArrayList<Document> parsed_remote;
	private ArrayList<Document> parsed_local;

	/**
	 * False by default; when true, onPostExecute writes the merged list to the binder file.
	 */
	private boolean savefile;
	
	public GetDocumentList(Root root, String username, SubGridAdapterDocs sgadapterdoc, ProgressDialog pdlg) {
		this.root = root;
		this.userdef = new UserDefined(root);
		this.username = username;
		this.sgadapterdoc = sgadapterdoc;
		this.pdlg = pdlg;
		this.savefile = false;
	}
	
	/**
	 * parse() always replaces this value with the saved file or null, so it only survives when the
	 * download fails before parse() runs.
	 */
	public void setParsedLocal(ArrayList<Document> parsed_local) {
		this.parsed_local = parsed_local;
	}
	
	public void saveBinderFile(boolean savefile) {
		this.savefile = savefile;
	}
	
	/**
	 * After a merge this holds only the remote entries that matched no local entry, because
	 * matched ones are removed. It is null before parse() runs.
	 */
	public ArrayList<Document> getList() {
		return parsed_remote;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		BufferedReader br = null;
		try {
			URL url = new URL(Source.Urls.MobileList(username));
			URLConnection urlconn = url.openConnection();
			Source.Urls.addAuthKey(urlconn);
			// Allows 180000 ms (3 minutes) to connect and 120000 ms (2 minutes) between reads.
			urlconn.setConnectTimeout(180000);
            urlconn.setReadTimeout(120000);
			br = new BufferedReader(new InputStreamReader(urlconn.getInputStream(), "UTF-8"), 8192);
			char[] arr = new char[8192];

			StringWriter buffer = new StringWriter(8192);
			int numCharsRead;
			// Copies 8192-char chunks until read returns -1 at end of stream.
			while ((numCharsRead = br.read(arr)) != -1) {
				buffer.write(arr, 0, numCharsRead);
			}
			this.unparsed = buffer.toString();
			parse();
			
			try {
				// Holds the task 750 ms after parsing, so onPostExecute runs at least that long
				// after the data arrives.
				Thread.sleep(750);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} catch (MalformedURLException e) {
			// On a network failure parse() is skipped, so onPostExecute works with whatever list
			// setParsedLocal supplied, or null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public void parse() {
	    
	    parsed_remote = new ArrayList<Document>();                              //  remote...
	    
	                                                                    //  ---------------------------------------- local values..
	    
	    File payfile = new File(userdef.binders + "documents._b");
	    // A missing or unreadable file leaves parsed_local null, which forces the full-load branch
	    // below.
	    if(!payfile.exists())
	        parsed_local = null;
	    else
	    {
	        try { parsed_local = (ArrayList<Document>)(Libs.readObjFile(userdef.binders + "documents._b")); }
	        catch(Exception e) { parsed_local = null; }
	    }
	    
		LineNumberReader lnr = null;
		try {
			lnr = new LineNumberReader(new StringReader(this.unparsed), 8192);
			String line;
			while ((line = lnr.readLine()) != null) {
				String[] tmp = line.split("\\|");
				// Lines that do not split into exactly five fields are ignored. Because split
				// drops trailing empty strings, "a|b|c|d|" gives four fields and is skipped.
				if (tmp.length != 5) continue;
				Document doc = new Document(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4]);
				
				// The second field serves as both the local and the remote path.
				doc.setLocalPath(tmp[1]);
				doc.setRemotePath(tmp[1]);
				
				// A first field of "PILOT" in any case marks a TalneBex file; anything else is a
				// user file.
				if( tmp[0].equalsIgnoreCase("PILOT") ) doc.isTalneBexFile(true);
				else doc.isUserFile(true);
				
				parsed_remote.add(doc);
			}
			parsed_remote.trimToSize();
	        
	        // Full load: each remote entry is deep-copied, so later edits to the local list do not
	        // touch parsed_remote.
	        if(parsed_local == null || parsed_local.size() == 0)                                        //  full load..
	        {
	            parsed_local = new ArrayList<Document>(parsed_remote.size());
	            for(Document doc : parsed_remote)
	                parsed_local.add(doc.deepCopy());
	        }
	        else                                                                                        //  update/display names in list like online...
	        {
	            boolean isnewold = false;                                                               //  reset for each local entry
	            // j advances only when the entry is kept; a removal shifts the next entry into
	            // slot j.
	            for(int j=0; j<parsed_local.size(); )                                                   //  old...
	            {
	                Document olddoc = parsed_local.get(j);
	                // Import entries are kept as they are and never compared with the server list.
	                if(!olddoc.isImportFile())                                                          //  import files always local...
	                {
	                    isnewold = false;
	                    for(int k=0; k<parsed_remote.size(); k++)                                       //  chk if new equals old...
	                    {
	                        Document newdoc = parsed_remote.get(k).deepCopy();
	                        int cnt=0;
	                        if(olddoc.getUsername().equalsIgnoreCase(newdoc.getUsername()))  cnt++;
	                        if(olddoc.getTitle().equalsIgnoreCase(newdoc.getTitle()))        cnt++;
	                        if(olddoc.getDescript().equalsIgnoreCase(newdoc.getDescript()))  cnt++;
	                        if(olddoc.getFilename().equalsIgnoreCase(newdoc.getFilename()))  cnt++;
	                        // An entry matches when at least three of the four fields are equal,
	                        // ignoring case. For example, the same user, title and filename with a
	                        // new description still matches, and the local entry then takes all
	                        // four remote values.
	                        if(cnt < 3) { isnewold = false; continue; }                                 //  3+ same == same...
	                        
	                        olddoc.setUsername(newdoc.getUsername());
	                        olddoc.setTitle(newdoc.getTitle());
	                        olddoc.setDescript(newdoc.getDescript());
	                        olddoc.setFilename(newdoc.getFilename());
	                        // Removing the matched remote entry stops it from being appended later
	                        // and from matching a second local entry.
	                        parsed_remote.remove(k);
	                        isnewold = true;
	                        break;
	                    }
	                    // A local entry with no remote match is dropped; continue skips j++
	                    // because the list has shifted.
	                    if(!isnewold) { parsed_local.remove(olddoc); continue; }    //  not found, remove old...
	                }
	                j++;
	            }
	            // Whatever remains in parsed_remote is new. It is inserted at the count of import
	            // entries, e.g. index 2 when two imports exist, which keeps imports first as long
	            // as they sit at the front.
	            if(parsed_remote.size() != 0)
	            {
	                int idx = 0;
	                for(Document doc : parsed_local)                                //  import docs at start...
	                    if(doc.isImportFile()) idx++;
	                parsed_local.addAll(idx,parsed_remote);                         //  add after import docs...
	            }
	        }

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (lnr != null) {
				try {
					lnr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
        
        // The list is saved before it is displayed; mkdirs creates the binder folder on first
        // save.
        if(savefile && parsed_local != null)                                                            //  save local new...
        {
            File payfile = new File(userdef.binders + "documents._b");
            if(!payfile.getParentFile().exists()) payfile.getParentFile().mkdirs();
            Libs.writeObjFile(payfile,parsed_local);
        }
        
        // The list is null only when parse() never ran and no list was supplied. The adapter then
        // just refreshes the documents it already holds.
        if(parsed_local == null)
        {
            sgadapterdoc.notifyDataSetChanged();
            if(pdlg != null) pdlg.dismiss();
            return;
        }

		sgadapterdoc.setDocs(this.parsed_local);
		sgadapterdoc.notifyDataSetChanged();
        if(pdlg != null) pdlg.dismiss();
	}
}
