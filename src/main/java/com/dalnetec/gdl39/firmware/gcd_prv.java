package com.dalnetec.gdl39.firmware;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the record tag and field descriptor code tables. Each has a reverse lookup from a raw
 * 16-bit code back to its constant.
 */
public class gcd_prv {

    /**
     * Pairs a record tag with a size, and nothing here checks either one. id may be null if it
     * came from gcd_id_type.get with an unknown code.
     */
    public static class gcd_rec_type
    {
        gcd_id_type id;
        int size;

        public gcd_rec_type(gcd_id_type id, int size)
        {
            this.id = id;
            this.size = size;
        }
    }


    /**
     * Record tags. Codes above 0x7FFF wrap negative when cast to short, so 0xFFFF is stored as -1
     * and 0xFFC0 as -64. Mask with 0xFFFF before widening to int, or comparisons against int
     * literals fail.
     */
    public enum gcd_id_type {

        /* Reserved Band */
        gcd_ID_RSVD_FRST ((short)0x0000), /* Lower limit */ /* 0 */
        /**
         * Stored as (short)-1. get((short)0xFFFF) still finds it because the map key went through
         * the same cast.
         */
        gcd_ID_RSVD_LAST ((short)0xFFFF), /* Upper limit */ /* 65535 */
        /*----------------------------------------------------------------*/
        gcd_ID_CHKSM ((short)0x0001),    /* Checksum */ /* 1 */
        gcd_ID_IGNORE((short)0x0002),    /* Ignore, step to the next record */ /* 2 */
        /*----------------------------------------------------------------*/
        gcd_ID_PCKD_PRTNUM ((short)0x0003), /* Part Number */ /* 3 */
        gcd_ID_CARD_SIZE   ((short)0x0004), /* Card Size */ /* 4 */
        /*----------------------------------------------------------------*/
        gcd_ID_TEXT_DATA ((short)0x0005), /* Descriptive text */ /* 5 */
        /*----------------------------------------------------------------*/
        gcd_ID_PGM_STRT_RD ((short)0x0006), /* Start Program Records  */ /* 6 */
        gcd_ID_PGM_STRT    ((short)0x0007), /* Load Program at specified address */ /* 7 */
        /*----------------------------------------------------------------*/
        /* Novatel BIOS loader specific */
        gcd_ID_LDR_DATA    ((short)0x0008), /* Load data at specified address */ /* 8 */
        /*----------------------------------------------------------------*/

