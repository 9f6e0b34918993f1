/*
 * Finds the firmware data for one fixed part number inside a GCD file and splits it into byte
 * segments, and records the unit region that the data targets. `create` returns null if
 * construction throws. A failed or empty parse leaves the segment list empty, which callers such
 * as the firmware manager treat as an unusable file.
 */
package com.dalnetec.gdl39.firmware;

import com.dalnetec.gdl39.LittleEndianDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class GCDFile {

	public static class Segment {
		/**
		 * Position in the file and size of one data run, both in bytes.
		 */
		public final long offset;
		public final long length;
		public Segment(long offset, long length) {
			super();
			this.offset = offset;
			this.length = length;
		}
	}

	private static final String PART_NUMBER = "006B134300";

	public static GCDFile create(File file) {
		GCDFile gcdFile = null;
		try {
			gcdFile = new GCDFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gcdFile;
	}

	private final File mFile;
	/**
	 * Stays 0 unless a matching entry for the part number is found.
	 */
	private byte mRegion;

	private List<Segment> mSegments = new ArrayList<Segment>();

	private GCDFile(File file) throws Exception {
		mFile = file;
		parseGCDFile();
	}

	public byte getRegion() {
		return mRegion;
	}

	public List<Segment> getSegments() {
		return mSegments;
	}

	public File getFile() {
		return mFile;
	}

	@SuppressWarnings("resource")
	public void parseGCDFile() {
		LittleEndianDataInputStream led_in = null;
		try {
			gcd_remote_prj_types.remote_info_type remote_info;

			gcd_remote.gcd_pwrp();
			
			// Look up the remote information for the part number; null if none was found.
			remote_info = gcd_remote.GCD_remote_get_hndl_at_idx(PART_NUMBER, 0, mFile);
			if (remote_info != null)
			{
				int section_num = 0;
				int data_size = 0;
				int data_start_loc;

				mRegion = (byte)remote_info.target_region;
				
				data_start_loc = remote_info.external_start_offset;
				data_size = remote_info.external_start_data_left;

				// The stream opens the file given by the lookup result and skips to the first data
				// run.
				led_in = new LittleEndianDataInputStream(new FileInputStream(remote_info.gcd_access));
				led_in.skip(data_start_loc);

				// Caps the list at 255 segments.
				while(section_num < 255)
				{
					// The segment is recorded before the two 16-bit header fields after it are
					// read.
					Segment segment = new Segment(data_start_loc, data_size);
					mSegments.add(segment);

					data_start_loc += data_size;

					led_in.skip(data_size);

					// Read the next section of data pointed to by the next remote pointer;
					// 1025 marks a following section
					if(1025 != led_in.readUnsignedShort())
					{
						break;
					}
					data_size = led_in.readUnsignedShort();
					// Steps past the two 16-bit header fields just read. Example: a run at 100 of
					// length 50 ends at 150, and the next run starts at 154.
					data_start_loc += 4;
					++section_num;
				}
			}
		} catch (Exception e) {
			// Parse errors are only printed, and any segments collected before the error are kept.
			e.printStackTrace();
		} finally {
			if(led_in != null){
				try {
					led_in.close();
				} catch(Exception e){
				}
			}
		}
	}
}
