/*
 * A background thread that, about once a second, copies the downloader's one-second total into the
 * item's download speed and then resets that total, until stopThread clears the run flag.
 */
package com.talnebex.go.downloads;

import com.talnebex.go.downloads.objects.Item;

public class DownloaderUtil extends Thread
{
	/**
	 * Volatile, so the loop sees a stopThread call made from another thread.
	 */
	private volatile boolean	run;
	private Downloader	downloader;
	private Item		item;

	public DownloaderUtil(Downloader downloader, Item item)
	{
		this.downloader = downloader;
		this.item = item;
		run = true;
	}

	public void stopThread()
	{
		run = false;
	}

	@Override
	public void run()
	{
		super.run();
		while (run)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			item.setDownloadSpeed(downloader.getOneSecTotal());
			// The reset follows the read, so each speed value covers only the last interval.
			downloader.resetOneSecTotal();
		}
	}

}
