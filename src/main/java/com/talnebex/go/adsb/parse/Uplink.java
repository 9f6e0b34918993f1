/*
 * Decodes one uplink message, entirely inside the byte-array constructor, into public lists of
 * text records and maps of Block objects that callers read afterwards. After three leading bytes,
 * an 8-byte header yields the station position as a Tower; the rest is walked as a chain of
 * frames, each made of a 9-bit length prefix, a 4-byte header carrying an 11-bit type, and a body.
 * Types 8 and 413 turn the body from 6-bit DLAC codes into text, split it into records and file
 * each record under its first matching keyword. Types 63 and 64 decode block headers into the
 * regus_ and conus_ maps respectively, and every other type is skipped.
 */
package com.talnebex.go.adsb.parse;

import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.tables.PIREP;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Construct a Uplink that is parsed from raw bytes
 */
public class Uplink {

	/**
	 * Text lists filled only by the byte constructor. Each entry is the slice of a decoded record
	 * that starts at its keyword, passed through format so [rs] markers become CRLF. Entries are
	 * appended in decode order, and a record repeated in the message is added twice.
	 */
	public ArrayList<String> metar_list = new ArrayList<>();
    public ArrayList<String> speci_list = new ArrayList<>();
	public ArrayList<String> taf_list = new ArrayList<>();
    public ArrayList<String> notam_list = new ArrayList<>();
	public ArrayList<String> winds_list = new ArrayList<>();
	public ArrayList<String> sua_list = new ArrayList<>();
	/**
	 * Holds PIREP objects built from the raw record slice; format is not applied to them. For type
	 * 413 text, only PIREPs whose getStationId() is non-null are added, while type 8 adds every
	 * one.
	 */
	public ArrayList<PIREP> pirep_list = new ArrayList<>();
    public ArrayList<String> airmet_list = new ArrayList<>();
    public ArrayList<String> sigmet_list = new ArrayList<>();
    /**
     * Gets at most one entry per Uplink: the header position, and only when Tower.IsValid accepts
     * it.
     */
    public ArrayList<Tower> tower_list = new ArrayList<>();

    /**
     * Block maps keyed by the 20-bit block id from the block header; type 64 fills the conus_ pair
     * and type 63 the regus_ pair. The filled maps hold 128-bin run-length-decoded blocks, and the
     * empty maps hold Blocks made without bin data. Because put replaces any earlier entry, a
     * repeated id keeps only the last Block stored for it.
     */
    public HashMap<Integer, Block> conus_filled_blocks = new HashMap<>();
    public HashMap<Integer, Block> conus_empty_blocks = new HashMap<>();
    public HashMap<Integer, Block> regus_filled_blocks = new HashMap<>();
    public HashMap<Integer, Block> regus_empty_blocks = new HashMap<>();
    /**
     * One unit of the 23-bit position magnitude, for example 0x200000 units times this value gives
     * exactly 45.0 degrees.
     */
    private final double RESOLUTION_DEG = 2.1457672119140625e-05;  // 180 / 2^23 degrees

	/**
	 * Leaves every list and map empty; nothing is decoded.
	 */
	public Uplink() {}

