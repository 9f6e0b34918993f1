/*
 * Accepts PDF names starting with the code plus an underscore, so code "ne" matches "ne_1.pdf" but
 * not "nec.pdf".
 */
package com.talnebex.go.downloads.manage;

import java.io.File;
import java.io.FilenameFilter;

class AFDPdfFileFilter implements FilenameFilter
{
	private String afdCode;

	public AFDPdfFileFilter(String code)
	{
		afdCode = code + "_";
	}

	@Override
	public boolean accept(File dir, String filename)
	{
		if (filename.endsWith(".pdf") && filename.startsWith(afdCode))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
