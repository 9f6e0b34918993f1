package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.LittleEndianDataInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ParsingUtil {
    /**
     * All of the data in ParsedData is text. It is available as the "raw" text
     * and split into the individual data fields.
     */
    public static class ParsedData {

        public String rawText = "";
        public List<String> data = new ArrayList<>();

        public ParsedData(LittleEndianDataInputStream is, int numBytes) throws IOException {
            List<Byte> bList = new ArrayList<>();
            int byteRead;

            // Reads to end of stream, whatever numBytes says.
            while (( byteRead = is.read()) != -1) {
                bList.add((byte) byteRead);
            }
            byte byteArray[] = new byte[bList.size()];

            for (int i = 0; i < bList.size(); i++) {
                byteArray[i] = bList.get(i);
            }
            // Uses the default charset. trim() also drops NULs at either end, so "A\0B\0" becomes
            // "A\0B" before the split.
            rawText = new String(byteArray).trim();

            // Get the individual data
            String[] dataAr = rawText.split("\\x00");

            for (String s : dataAr)
            {
            }

            // Gives ["A","B"] for that example. The list is fixed-size and cannot be added to.
            data = Arrays.asList(dataAr);

        }


    }

    public static class ParsedHeader {

        public final Date date;
        public final int numElements;

        public ParsedHeader(LittleEndianDataInputStream is) throws IOException {
            // Only day, hour and minute come from the stream. Year and month keep the
            // current UTC time; seconds and milliseconds are zero.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.DAY_OF_MONTH, is.readUnsignedByte() & 255);
            cal.set(Calendar.HOUR_OF_DAY, is.readUnsignedByte() & 255);
            cal.set(Calendar.MINUTE, is.readUnsignedByte() & 255);

            date = cal.getTime();
            // Little-endian unsigned count, 0 to 65535.
            numElements = is.readUnsignedShort();
        }

    }
}