        gcd_ID_GRP_MASK ((short)0xFFC0), //1111 1111 1100 0000 /* Mask for tag group */ /* 65472 */
        /**
         * Group codes are multiples of 0x40, so gcd_ID_GRP_MASK clears the low six bits of a tag
         * to give its group. For example, 0x0064 & 0xFFC0 = 0x0040, the route group for the route
         * header.
         */
        gcd_ID_RTE_GRP  ((short)0x0040), //0000 0000 0100 0000 /* route group */ /* 64 */
        gcd_ID_RTE_RD   ((short)0x0064), //0000 0000 0110 0100 /* route header*/ /* 100 */
        gcd_ID_RTE_RCRD ((short)0x0065), //0000 0000 0110 0101 /* route records */ /* 101 */
        /*----------------------------------------------------------------*/
        gcd_ID_SPARE1_GRP((short)0x0080), /* Spare tag group */ /* 128 */
        /*----------------------------------------------------------------*/
        gcd_ID_TRK_GRP  ((short)0x00C0), //0000 0000 1100 0000 /* track group */ /* 192 */
        gcd_ID_TRK_RD   ((short)0x00C8), //0000 0000 1100 1000 /* track header */ /* 200 */
        gcd_ID_TRK_RCRD ((short)0x00C9), //0000 0000 1100 1001 /* track records */ /* 201 */
        gcd_ID_WPT_GRP  ((short)0x0100), //0000 0001 0000 0000 /* waypoint group */ /* 256 */
        gcd_ID_WPT_RD   ((short)0x012C), //0000 0001 0010 1100 /* waypoint header */ /* 300 */
        gcd_ID_WPT_RCRD ((short)0x012D), //0000 0001 0010 1101 /* waypoint records */ /* 301 */
        /*----------------------------------------------------------------*/
        gcd_ID_SPARE2_GRP ((short)0x0140), //0000 0001 0100 0000 /* Spare tag group 2*/ /* 320 */
        /*----------------------------------------------------------------*/
        gcd_ID_ALM_GRP          ((short)0x0180), //0000 0001 1000 0000 /* alarm group */ /* 384 */
        gcd_ID_ALM_RD           ((short)0x0190), //0000 0001 1001 0000 /* alarm header */ /* 400 */
        gcd_ID_ALM_RCRD         ((short)0x0191), //0000 0001 1001 0001 /* alarm records */ /* 401 */
        /*----------------------------------------------------------------*/
        gcd_ID_PRX_GRP          ((short)0x01C0), //0000 0001 1100 0000 /* proximity group */ /* 448 */
        gcd_ID_PRX_RD           ((short)0x01F4), //0000 0001 1111 0100 /* proximity header */ /* 500 */
        gcd_ID_PRX_RCRD         ((short)0x01F5), //0000 0001 1111 0101 /* proximity records */ /* 501 */
        /*----------------------------------------------------------------*/
        gcd_ID_SPARE3_GRP (       ((short)0x0200)), //0000 0010 0000 0000 /* Spare tag group 3*/ /* 512 */
        /*----------------------------------------------------------------*/
        gcd_ID_DSET_GRP         ((short)0x0240), //0000 0010 0100 0000 /* dataset group */ /* 576 */
        gcd_ID_DSET_RD           ((short)0x0258), //0000 0010 0101 1000 /* dataset header */ /* 600 */
        gcd_ID_DSET_RCRD         ((short)0x0259), //0000 0010 0101 1001 /* dataset records */ /* 601 */
        /*----------------------------------------------------------------*/
        gcd_ID_PGM_ROM_GRP  ((short)0x0280), //0000 0010 1000 0000 /* new database group */ /* 640 */
        gcd_ID_PGM_ROM_DATA ((short)0x02BD), //0000 0010 1011 1101 /* new database records */ /* 701 */
        gcd_ID_SPARE4_GRP   ((short)0x02C0), /* FUTURE use */ /* 704 */
        gcd_ID_PGM_JEPP_GRP ((short)0x0300), //0000 0011 0000 0000 /* Jeppeson group */ /* 768 */
        gcd_ID_PGM_JEPP_DATA ((short)0x0321), //0000 0011 0010 0001 /* Jeppeson records */ /* 801 */
        /*----------------------------------------------------------------*/
        gcd_ID_SPARE5_GRP   ((short)0x0340),
        /*----------------------------------------------------------------*/
        gcd_ID_PGM_BMAP_GRP  ((short)0x0380), // 0000 0011 1000 0000 /* Basemap group */ /* 896 */
        gcd_ID_PGM_BMAP_DATA ((short)0x0381), // 0000 0011 1000 0001 /* Basemap records */ /* 897 */
        /*----------------------------------------------------------------*/
        gcd_ID_PGM_BB_GRP (((short)0x03C0)), /* Blackberry group */ /* 960 */
        gcd_ID_PGM_BB_DATA (((short)0x03C1)), /* Blackberry data records */ /* 961 */
        /*----------------------------------------------------------------*/
        gcd_ID_PGM_AUDIO_GRP  ((short)0x03D4), /* Audio group */ /* 980 */
        gcd_ID_PGM_AUDIO_DATA ((short)0x03D5), /* Audio data record (AWS) */ /* 981 */
        gcd_ID_PGM_AUDIO_DATA2 ((short)0x03D6), /* Audio data2 record (MP3) */ /* 982 */
        /*----------------------------------------------------------------*/
        gcd_ID_PGM_EXTERNAL_GRP  ((short)0x0400), /* External group name */ /* 1024 */
        gcd_ID_PGM_EXTERNAL_DATA ((short)0x0401), /* External group data */ /*1025 */
        /*
         |--------------------------------------------------------------*/
        gcd_ID_PGM_RGN_FRST ((short)0x500),  //0000 0101 0000 0000 /* first record id for program use */ /*1280 */
        /**
         * Only the two ends of the 0x0500 to 0x05FF program block have constants. get() returns
         * null for every code between them.
         */
        gcd_ID_PGM_RGN_LAST ((short)0x5FF);  //0000 0101 1111 1111 /* last record id for program use */ /*1535 */
        /**
         * Filled once by the static block below. Codes must stay unique, because a repeated code
         * makes the later constant replace the earlier one here.
         */
        private static final Map<Short, gcd_id_type> lookup = new HashMap<Short, gcd_id_type>();
        private final short code;

        static {
            // lookup is declared above this block, so it already exists when the loop runs. Enum
            // constants are built before any static block, so values() is complete.
            for(gcd_id_type s : values()){
                lookup.put(s.getCode(), s);
            }
        }

        private gcd_id_type(short code) {
            this.code = code;
        }

        public short getCode() { return code; }

