/*
 * Decides whether downloaded AFD zips match the current edition and deletes outdated ones with
 * their extracted PDFs. A file's date is read from the first nine characters of its name as
 * ddMMMyyyy and compared by day, month and year with the edition from Static.getMergeCycle().
 * Names longer than 16 characters carry their code just before the extension, shorter names right
 * after the date, and this split picks both the PDF lookup and the title.
 */
package com.talnebex.go.downloads.manage;

import com.talnebex.go.Static;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.delete.DeleteItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class AFDManager implements TypeManager
{
	/**
	 * Parses the date prefix of file names and the edition string; the US locale lets English
	 * month abbreviations parse on any device.
	 */
	private SimpleDateFormat date = new SimpleDateFormat("ddMMMyyyy", Locale.US);

	/**
	 * Scans the directory two levels above the item's path for zips matching its code, newest name
	 * first. A file dated on the edition means not expired; otherwise it is expired if any file
	 * predates the edition, and a missing directory gives false.
	 */
	public boolean isExpired(Item item)
	{
		Calendar afd_edition = getAFDEdition();
		String path = item.getPath();
		File file = new File(path);
		File parent = new File(file.getParent());
		File afd_dir = new File(parent.getParent());
		String code = getNameFromURL(item.getURL());
		String[] names = afd_dir.list(new AFDFileFilter(code));
		if (names == null) return false;
		ArrayList<String> items = new ArrayList<String>();
		Collections.addAll(items, names);
		Collections.sort(items);
		Collections.reverse(items);
		boolean expired_found = false;
		for (String filename : items)
		{
			Calendar file_date = getFileDate(filename);
			if (file_date == null) continue;
			if (dateMatch(file_date, afd_edition)) return false;
			if (afd_edition.getTime().after(file_date.getTime()))
			{
				expired_found = true;
			}
		}
		return expired_found;
	}

	public boolean isCurrent(Item item)
	{
		Calendar afd_edition = getAFDEdition();
		String path = fixAFDPath(item.getPath());
		File file = new File(path);
		if (file.exists())
		{
			Calendar file_date = getFileDate(file.getName());
			if (file_date != null && dateMatch(file_date, afd_edition)) return true;
		}
		return false;
	}

	public static String fixAFDPath(String path)
	{
		File file = new File(path);
		file = new File(file.getParent() + file.getName());
		return file.getPath();
	}

	/**
	 * Because the calendar is created before parsing, a bad edition string leaves it at the
	 * current time rather than null.
	 */
	private Calendar getAFDEdition()
	{
		Calendar result = null;
		try
		{
			result = Calendar.getInstance();
			String afd_edition = Static.getMergeCycle().afd.cycle;
			result.setTime(date.parse(afd_edition));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public Calendar getFileDate(String fileName)
	{
		return getFileDate(new File(fileName));
	}

	/**
	 * Reads only the first nine characters; a shorter name or one not matching the pattern gives
	 * null, and callers skip such files.
	 */
	public Calendar getFileDate(File file)
	{
		Calendar result;
		try
		{
			String filename = file.getName();
			String date_name = filename.substring(0, 9);
			result = Calendar.getInstance();
			result.setTime(date.parse(date_name));
			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Any date other than the edition counts as expired, newer ones included; an undated file is
	 * never expired, so deleteAllExpired keeps it.
	 */
	public boolean isFileExpired(File file)
	{
		Calendar afd_edition = getAFDEdition();
		Calendar file_date = getFileDate(file);
		if (file_date == null) return false;
		return !dateMatch(file_date, afd_edition);
	}

	private boolean dateMatch(Calendar c1, Calendar c2)
	{
		return c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
	}

	/**
	 * Takes the text between the last slash and the last dot, so a URL ending in "/ne.zip" gives
	 * "ne".
	 */
	private String getNameFromURL(String url)
	{
		int start = url.lastIndexOf("/") + 1;
		int end = url.lastIndexOf(".");
		if (end == -1) return "";
		return url.substring(start, end);
	}

	/**
	 * Returns how many zips in the AFD storage directory were deleted for carrying a date other
	 * than the edition.
	 */
	public int deleteAllExpired()
	{
		UserDefined storage = new UserDefined(Static.root);
		File afd_dir = new File(storage.afdNew);
		String[] names = afd_dir.list(new ZipFileFilter());
		if (names == null) return 0;
		int deleted = 0;
		for (String name : names)
		{
			File file = new File(afd_dir.getPath() + "/" + name);
			if (!file.exists()) continue;
			if (isFileExpired(file))
			{
				deleteAFDFile(file);
				deleted++;
			}
		}
		return deleted;
	}

	public static class ZipFileFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String filename)
		{
			if (filename.endsWith(".zip"))
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * The PDF directory is the zip path with "<name>.zip" stripped. Long names read their PDF list
	 * from Ptr.dat, short names match "<name>_*.pdf"; the directory is removed only once no such
	 * PDFs remain, and the zip is deleted last.
	 */
	public void deleteAFDFile(File file)
	{
		if (!file.exists())
		{
			file = new File(fixAFDPath(file.getAbsolutePath()));
		}
		String canada = file.getName();
		String name = getNameFromFile(canada);
		String dir_path = file.getPath().replace(name + ".zip", "");
		File dir = new File(dir_path);
		String[] pdfs;
		if (canada.length() > 16)
		{
			// Find the Canadian pdfs
			pdfs = findCanadianPdfs(dir);
		}
		else
		{
			// Find the USA pdfs
			pdfs = dir.list(new AFDPdfFileFilter(name));
		}
		if (pdfs != null)
		{
			for (String pdf : pdfs)
			{
				File pdf_file = new File(dir_path + "/" + pdf);
				pdf_file.delete();
			}
		}
		pdfs = dir.list(new AFDPdfFileFilter(name));
		if (pdfs == null || pdfs.length == 0)
		{
			dir.delete();
		}
		file.delete();
	}

	/**
	 * For names up to 16 characters the code follows the nine-character date, so a 15-character
	 * name with a two-letter code yields characters 9 to 10; longer names take the nine characters
	 * before the dot.
	 */
	public String getNameFromFile(String file)
	{
		int start, end = file.lastIndexOf(".");
		if (end == -1) return "";
		if (file.length() > 16)
		{
			// Canadian
			start = end - 9;
		}
		else
		{
			// USA
			start = 9;
		}
		return file.substring(start, end);
	}

	/**
	 * Codes are matched case-insensitively; an unknown code gets the Canadian title only for names
	 * longer than 16 characters, otherwise an empty title.
	 */
	public String getTitleFromFile(String file)
	{

		String name = getNameFromFile(file);
		String title = "";

		if (name.equalsIgnoreCase("ak"))
		{
			title = "U.S. Alaska";
		}
		else if (name.equalsIgnoreCase("ec"))
		{
			title = "U.S. East Central";
		}
		else if (name.equalsIgnoreCase("nc"))
		{
			title = "U.S. North Central";
		}
		else if (name.equalsIgnoreCase("ne"))
		{
			title = "U.S. Northeast";
		}
		else if (name.equalsIgnoreCase("nw"))
		{
			title = "U.S. Northwest";
		}
		else if (name.equalsIgnoreCase("pac"))
		{
			title = "U.S. Pacific";
		}
		else if (name.equalsIgnoreCase("sc"))
		{
			title = "U.S. South Central";
		}
		else if (name.equalsIgnoreCase("se"))
		{
			title = "U.S. Southeast";
		}
		else if (name.equalsIgnoreCase("sw"))
		{
			title = "U.S. Southwest";
		}
		else
		{
			if (file.length() > 16)
			{
				// Canadian
				title = "Canadian Flight Supplement";
			}
		}

		return title;
	}

	/**
	 * Each Ptr.dat line adds the text after its first '|', or the whole line when it has none
	 * since indexOf gives -1; Ptr.dat is then added so it is deleted too. A missing file gives an
	 * empty array, and a read error returns the entries read so far without Ptr.dat.
	 */
	private String[] findCanadianPdfs(File dir)
	{
		ArrayList<String> results = new ArrayList<String>();
		File ptrdat = new File(dir.getPath() + "/Ptr.dat");
		if (!ptrdat.exists()) return results.toArray(new String[results.size()]);
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(ptrdat));
			String line;
			while ((line = reader.readLine()) != null)
			{
				int seperator = line.indexOf('|');
				String pdf = line.substring(seperator + 1);
				results.add(pdf);
			}
			results.add("Ptr.dat");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return results.toArray(new String[results.size()]);
	}

	/**
	 * Unlike isExpired, searches the AFD storage directory and returns true as soon as any
	 * matching zip predates the edition, even when a current copy also exists.
	 */
	@Override
	public boolean hasExpired(Item item)
	{
		Calendar afd_edition = getAFDEdition();
		String path = new UserDefined(Static.root).afdNew;
		File dir = new File(path);
		String code = getNameFromURL(item.getURL());
		final String[] names = dir.list(new AFDFileFilter(code));

		if (names == null) return false;

		for (String filename : names)
		{
			Calendar file_date = getFileDate(filename);
			if (file_date == null) continue;
			if (afd_edition.getTime().after(file_date.getTime())) return true;
		}
		return false;
	}

	/**
	 * Builds one DeleteItem per matching zip in the AFD storage directory, titled from its name
	 * and flagged expired by isFileExpired.
	 */
	@Override
	public ArrayList<DeleteItem> getAllVersions(Item item)
	{
		ArrayList<DeleteItem> items = new ArrayList<DeleteItem>();
		String path = new UserDefined(Static.root).afdNew;
		File dir = new File(path);
		String code = getNameFromURL(item.getURL());
		final String[] names = dir.list(new AFDFileFilter(code));

		if (names == null) return items;
		for (String name : names)
		{
			File file = new File(dir + "/" + name);
			boolean expired = isFileExpired(file);
			items.add(new DeleteItem(getTitleFromFile(name), file, expired, Source.Type.AFD));
		}
		return items;
	}
}
