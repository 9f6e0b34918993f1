/*
 * Reports whether a serialized document list file exists in the user's documents directory, and
 * reads that list back so it can be compared against a new list.
 */
package com.talnebex.go.documents;

import com.talnebex.go.Root;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class Compare
{
	private boolean isdownloaded;
	private UserDefined userdef;
	
	public Compare(Root root)
	{
		userdef = new UserDefined(root);
		// Checked only once here, so isDownloaded keeps this answer even if the file later appears
		// or is deleted.
		isdownloaded = new File(userdef.documents + "documents._b").exists();
	}
	
	public boolean isDownloaded()
	{
		return isdownloaded;
	}
	
	
	public ArrayList<Document> getComparison(ArrayList<Document> newdocs)
	{
		ArrayList<Document> olddocs =  (ArrayList<Document>) Libs.readObjFile(userdef.documents + "documents._b");
		
		for(Document oldd : olddocs)
		{
			for(Document newd : newdocs)
			{
			}
		}
		
		return olddocs;
	}
}
