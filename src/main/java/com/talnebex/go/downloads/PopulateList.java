package com.talnebex.go.downloads;

import android.app.IntentService;
import android.content.Intent;

import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.downloadsXML.DownloadsXMLManager;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.downloader.SimpleFileDownloader;

/**
 * this class works in the background to fetch the downloads xml
 * from the server and tells the download layout whether it succeeded
 */
public class PopulateList extends IntentService
{

	private boolean			failed	= false;
	private DownloadLayout	layout;

	public PopulateList()
	{
		// The name is given to the IntentService worker thread.
		super("FPG_TASK_POPULATE_LIST");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			failed = false;
			layout = null;
			// Only the downloads layout at position 1 is served. If another fragment is current,
			// the intent ends without any callback to the layout.
			if (Root.currentfragment[1] instanceof DownloadLayout)
			{
				layout = (DownloadLayout) Root.currentfragment[1];
			}
			if (layout == null)
			{
				return;
			}
			InetUtil.checkConnectivity(Static.root, new InetUtil.ConnectivityNotificationBackGround()// fill the list
			{
				@Override
				public void hasConnectivity()
				{	
					// 1- download the xml content file
					PopulateList.this.downloadDownloadsXML();
					// 2- check if downloaded the file
					if (!Initialization.hasDownloadsXML())
					{
						PopulateList.this.failed = true;

					}
					else if(new DownloadsXMLManager().getRoot()==null)//a null root means the XML could not be used
					{
						PopulateList.this.failed = true;
					}					
					PopulateList.this.callBackToLayout();
				}



				@Override
				public void noConnectivity()
				{					
					// Being offline with a previously saved XML is not a failure, so the layout
					// shows the stored list.
					if (!Initialization.hasDownloadsXML())
					{
						// do this to inform the failure
						PopulateList.this.failed = true;
					}//else do nothing
					PopulateList.this.callBackToLayout();
				}

			});
		}
		catch (Exception e)
		{
			// An exception here is only logged, and the layout then gets neither notification.
			e.printStackTrace();
		}
	}

	public void downloadDownloadsXML()
	{
		SimpleFileDownloader simpleFileDownloader = new SimpleFileDownloader(false);
		simpleFileDownloader.completion=null;
		simpleFileDownloader.runDownload(Initialization.Urls.server+Initialization.Urls.downloadXMLUrl, Initialization.Paths.downloadsXMLPath);
	}

	private void callBackToLayout()
	{
		try
		{
			// The result is posted to the layout's handler instead of calling the layout directly
			// from this thread.
			final boolean populateFailed = PopulateList.this.failed;
			final DownloadLayout target = PopulateList.this.layout;
			DownloadLayout.handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (populateFailed)// if failed to populate the list
							{
								target.notifyPopulateIncomplete();
							}
							else// then populating succeeded
							{
								target.notifyPopulateComplete();
							}
						}
					});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
