/*
 * Accepts ".zip" names by one of two rules chosen by code length: a code over three characters
 * accepts any zip name longer than 16 characters, a shorter code any zip name containing it.
 */
package com.talnebex.go.downloads.manage;

import java.io.File;
import java.io.FilenameFilter;

class AFDFileFilter implements FilenameFilter
{
	private String afdCode;

	public AFDFileFilter(String code)
	{
		afdCode = code;
	}

	@Override
	public boolean accept(File dir, String filename)
	{
		if (afdCode.length() > 3)
		{
			// Canada
			if (filename.endsWith(".zip"))
			{
				if (filename.length() > 16)
				{
					return true;
				}
			}

		}
		else
		{
			// USA
			if (filename.endsWith(".zip"))
			{
				if (filename.indexOf(afdCode) != -1)
				{
					return true;
				}
			}
		}
		return false;
	}
}