    /**
     * Does all decoding as a side effect of construction, so results are only available through
     * the public fields afterwards. The message must hold at least 11 bytes (3 leading plus the
     * 8-byte header), or the array copies and indexing below throw. isUat only changes which two
     * header bytes hold each frame's type. Instance field initializers, DLAC included, run before
     * this body, so the table is ready when the text branches use it.
     */
    public Uplink(byte[] message, boolean isUat) {
        super();

	    byte[] appDataHeader = new byte[3];
	    appDataHeader[0] = message[0];
        appDataHeader[1] = message[1];
	    appDataHeader[2] = message[2];

        // All later offsets count from message[3], after the three leading bytes.
        byte adj_message[] = new byte[message.length-3];
        System.arraycopy(message, 3, adj_message, 0, adj_message.length);

        // Masking with 0xFF turns a signed byte such as -1 into 255, so the shifts below compose
        // fields without sign bits spreading into the upper bits.
        int[] head = new int[8]; // Header - byte[0-7]
        head[0] = (int)adj_message[0] & 0xFF;
        head[1] = (int)adj_message[1] & 0xFF;
        head[2] = (int)adj_message[2] & 0xFF;
        head[3] = (int)adj_message[3] & 0xFF;
        head[4] = (int)adj_message[4] & 0xFF;
        head[5] = (int)adj_message[5] & 0xFF;
        head[6] = (int)adj_message[6] & 0xFF;
        head[7] = (int)adj_message[7] & 0xFF;

        // Bytes [0,1,2] (bytes 1,2,3) - contain the Latitude information
        int lat = (head[0] << 0x10 | head[1] << 0x08 | head[2] & 0xFE) >> 1;
        // The latitude field is 23 bits: bytes 0 and 1 plus the top seven bits of byte 2, shifted
        // down by one. Example: head bytes 0x40, 0x00, 0x00 give 0x400000 >> 1 = 0x200000, which
        // scales to 45.0 degrees.
        double lat_deg = lat * RESOLUTION_DEG;
        if ((lat & (1<<23)) != 0) {
            lat_deg *= -1.0;
        }

        // Bytes [3,4,5] plus the LSB of byte [2] - contain the Longitude information
        int lon = (((head[3] << 0x10 | head[4] << 0x08 | head[5] & 0xFE) >> 1));
        // The low bit of head[2], dropped from the latitude, becomes bit 23 of lon, so lon is a
        // 24-bit field whose top bit is that spare bit.
        if ((head[2] & 0x01) != 0) {
            lon |= (1<<23);
        }
        // Only the 23 low bits are scaled to a magnitude here; bit 23 chooses the sign in the next
        // step.
        double lon_deg = (lon & ((1<<23)-1)) * RESOLUTION_DEG; // 0x7FFFFF (23 bits)
        if ((lon & (1<<23)) != 0) {     // negative longitude
            // This matches reading the 24 bits as two's complement in units of RESOLUTION_DEG.
            // Example: bit 23 set with low bits 0x600000 gives lon_deg 135.0, which becomes -(180
            // - 135) = -45.0.
            lon_deg = ((180.0) - lon_deg) * -1.0;
        }

        // A position rejected by IsValid is not stored, but decoding of the frames still
        // continues.
        Tower twr = new Tower(lat_deg, lon_deg);
        if (twr.IsValid())
            tower_list.add(twr);

        int tower_altidude = head[5] & 0x01;
        int utc = head[6] & 0x80;
        int app_data_valid = head[6] & 0x20;
        int time_msb = head[6];
        int time_lsb = head[7];

        // adj_message2 holds everything after the 8 header bytes, and x is the offset of the next
        // frame: two length bytes followed by payload_len bytes.
        byte[] adj_message2 = new byte[adj_message.length-8];
        System.arraycopy(adj_message, 8, adj_message2, 0, adj_message2.length);
        int x = 0;
        boolean exitWhile = false;
        // exitWhile is set only when a single byte is left, since one byte cannot hold the
        // two-byte length prefix.
        while (x < adj_message2.length && !exitWhile) {
            if ((x+1) == adj_message2.length) {
                exitWhile = true;
                continue;
            }
            // The length is 9 bits: all of the first byte shifted left once, plus the top bit of
            // the second. Example: bytes 0x12, 0x80 give 0x24 | 1 = 37 payload bytes, so the frame
            // spans 39 bytes.
            int payload_len = ((adj_message2[x] & 0xFF) << 1) | ((adj_message2[x+1] & 0x80) >>7);

            // A zero length ends the whole walk; bytes after it are never read.
            if (payload_len == 0)   // no More payload
                break;

            // Stops when exactly three bytes remain from x onward, before this frame is sized.
            if ((adj_message2.length-(x+1)) == 2)   // no more data for segment
                break;

            // Add 2 bytes for the APDU Header
            byte[] pl = new byte[payload_len+2];

            // pl_data excludes the two length bytes; every branch uses its first 4 bytes as the
            // frame header and the bytes after them as the body.
            byte[] pl_data = new byte[payload_len];
            byte[] payload_header = new byte[4];

            // A frame is read only when the array holds more bytes than x plus the frame size, so
            // a frame ending exactly on the last byte is not read and ends the walk. Example: with
            // 41 bytes, x = 0 and a 39-byte frame, 41 <= 39 is false and the frame is read; with
            // 39 bytes the walk stops and a line is printed to standard output.
            if (adj_message2.length <= (pl.length + x)) {   // no more data for segment
                System.out.println("stoping: " + adj_message2.length + " <= " + (x + pl.length));
                break;
            }

            System.arraycopy(adj_message2, x, pl, 0, pl.length);

            // SKIP the first 2 BYTES (16 bits) -> move pointer after header + prev len
            System.arraycopy(pl, 2, pl_data, 0, pl_data.length);

            // A payload under 4 bytes cannot supply the header, so the walk ends here instead of
            // skipping just this frame.
            if (payload_header.length <= pl_data.length) {
                System.arraycopy(pl_data, 0, payload_header, 0, payload_header.length);
            } else {
                break;
            }

            // x moves past the whole frame before the body is decoded, so the next pass starts at
            // the next length prefix whatever the branches below do.
            x += pl.length ;

            byte payload_header_byte1 = payload_header[0];
            byte payload_header_byte2 = payload_header[0];
            byte payload_header_byte3 = payload_header[0];

            // APDU type: 5 bits of one header byte followed by 6 bits of the next
            int apdu_type = 0;
            // With isUat false the type comes from header bytes 0 and 1, with isUat true from
            // bytes 2 and 3; in both cases the body still starts after the fourth header byte.
            if (!isUat) {
                byte msb = payload_header[0];
                byte lsb = payload_header[1];
                // The result is 11 bits: the low 5 bits of msb, then the top 6 bits of lsb.
                // Examples: msb 0x00 and lsb 0x20 give 8; msb 0x01 and lsb 0x00 give 64; msb 0x06
                // and lsb 0x74 give 384 + 29 = 413. A type matching none of the branches below
                // leaves the frame without any effect.
                apdu_type = (msb & 0x1F) << 6 | (lsb & 0xFC) >> 2;   // Shift-left 6, right-shift 2 and OR with second byte
            } else {
                byte msb = payload_header[2];
                byte lsb = payload_header[3];
                apdu_type = (msb & 0x1F) << 6 | (lsb & 0xFC) >> 2;   // Shift-left 6, right-shift 2 and OR with second byte
            }

            int apdu_format = ((int)payload_header[1] & 0x2) >> 1;
            byte format_msb = payload_header[1];
            byte format_lsb = payload_header[2];

            // When payload_len is exactly 4 the body is empty, txt_obj stays empty and no records
            // are produced.
            if (apdu_type == 8) {
                // Text payload follows the 4-byte APDU header
                byte[] fis_text_payload = new byte[pl_data.length-payload_header.length];
                System.arraycopy(pl_data, payload_header.length, fis_text_payload, 0, fis_text_payload.length);

                // Decode each 3-byte group into four 6-bit DLAC characters
                String txt_obj = "";
                boolean has_ext = false;
                // Every 3 bytes (24 bits) carry four 6-bit codes; a trailing 1 or 2 bytes that
                // cannot fill a group are skipped by the continue below.
                for (int i = 0; i < fis_text_payload.length; i += 3) {
                    if ((i+2) >= fis_text_payload.length)
                        continue;

                    // The group is shifted left by 8 so the four codes sit in bits 31 to 8,
                    // matching the masks that follow.
                    long val = ((long) (fis_text_payload[i] & 0xFF) << 24) |
                            ((long) (fis_text_payload[i+1] & 0xFF) << 16) |
                            ((long) (fis_text_payload[i+2] & 0xFF) << 8);

                    int[] s = new int[4];
                    // 0xFC000000 is a negative int and sign-extends when widened to long, but val
                    // never has bits above 31, so the mask still isolates bits 31 to 26 and each
                    // code lands in 0 to 63, always a valid DLAC index.
                    s[0] = (int)((val & 0xFC000000) >> 26);
                    s[1] = (int)((val & 0x03F00000) >> 20);
                    s[2] = (int)((val & 0x000FC000) >> 14);
                    s[3] = (int)((val & 0x00003F00) >> 8);

                    boolean exit_1 = false, exit_2 = false, exit_3 = false;
                    // Code 0x1C (DLAC[28]) starts a run of spaces: the code after it is the count
                    // and is not emitted as a character. Example: codes 1, 28, 3, 2 (bytes 0x05,
                    // 0xC0, 0xC2) give "A", three spaces, then "B", because exit_2 keeps the count
                    // 3 from being appended.
                    if (s[0] == 0x1C) {
                        // Number of spaces contained in the next 6 bit integer n
                        for (int k = 1; k <= s[1]; k++) {
                            txt_obj += " ";
                        }
                        exit_1 = true;
                    } else {
                        // has_ext is true when the previous group ended with the space marker and
                        // took its count from this group's first code, so that code is not
                        // appended again as a character.
                        if (!has_ext)
                            txt_obj += DLAC[s[0]];
                    }

                    if (s[1] == 0x1C) {
                        // Number of spaces contained in the next 6 bit integer n
                        for (int k = 1; k <= s[2]; k++) {
                            txt_obj += " ";
                        }
                        exit_2 = true;
                    } else {
                        // Append normally
                        if (!exit_1)
                            txt_obj += DLAC[s[1]];
                    }

                    if (s[2] == 0x1C) {
                        // Number of spaces contained in the next 6 bit integer n
                        for (int k = 1; k <= s[3]; k++) {
                            txt_obj += " ";
                        }
                        exit_3 = true;
                    } else {
                        // Append normally
                        if (!exit_2)
                            txt_obj += DLAC[s[2]];
                    }

                    // When the marker is the last code of a group, its count is the top 6 bits of
                    // the next group's first byte; if no next byte exists, control falls through
                    // and DLAC[28] is appended as the literal text "[tab]".
                    if (s[3] == 0x1C) {
                        // The space count sits in the top 6 bits of the next group's first byte
                        if ((i+3) < fis_text_payload.length) {
                            long s4_line = (long)(fis_text_payload[i+3] & 0xFF) << 24;
                            s4_line = s4_line & (long)(0xFC000000);
                            s4_line = s4_line >> 26;

                            // Number of spaces contained in the next 6 bit integer n
                            for (int k = 1; k <= s4_line; k++) {
                                txt_obj += " ";
                            }
                            has_ext = true;
                            // continue skips the final append and the has_ext reset, so the next
                            // group starts with has_ext still true.
                            continue;
                        }
                    }

                    // Append normally
                    if (!exit_3)
                        txt_obj += DLAC[s[3]];

                    // The reset means only the first code of the single group that follows a
                    // carried count is suppressed.
                    if (has_ext)
                        has_ext = false;
                }

                // Decoded text of 10 characters or fewer produces no records at all.
                if (txt_obj.length() > 10) {
                    // Records are separated by "[rs]" followed by "_" (DLAC code 30 then code 27
                    // or 0); in Java regex the escaped underscore is a literal.
                    String[] splt_ary = txt_obj.split("\\[rs\\]\\_");

                    // end_txt is "[rs]~" (DLAC[30] then DLAC[29]). It ends METAR, SPECI, TAF,
                    // TAF.AMD, PIREP and WINDS records at its first occurrence after the keyword,
                    // while NOTAM, AIRMET, SIGMET and SUA records keep the rest of the record.
                    String end_txt = "" + DLAC[30] + DLAC[30 - 1];   // NOTE: Use 30th item & 1 before it

                    // Keywords are tested in a fixed order and the first match wins through
                    // continue, so a record containing both "METAR " and "TAF " goes only to
                    // metar_list. Text before the keyword is discarded, and a record with no
                    // keyword is dropped.
                    for(String line : splt_ary) {
                        if (line.contains("NOTAM ")) {
                            // notam
                            notam_list.add(format(line.substring(line.indexOf("NOTAM "))));
                            continue;
                        }
                        if (line.contains("NOTAM-FDC")) {
                            // notam type 'FDC'
                            notam_list.add(format(line.substring(line.indexOf("NOTAM-FDC"))));
                            continue;
                        }
                        if (line.contains("NOTAM-D")) {
                            // notam type 'D'
                            notam_list.add(format(line.substring(line.indexOf("NOTAM-D"))));
                            continue;
                        }
                        // Example: the record "X METAR ABC[rs]~Z" yields "METAR ABC", because the
                        // cut starts at the keyword and stops before the end marker found after
                        // it.
                        if (line.contains("METAR ")) {
                            // METAR data
                            if (line.indexOf(end_txt, line.indexOf("METAR ")) != -1)
                                metar_list.add(format(line.substring(line.indexOf("METAR "), line.indexOf(end_txt, line.indexOf("METAR ")))));
                            else
                                metar_list.add(format(line.substring(line.indexOf("METAR "))));
                            continue;
                        }
                        if (line.contains("SPECI ")) {
                            // SPECI data
                            if (line.indexOf(end_txt, line.indexOf("SPECI ")) != -1)
                                speci_list.add(format(line.substring(line.indexOf("SPECI "), line.indexOf(end_txt, line.indexOf("SPECI ")))));
                            else
                                speci_list.add(format(line.substring(line.indexOf("SPECI "))));
                            continue;
                        }
                        if (line.contains("TAF ")) {
                            // TAF data
                            if (line.indexOf(end_txt, line.indexOf("TAF ")) != -1)
                                taf_list.add(format(line.substring(line.indexOf("TAF "), line.indexOf(end_txt, line.indexOf("TAF ")))));
                            else
                                taf_list.add(format(line.substring(line.indexOf("TAF "))));
                            continue;
                        }
                        if (line.contains("TAF.AMD")) {
                            // TAF.AMD data
                            if (line.indexOf(end_txt, line.indexOf("TAF.AMD")) != -1)
                                taf_list.add(format(line.substring(line.indexOf("TAF.AMD"), line.indexOf(end_txt, line.indexOf("TAF.AMD")))));
                            else
                                taf_list.add(format(line.substring(line.indexOf("TAF.AMD"))));
                            continue;
                        }
                        if (line.contains("PIREP ")) {
                            // PIREP data
                            if (line.indexOf(end_txt, line.indexOf("PIREP ")) != -1) {
                                // The PIREP constructor gets the raw slice, with any remaining
                                // [rs] markers left unconverted.
                                PIREP pirep = new PIREP(line.substring(line.indexOf("PIREP "), line.indexOf(end_txt, line.indexOf("PIREP "))));
                                pirep_list.add(pirep);
                            } else {
                                PIREP pirep = new PIREP(line.substring(line.indexOf("PIREP ")));
                                pirep_list.add(pirep);
                            }
                            continue;
                        }
                        if (line.contains("AIRMET ")) {
                            // AIRMET data
                            airmet_list.add(format(line.substring(line.indexOf("AIRMET "))));
                            continue;
                        }
                        if (line.contains("SIGMET ")) {
                            // SIGMET data
                            sigmet_list.add(format(line.substring(line.indexOf("SIGMET "))));
                            continue;
                        }
                        if (line.contains("WINDS ")) {
                            // WINDS data
                            if (line.indexOf(end_txt, line.indexOf("WINDS ")) != -1)
                                winds_list.add(format(line.substring(line.indexOf("WINDS "), line.indexOf(end_txt, line.indexOf("WINDS ")))));
                            else
                                winds_list.add(format(line.substring(line.indexOf("WINDS "))));
                            continue;
                        }
                        if (line.contains("SUA ")) {
                            // SUA data
                            sua_list.add(format(line.substring(line.indexOf("SUA "))));
                            continue;
                        }
                    }
                }
            } else if (apdu_type == 0x3F && (pl_data.length - payload_header.length) >= 3) { // apdu_type == 63

                // This branch needs at least 3 body bytes for the block header; shorter type 63
                // bodies are skipped.
                byte[] nexrad_payload = new byte[pl_data.length-payload_header.length];
                System.arraycopy(pl_data, payload_header.length, nexrad_payload, 0, nexrad_payload.length);

                // The first block-header byte packs flags: bit 7 chooses run-length bins or the
                // empty-block bitmap, bit 6 marks the extended form, bits 5 and 4 give scale.
                // Example: bytes 0x81, 0x23, 0x45 give is_repeat 1, is_extended 0, scale 0 and rid
                // 0x12345.
                int is_repeat = (nexrad_payload[0] & 0x80) >> 7;
                int is_extended = (nexrad_payload[0] & 0x40) >> 6;
                long scale = (nexrad_payload[0] & 0x30) >> 4;
                // Block id: low nibble of byte 0 plus bytes 1 and 2
                long rid = ((((long)(nexrad_payload[0] & 0xF)) << 8) | nexrad_payload[1] & 0xFF);
                // rid is 20 bits, the low nibble of byte 0 followed by bytes 1 and 2, so it lies
                // in 0 to 0xFFFFF and fits an int.
                rid = ((rid << 8) | (nexrad_payload[2] & 0xFF));

                byte[] tmp_payload = new byte[nexrad_payload.length-3];
                // The source offset works out to 3, so tmp_payload is the body after the block
                // header; it can be empty.
                System.arraycopy(nexrad_payload, (nexrad_payload.length-(nexrad_payload.length-3)), tmp_payload, 0, tmp_payload.length);

                // NOT Extended version
                if (is_extended == 0x00) {
                    // Only the non-extended form is decoded; a block with bit 6 set adds nothing
                    // to any map.
                    if (is_repeat == 0x01) {
                        // Run-length encoded block of 128 bins
                        int pos = 0;
                        byte[] ary = new byte[128];
                        byte rnidRun = 0; // Length of the current run
                        // Each byte is one run: the top 5 bits plus one give a length of 1 to 32,
                        // the low 3 bits a bin value of 0 to 7. Example: 0xFA gives 32 bins of
                        // value 2, so four such bytes fill all 128 bins.
                        for (int i = 0; i < tmp_payload.length; i++ ) {
                            rnidRun = (byte)((tmp_payload[i] & 0xF8) >> 3);
                            rnidRun++;
                            int aryByte = tmp_payload[i] & 0x07;
                            for (int j = 0; j < rnidRun; j++ ) {
                                // Bins past 128 are dropped, so extra runs cannot write beyond the
                                // array.
                                if (pos < ary.length) {
                                    ary[pos] = (byte)aryByte;
                                    pos++;
                                } else {
                                    continue;
                                }
                            }
                            // A block is stored only once exactly 128 bins are filled; shorter
                            // data stores nothing. The check runs after every byte, so each
                            // further byte puts the same block again under the same id.
                            if (pos == ary.length) {
                                // All bins filled
                                regus_filled_blocks.put((int)rid, new Block((int)rid, is_extended, (int)scale, ary));
                            }
                        }
                    } else if (is_repeat == 0x00 && tmp_payload.length >= 1) {
                        // Empty Blocks (No weather)
                        // High nibble: bitmap of the next four blocks, low nibble: length of the following bitmap
                        int sb_bits = (tmp_payload[0] & 0xF0) >> 4;
                        int sb_len = tmp_payload[0] & 0x0F;

                        // With a zero high nibble nothing is stored, not even rid itself, and the
                        // sb_len bitmap is not read; a repeat-0 block with an empty tmp_payload
                        // also stores nothing.
                        if (sb_bits != 0) {
                            regus_empty_blocks.put((int) rid, new Block((int) rid, is_extended, (int) scale));

                            // Bits 0 to 3 of the high nibble mark rid+1 to rid+4. Example: sb_bits
                            // 0x5 stores rid, rid+1 and rid+3.
                            if ((sb_bits & 0x1) != 0) {
                                regus_empty_blocks.put((int) rid + 1, new Block((int) rid + 1, is_extended, (int) scale));
                            }
                            if ((sb_bits & 0x2) != 0) {
                                regus_empty_blocks.put((int) rid + 2, new Block((int) rid + 2, is_extended, (int) scale));
                            }
                            if ((sb_bits & 0x4) != 0) {
                                regus_empty_blocks.put((int) rid + 3, new Block((int) rid + 3, is_extended, (int) scale));
                            }
                            if ((sb_bits & 0x8) != 0) {
                                regus_empty_blocks.put((int) rid + 4, new Block((int) rid + 4, is_extended, (int) scale));
                            }

                            // In this branch the loop covers every byte after the first up to the
                            // end of tmp_payload; sb_len only decides whether the loop runs.
                            if (sb_len != 0) {
                                // rid_mapping starts at 4, the last offset used by the nibble.
                                // Each bit advances it by 1, or by 3 when the next value would be
                                // a multiple of 8. From 4, the first bitmap byte uses offsets 5,
                                // 6, 7, 10, 11, 12, 13, 14 and the second byte 15, 18, 19, 20, 21,
                                // 22, 23, 26.
                                int rid_mapping = 4;
                                for (int j = 1; j < tmp_payload.length; j++) {
                                    int ary_byte = (int)tmp_payload[j] & 0xFF;

                                    // Every byte except the last uses rid + rid_mapping; the last
                                    // byte adds a per-bit correction running from -3 up to +4.
                                    if (j != (tmp_payload.length - 1)) {

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            // Byte boundary -> need to account for this
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            // normal
                                            rid_mapping++;
                                        }
                                        // Bit 0 of each byte is tested first, so the lowest bit
                                        // maps to the lowest offset of that byte.
                                        int actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x01) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x02) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x04) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x08) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x10) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x20) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x40) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        actual_rid = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x80) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                    } else {
                                        // Last byte of the bitmap
                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        // Example: with a one-byte bitmap rid_mapping goes 4 to 5,
                                        // so bit 0 maps to rid - 3 + 5 = rid+2, and bit 1 then
                                        // maps to rid - 2 + 6 = rid+4.
                                        int actual_rid = ((int)rid - 3) + rid_mapping;

                                        if ((ary_byte & 0x01) != 0) {
                                            regus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        int actual_rid2 = ((int)rid - 2) + rid_mapping;

                                        if ((ary_byte & 0x02) != 0) {
                                            regus_empty_blocks.put(actual_rid2, new Block(actual_rid2, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        int actual_rid3 = ((int)rid - 1) + rid_mapping;

                                        if ((ary_byte & 0x04) != 0) {
                                            regus_empty_blocks.put(actual_rid3, new Block(actual_rid3, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        int actual_rid4 = ((int)rid) + rid_mapping;

                                        if ((ary_byte & 0x08) != 0) {
                                            regus_empty_blocks.put(actual_rid4, new Block(actual_rid4, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        int actual_rid5 = ((int)rid + 1) + rid_mapping;

                                        if ((ary_byte & 0x10) != 0) {
                                            regus_empty_blocks.put(actual_rid5, new Block(actual_rid5, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        int actual_rid6 = ((int)rid + 2) + rid_mapping;

                                        if ((ary_byte & 0x20) != 0) {
                                            regus_empty_blocks.put(actual_rid6, new Block(actual_rid6, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        int actual_rid7 = ((int)rid + 3) + rid_mapping;

                                        if ((ary_byte & 0x40) != 0) {
                                            regus_empty_blocks.put(actual_rid7, new Block(actual_rid7, is_extended, (int) scale));
                                        }

                                        if (((rid_mapping + 1) % 8) == 0) {
                                            rid_mapping = rid_mapping + 3;
                                        } else {
                                            rid_mapping++;
                                        }
                                        int actual_rid8 = ((int)rid + 4) + rid_mapping;

                                        if ((ary_byte & 0x80) != 0) {
                                            regus_empty_blocks.put(actual_rid8, new Block(actual_rid8, is_extended, (int) scale));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (apdu_type == 0x40) { // apdu_type == 64
                // Type 64 uses the same block layout as type 63 but fills the conus_ maps; the
                // array is sized before the length check, so a body under 3 bytes is allocated and
                // then skipped.
                byte[] nexrad_payload = new byte[pl_data.length - payload_header.length];
                if (nexrad_payload.length >= 3) {
                    System.arraycopy(pl_data, payload_header.length, nexrad_payload, 0, nexrad_payload.length);

                    int is_repeat = (nexrad_payload[0] & 0x80) >> 7;
                    int is_extended = (nexrad_payload[0] & 0x40) >> 6;
                    long scale = (nexrad_payload[0] & 0x30) >> 4;
                    // Block id: low nibble of byte 0 plus bytes 1 and 2
                    long rid = ((((long) (nexrad_payload[0] & 0xF)) << 8) | nexrad_payload[1] & 0xFF);
                    rid = ((rid << 8) | (nexrad_payload[2] & 0xFF));

                    byte[] tmp_payload = new byte[nexrad_payload.length - 3];
                    // As in the type 63 branch, the offset works out to 3 and tmp_payload is the
                    // body after the block header.
                    System.arraycopy(nexrad_payload, (nexrad_payload.length - (nexrad_payload.length - 3)), tmp_payload, 0, tmp_payload.length);

                    // NOT Extended version
                    if (is_extended == 0x00) {
                        if (is_repeat == 0x01) {
                            // Run-length encoded block of 128 bins
                            int pos = 0;
                            byte[] ary = new byte[128];
                            byte rnidRun = 0; // Length of the current run
                            // Same run-length rule as for type 63: top 5 bits plus one repeats of
                            // the low 3-bit value, capped at 128 bins.
                            for (int i = 0; i < tmp_payload.length; i++) {
                                rnidRun = (byte) ((tmp_payload[i] & 0xF8) >> 3);
                                rnidRun++;
                                int aryByte = tmp_payload[i] & 0x07;
                                for (int j = 0; j < rnidRun; j++) {
                                    if (pos < ary.length) {
                                        ary[pos] = (byte) aryByte;
                                        pos++;
                                    } else {
                                        continue;
                                    }
                                }
                                // Stored only when all 128 bins are filled, and put again for each
                                // byte read after that.
                                if (pos == ary.length) {
                                    // All bins filled
                                    conus_filled_blocks.put((int) rid, new Block((int) rid, is_extended, (int) scale, ary));
                                }
                            }
                        } else if (is_repeat == 0x00 && tmp_payload.length >= 1) {
                            // Empty Blocks (No weather)
                            // High nibble: bitmap of the next four blocks, low nibble: length of the following bitmap
                            int sb_bits = (tmp_payload[0] & 0xF0) >> 4;
                            int sb_len = tmp_payload[0] & 0x0F;

                            // Same nibble rule as type 63: a zero high nibble stores nothing and
                            // skips the bitmap.
                            if (sb_bits != 0) {
                                conus_empty_blocks.put((int) rid, new Block((int) rid, is_extended, (int) scale));

                                if ((sb_bits & 0x1) != 0) {
                                    conus_empty_blocks.put((int) rid + 1, new Block((int) rid + 1, is_extended, (int) scale));
                                }
                                if ((sb_bits & 0x2) != 0) {
                                    conus_empty_blocks.put((int) rid + 2, new Block((int) rid + 2, is_extended, (int) scale));
                                }
                                if ((sb_bits & 0x4) != 0) {
                                    conus_empty_blocks.put((int) rid + 3, new Block((int) rid + 3, is_extended, (int) scale));
                                }
                                if ((sb_bits & 0x8) != 0) {
                                    conus_empty_blocks.put((int) rid + 4, new Block((int) rid + 4, is_extended, (int) scale));
                                }

                                if (sb_len != 0) {
                                    int rid_mapping = 4;
                                    // Here the bitmap is bounded by sb_len and the loop stops
                                    // early if tmp_payload is shorter, so bytes past sb_len are
                                    // ignored. Example: sb_len 2 with 5 bytes after the nibble
                                    // byte reads only j = 1 and j = 2.
                                    for (int j = 1; j <= sb_len; j++) {
                                        // The bitmap is shorter than announced
                                        if (tmp_payload.length <= j)
                                            break;

                                        int ary_byte = (int) tmp_payload[j] & 0xFF;

                                        // The last bitmap byte is the sb_len-th byte, not the last
                                        // byte of the payload, and it gets the -3 to +4
                                        // correction.
                                        if (j != sb_len) {

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                // Byte boundary -> need to account for this
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                // normal
                                                rid_mapping++;
                                            }
                                            // Offsets advance exactly as in the type 63 bitmap: 5,
                                            // 6, 7, 10, 11, 12, 13, 14 for the first byte.
                                            int actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x01) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x02) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x04) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x08) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x10) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x20) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x40) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            actual_rid = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x80) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                        } else {
                                            // Last byte of the bitmap
                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            // Example: with sb_len 1, bit 0 maps to rid - 3 + 5 =
                                            // rid+2 and bit 1 to rid - 2 + 6 = rid+4.
                                            int actual_rid = ((int) rid - 3) + rid_mapping;

                                            if ((ary_byte & 0x01) != 0) {
                                                conus_empty_blocks.put(actual_rid, new Block(actual_rid, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            int actual_rid2 = ((int) rid - 2) + rid_mapping;

                                            if ((ary_byte & 0x02) != 0) {
                                                conus_empty_blocks.put(actual_rid2, new Block(actual_rid2, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            int actual_rid3 = ((int) rid - 1) + rid_mapping;

                                            if ((ary_byte & 0x04) != 0) {
                                                conus_empty_blocks.put(actual_rid3, new Block(actual_rid3, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            int actual_rid4 = ((int) rid) + rid_mapping;

                                            if ((ary_byte & 0x08) != 0) {
                                                conus_empty_blocks.put(actual_rid4, new Block(actual_rid4, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            int actual_rid5 = ((int) rid + 1) + rid_mapping;

                                            if ((ary_byte & 0x10) != 0) {
                                                conus_empty_blocks.put(actual_rid5, new Block(actual_rid5, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            int actual_rid6 = ((int) rid + 2) + rid_mapping;

                                            if ((ary_byte & 0x20) != 0) {
                                                conus_empty_blocks.put(actual_rid6, new Block(actual_rid6, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            int actual_rid7 = ((int) rid + 3) + rid_mapping;

                                            if ((ary_byte & 0x40) != 0) {
                                                conus_empty_blocks.put(actual_rid7, new Block(actual_rid7, is_extended, (int) scale));
                                            }

                                            if (((rid_mapping + 1) % 8) == 0) {
                                                rid_mapping = rid_mapping + 3;
                                            } else {
                                                rid_mapping++;
                                            }
                                            int actual_rid8 = ((int) rid + 4) + rid_mapping;

                                            if ((ary_byte & 0x80) != 0) {
                                                conus_empty_blocks.put(actual_rid8, new Block(actual_rid8, is_extended, (int) scale));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (apdu_type == 0x19D) {    // apdu_type == 413
                // Text payload follows the 4-byte APDU header
                byte[] fis_text_payload = new byte[pl_data.length-payload_header.length];
                // Type 413 text is decoded exactly as type 8, but its record separator and end
                // marker are swapped.
                System.arraycopy(pl_data, payload_header.length, fis_text_payload, 0, fis_text_payload.length);

                // Decode each 3-byte group into four 6-bit DLAC characters
                String txt_obj = "";
                boolean has_ext = false;
                for (int i = 0; i < fis_text_payload.length; i += 3) {
                    if ((i+2) >= fis_text_payload.length)
                        continue;

                    long val = ((long) (fis_text_payload[i] & 0xFF) << 24) |
                            ((long) (fis_text_payload[i+1] & 0xFF) << 16) |
                            ((long) (fis_text_payload[i+2] & 0xFF) << 8);

                    int[] s = new int[4];
                    s[0] = (int)((val & 0xFC000000) >> 26);
                    s[1] = (int)((val & 0x03F00000) >> 20);
                    s[2] = (int)((val & 0x000FC000) >> 14);
                    s[3] = (int)((val & 0x00003F00) >> 8);

                    boolean exit_1 = false, exit_2 = false, exit_3 = false;
                    if (s[0] == 0x1C) {
                        // Number of spaces contained in the next 6 bit integer n
                        for (int k = 1; k <= s[1]; k++) {
                            txt_obj += " ";
                        }
                        exit_1 = true;
                    } else {
                        if (!has_ext)
                            txt_obj += DLAC[s[0]];
                    }

                    if (s[1] == 0x1C) {
                        // Number of spaces contained in the next 6 bit integer n
                        for (int k = 1; k <= s[2]; k++) {
                            txt_obj += " ";
                        }
                        exit_2 = true;
                    } else {
                        // Append normally
                        if (!exit_1)
                            txt_obj += DLAC[s[1]];
                    }

                    if (s[2] == 0x1C) {
                        // Number of spaces contained in the next 6 bit integer n
                        for (int k = 1; k <= s[3]; k++) {
                            txt_obj += " ";
                        }
                        exit_3 = true;
                    } else {
                        // Append normally
                        if (!exit_2)
                            txt_obj += DLAC[s[2]];
                    }

                    if (s[3] == 0x1C) {
                        // The space count sits in the top 6 bits of the next group's first byte
                        if ((i+3) < fis_text_payload.length) {
                            long s4_line = (long)(fis_text_payload[i+3] & 0xFF) << 24;
                            s4_line = s4_line & (long)(0xFC000000);
                            s4_line = s4_line >> 26;

                            // Number of spaces contained in the next 6 bit integer n
                            for (int k = 1; k <= s4_line; k++) {
                                txt_obj += " ";
                            }
                            has_ext = true;
                            continue;
                        }
                    }

                    // Append normally
                    if (!exit_3)
                        txt_obj += DLAC[s[3]];

                    if (has_ext)
                        has_ext = false;
                }

                // Records are separated by "[rs]" followed by "~" here; the split is made even for
                // short text, whose pieces are then not used.
                String[] splt_ary = txt_obj.split("\\[rs\\]\\~");

                // end_txt is "[rs]_" (DLAC[30] then DLAC[27]), the reverse of the type 8 pair.
                String end_txt = "" + DLAC[30] + DLAC[30-3];   // NOTE: Use 30th item & the 27th

                // Same floor as type 8: 10 characters or fewer yield no records.
                if (txt_obj.length() > 10) {
                    for(String line : splt_ary) {
                        if (line.contains("NOTAM ")) {
                            // notam
                            int in = line.indexOf("NOTAM ");
                            // The end marker is searched from the start of the record, not from
                            // the keyword: found after the keyword, the record is cut there; found
                            // at or before it, the record is dropped; absent, the rest is kept.
                            // Example: "NOTAM X[rs]_Y" yields "NOTAM X". AIRMET, SIGMET and SUA
                            // follow the same rule below.
                            int out = line.indexOf(end_txt);
                            if (out != -1) {
                                if (out > in)
                                    notam_list.add(format(line.substring(in, out)));
                            } else {
                                notam_list.add(format(line.substring(in)));
                            }
                            continue;
                        }
                        if (line.contains("NOTAM-FDC")) {
                            // notam type 'FDC'
                            int in = line.indexOf("NOTAM-FDC");
                            int out = line.indexOf(end_txt);
                            if (out != -1) {
                                if (out > in)
                                    notam_list.add(format(line.substring(in, out)));
                            } else {
                                notam_list.add(format(line.substring(in)));
                            }
                            continue;
                        }
                        if (line.contains("NOTAM-D")) {
                            // notam type 'D'
                            int in = line.indexOf("NOTAM-D");
                            int out = line.indexOf(end_txt);
                            if (out != -1) {
                                if (out > in)
                                    notam_list.add(format(line.substring(in, out)));
                            } else {
                                notam_list.add(format(line.substring(in)));
                            }
                            continue;
                        }
                        // In this branch METAR, SPECI, TAF, TAF.AMD and WINDS records keep
                        // everything from the keyword on; end_txt is not applied to them.
                        if (line.contains("METAR ")) {
                            // METAR data
                            metar_list.add(format(line.substring(line.indexOf("METAR "))));
                            continue;
                        }
                        if (line.contains("SPECI ")) {
                            // SPECI data
                            speci_list.add(format(line.substring(line.indexOf("SPECI "))));
                            continue;
                        }
                        if (line.contains("TAF ")) {
                            // TAF data
                            taf_list.add(format(line.substring(line.indexOf("TAF "))));
                            continue;
                        }
                        if (line.contains("TAF.AMD")) {
                            // TAF.AMD data
                            taf_list.add(format(line.substring(line.indexOf("TAF.AMD"))));
                            continue;
                        }
                        if (line.contains("PIREP ")) {
                            // PIREP data
                            PIREP p = new PIREP(line.substring(line.indexOf("PIREP ")));
                            // Only PIREPs for which getStationId() returns non-null are kept, so
                            // the PIREP parser decides which records survive.
                            if (p.getStationId() != null)
                                pirep_list.add(p);
                            continue;
                        }
                        if (line.contains("AIRMET ")) {
                            // AIRMET data
                            int in = line.indexOf("AIRMET ");
                            // Same cut rule as the NOTAM cases: a marker found at or before the
                            // keyword drops the record.
                            int out = line.indexOf(end_txt);
                            if (out != -1) {
                                if (out > in)
                                    airmet_list.add(format(line.substring(in, out)));
                            } else {
                                airmet_list.add(format(line.substring(in)));
                            }
                            continue;
                        }
                        if (line.contains("SIGMET ")) {
                            // SIGMET data
                            int in = line.indexOf("SIGMET ");
                            int out = line.indexOf(end_txt);
                            if (out != -1) {
                                if (out > in)
                                    sigmet_list.add(format(line.substring(in, out)));
                            } else {
                                sigmet_list.add(format(line.substring(in)));
                            }
                            continue;
                        }
                        if (line.contains("WINDS ")) {
                            // WINDS data
                            winds_list.add(format(line.substring(line.indexOf("WINDS "))));
                            continue;
                        }
                        // Last keyword tested; a record matching none of the keywords adds
                        // nothing.
                        if (line.contains("SUA ")) {
                            // SUA data
                            int in = line.indexOf("SUA ");
                            int out = line.indexOf(end_txt);
                            if (out != -1) {
                                if (out > in)
                                    sua_list.add(format(line.substring(in, out)));
                            } else {
                                sua_list.add(format(line.substring(in)));
                            }
                            continue;
                        }
                    }
                }
            }
        }
    }
    /**
     * Replaces every "[rs]" marker with CRLF and leaves other markers such as "[tab]" untouched.
     * Applied to every text list entry, but never to the slices passed to PIREP.
     */
    String format(String s) {
		return s.replace("[rs]", "\r\n");
	}

    /**
     * Indexed by a 6-bit code, so its 64 entries cover every value 0 to 63. Index 28 ("[tab]")
     * marks a space run, index 30 ("[rs]") separates records, and indices 0 and 27 both map to
     * "_". Although declared after the constructor, it is an instance field initializer and is
     * assigned before the constructor body runs.
     */
    final String[] DLAC = {
            "_", "A",  "B",  "C",  "D", "E",  "F",  "G",  "H",  "I",
            "J", "K",  "L",  "M",  "N", "O",  "P",  "Q",  "R",  "S",
            "T", "U",  "V",  "W",  "X", "Y",  "Z",  "_",  "[tab]",  "~",
            "[rs]", "|",  " ", "!", "\"", "#",  "$",  "%",  "&",  "'",
            "(", ")",  "*", "+",  ",", "-", ".",  "/",  "0",  "1",
            "2", "3",  "4", "5", "6", "7", "8",   "9",  ":",  ";",
            "<", "=", ">", "?"};
}