        /**
         * Returns null for any code without a constant, such as 0x0009 or 0x0501. A switch on that
         * null result throws NullPointerException.
         */
        public static gcd_id_type get(short code) {
            return lookup.get(code);
        }

    }


    /**
     * Field descriptors. The top four bits give the width class: 0x0 one byte, 0x1 two, 0x2 four,
     * 0x3 eight, 0x4 explicitly sized, 0x5 miscellaneous and record ends. Shifting right by
     * gcd_RD_SHFT (12) extracts it, e.g. 0x2003 >> 12 = 2 puts the latitude in the four-byte band.
     */
    public enum gcd_rcrd_desc_type{
        /* single byte field */
        gcd_RD_STRT_SZ_1 ((short)0x0000), /* lower limit */
        gcd_RD_ARRY_BEG_CCNT ((short)0x0001), /* beginning of char array */
        gcd_RD_NULL_BYTE ((short)0x0002), /* null byte */
        gcd_RD_GPS_DATE_MNTH ((short)0x0003), /* gps month */
        gcd_RD_GPS_DATE_DAY ((short)0x0004), /* gps day of the month */
        gcd_RD_GPS_TIME_MIN ((short)0x0005), /* time in minutes */
        gcd_RD_GPS_TIME_SEC ((short)0x0006), /* time in seconds */
        gcd_RD_RTE_NMBR ((short)0x0007), /* route number */
        gcd_RD_RTE_ACTV ((short)0x0008), /* route active flag */
        gcd_RD_RTE_WPT_NMBR ((short)0x0009), /* active waypoint number */
        gcd_RD_CRYPT_KEY_CHAR ((short)0x000a),  /* encrypt character data in a record */
        gcd_RD_ERASE_FLAG ((short)0x000b),  /* ERASE flag in Dataset Header record must be set for erase enable */

        /* two-byte field */
        gcd_RD_STRT_SZ_2 ((short) 0x1000), /*lower limit */
        /**
         * Each band opens with its STRT_SZ lower-limit constant. Real descriptors start one above
         * it, so 0x1001 is the first two-byte code.
         */
        gcd_RD_ARRY_BEG_ICNT ((short)0x1001), /* beginning of int16 array */
        gcd_RD_NULL_WORD ((short)0x1002), /* null WORD(int16) */
        gcd_RD_PT_FLAG ((short)0x1003), /* point flag */
        gcd_RD_GPS_DATE_YEAR ((short) 0x1004), /* gps year */
        gcd_RD_GPS_TIME_HOUR ((short) 0x1005), /* time in hours */
        gcd_RD_SPC_ALM_WN ((short) 0x1006), //special alamanac week number
        gcd_RD_WPT_SMBL ((short)0x1007), /* waypoint symbol id */
        gcd_RD_INT_DATA_LEN ((short)0x1008), /* length of data field (64k of char records) */
        gcd_RD_PRODUCT_NMBR ((short)0x1009), /* so far left as int16, but longword for Jepp data */
        gcd_RD_BIN_DSET_TYPE ((short)0x100a), /* binary dataset type*/
        gcd_RD_CRYPT_KEY_INT ((short)0x100b),  /* encrypt int16 data in a record */
        gcd_RD_MIN_VRSN ((short)0x100c), /* minimum compatible GPS library version*/
        gcd_RD_CUR_VRSN ((short)0x100d), /* current version */

        /* four-byte field */
        gcd_RD_STRT_SZ_4 ((short) 0x2000), /*lower limit */
        gcd_RD_ARRY_BEG_LCNT ((short)0x2001), /* beginning of int32 array */
        gcd_RD_NULL_LONG ((short)0x2002), /* null LONGWORD(int32) */
        gcd_RD_FPOSN_LAT ((short)0x2003), /* fplan record latitude in semicircles */
        gcd_RD_FPOSN_LON ((short)0x2004), /* fplan record longitude in semicircles */
        gcd_RD_SCPOSN_LAT ((short)0x2005), /* position latitude in semicircles */
        gcd_RD_SCPOSN_LON ((short)0x2006), /* position longitude in semicircles */
        gcd_RD_TIME_LONG ((short) 0x2007), /* gps seconds since 1970 */
        gcd_RD_SPC_ALM_TOA ((short) 0x2008), //special almanac time of applicability
        gcd_RD_SPC_ALM_AF0 ((short) 0x2009), //special almanac alpha 0(sv clock correction)
        gcd_RD_SPC_ALM_AF1 ((short) 0x200a), //special almanac alpha 1(sv clock correction)
        gcd_RD_SPC_ALM_E ((short) 0x200b), //special almanac eccentricity
        gcd_RD_SPC_ALM_SQRTA ((short) 0x200c), //special almanac sqrt of semi-major axis
        gcd_RD_SPC_ALM_M0 ((short) 0x200d), //special almanac mean anomoly at reference time
        gcd_RD_SPC_ALM_W ((short) 0x200e), //special almanac argument of perigee
        gcd_RD_SPC_ALM_OMG0 ((short) 0x200f), //special almanac right ascension at start of week
        gcd_RD_SPC_ALM_ODOT ((short) 0x2010), //special almanac rate of right ascension
        gcd_RD_SPC_ALM_I ((short) 0x2011), //special almanac book
        gcd_RD_MMPOSN_LAT ((short)0x2012), /* map latitude in semicircles */
        gcd_RD_MMPOSN_LON ((short)0x2013), /* map longitude in semicircles */
        gcd_RD_PRX_RAD ((short)0x2014), /* proximity point radius (centimeters) */
        gcd_RD_LNG_DATA_LEN ((short)0x2015), /* length of data field (Jeppesen longword records) */
        gcd_RD_CRYPT_KEY_LONG ((short)0x2016),  /* encrypt int32 data in a record */

        /* eight-byte field */
        gcd_RD_STRT_SZ_8 ((short) 0x3000), /*lower limit */
        gcd_RD_NULL_DOUBLE ((short)0x3001), /* null DOUBLE field */
        gcd_RD_DPOSN_LAT ((short)0x3002), /* position latitude in degrees (IEEE) */
        gcd_RD_DPOSN_LON ((short)0x3003), /* position longitude in degrees (IEEE) */

        /* specifies explicitly sized fields */
        gcd_RD_STRT_SZ_GIVN ((short)0x4000), /* Explicitly sized field lower limit */
        gcd_RD_RTE_CMNT ((short)0x4001), /* route comment */
        gcd_RD_WPT_CMNT ((short)0x4002), /* waypoint comment */
        gcd_RD_WPT_IDNT ((short)0x4003), /* waypoint identifier */
        gcd_RD_RTE_IDNT ((short)0x4004), /* route identifier */
        gcd_RD_DSET_CMNT ((short)0x4005), /* file description */
        gcd_RD_CRYPT_KEY ((short)0x4006),  /* encrypt contents of specified record (must be explicitly sized) */

        /* miscellaneous */
        gcd_RD_STRT_MISC ((short)0x5000), /* miscellaneous fields lower limit */
        gcd_RD_ARRY_BEG_RCNT ((short)0x5001), /* record count for arrays */
        gcd_RD_ARRY_END ((short)0x5002), /* end of array */
        gcd_RD_END ((short)0x5003), /* end of record */

        /* specific record types */
        /* byte record types */
        gcd_RD_END_ALM ((short)0x5004), /* end of alarm record */
        gcd_RD_END_DATE ((short)0x5005), /* end of date record */
        gcd_RD_END_POSN ((short)0x5006), /* end of position record */
        gcd_RD_END_RTE ((short)0x5007), /* end of route Header record */
        gcd_RD_END_TIME ((short)0x5008), /* end of time record */
        gcd_RD_END_TRK ((short)0x5009), /* end of track Header record */
        gcd_RD_END_WPT ((short)0x500a), /* end of waypoint Header record */

        /* numeric record types (2 byte wide) */
        gcd_RD_END_PRX ((short)0x500b), /* end of proximity record */

        /* insert new item here */
        gcd_RD_SHFT ((short)0xc), /* constant used for bit shifting */

        /*
        |--------------------------------------------------------------*/
        gcd_GCRD_VER ((short)0x0064); /* last value will be the number to use for versionning */
        /**
         * gcd_RD_SHFT (0x000c) and gcd_GCRD_VER (0x0064) fall numerically inside the one-byte
         * band. get() therefore returns them for those raw codes instead of null. A new descriptor
         * must avoid both values as well as every existing code, or one constant overwrites
         * another in this map.
         */
        private static final Map<Short, gcd_rcrd_desc_type> lookup = new HashMap<Short, gcd_rcrd_desc_type>();
        private final short code;

        static {
            for(gcd_rcrd_desc_type s : values()){
                lookup.put(s.getCode(), s);
            }
        }

        private gcd_rcrd_desc_type(short code) {
            this.code = code;
        }

        public short getCode() { return code; }

        /**
         * Returns null for unknown codes. Callers must check before switching on the result.
         */
        public static gcd_rcrd_desc_type get(short code) {
            return lookup.get(code);
        }
    }



}
