package com.talnebex.go.adsb.parse;

import com.talnebex.go.adsb.parse.elements.Block;
import com.talnebex.go.adsb.sqlite.tables.PIREP;

class MultiFrameParser extends Uplink {
    private static final int textual_notam = 0x08;
    private static final int textual_metar_pirep_taf_winds = 0x019D;
    private static final int regional_nexrad = 0x3F;
    private static final int conus_nexrad = 0x40;

    final String[] DLAC = { "\u0000", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "\n", "\t", "~", "[rs]", "|", " ", "!", "\"", "#", "$",
            "%", "&", "'", "(", ")", "*", "+", ",", "-", ".", "/", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            ":", ";", "<", "=", ">", "?" };

    MultiFrameParser(byte[] frame) {
        if (frame.length < 10)
            return;
        if (frame.length < 437)
            return;
        byte[] pdu = new byte[424];
        System.arraycopy(frame, 13, pdu, 0, pdu.length);
        for (int i = 0; i < pdu.length;) {
            int length = extractBitField(pdu, i * 8, i == pdu.length - 1 ? 8 : 9);
            if (length == 0)
                break;
            i++;
            i++;
            i += length;
            if (i > pdu.length || length < 4)
                return;
            byte[] block = new byte[length];
            byte[] header = new byte[4];
            System.arraycopy(pdu, i - length, block, 0, length);
            System.arraycopy(block, 0, header, 0, header.length);
            int product_type = extractBitField(block, 3, 11);
            int year_flag = extractBitField(block, 14, 1);
            int record_type = extractBitField(block, 15, 2);
            int record_data_offset_bits = 0;
            switch (record_type)
            {
                case 0:
                    record_data_offset_bits = 0;
                    break;
                case 1:
                    record_data_offset_bits = 6;
                    break;
                case 2:
                    record_data_offset_bits = 9;
                    break;
                case 3:
                    record_data_offset_bits = 15;
                    break;
            }
            if (year_flag == 1)
                record_data_offset_bits += 28;
            int record_data_offset_bytes = (record_data_offset_bits - 4) / 8
                    + ((record_data_offset_bits - 4) % 8 > 0 ? 1 : 0);
            if (block.length - 4 - record_data_offset_bytes < 1)
                continue;
            byte[] record = new byte[block.length - 4 - record_data_offset_bytes];
            System.arraycopy(block, 4 + record_data_offset_bytes, record, 0,
                    block.length - 4 - record_data_offset_bytes);
            if (record.length < 11)
                continue;
            switch (product_type) {
                case textual_metar_pirep_taf_winds:
                    parseMETAR(header, block);
                    break;
                case textual_notam:
                    parseNOTAM(header, block);
                    break;
                case conus_nexrad:
                    parseCONUS(header, block);
                    break;
                case regional_nexrad:
                    parseRegional(header, block);
                    break;
                default:
                    break;
            }
        }
    }

    private int extractBitField(byte[] pdu, int offset, int size) {
        {
            int array_start = offset / 8;
            int array_end = offset + size;
            int array_size = ((array_end - 1) / 8) + 1 - array_start;
            byte[] tmp = new byte[array_size];
            System.arraycopy(pdu, array_start, tmp, 0, tmp.length);
            tmp[0] = (byte) ((tmp[0] & 0xFF) % (int) Math.pow(2, 8 - (offset % 8)));
            long value = 0;
            for (int i = 0; i < tmp.length; i++)
                value += (tmp[i] < 0 ? (tmp[i] & 0xFF) * (int) Math.pow(2, (tmp.length - i - 1) * 8)
                        : tmp[i] * (int) Math.pow(2, (tmp.length - i - 1) * 8));
            return (int) (value / (int) Math.pow(2, (8 - (array_end % 8)) % 8));
        }
    }

    private void parseNOTAM(byte[] header, byte[] frame) {
        String dlacstring;
        dlacstring = dlacString(frame, header.length);
        if (dlacstring.length() <= 10)
            return;
        String[] _NOTAMs = dlacstring.split("\\[rs\\]\n");
        String RS = DLAC[30] + DLAC[29];
        for (String notam : _NOTAMs) {
            int NOTAM_index = notam.indexOf("NOTAM ");
            int NOTAM_FDC_index = notam.indexOf("NOTAM-FDC");
            int NOTAM_D_index = notam.indexOf("NOTAM-D");
            int METAR_index = notam.indexOf("METAR ");
            int SPECI_index = notam.indexOf("SPECI ");
            int TAF_index = notam.indexOf("TAF ");
            int TAFAMD_index = notam.indexOf("TAF.AMD");
            int PIREP_index = notam.indexOf("PIREP ");
            int AIRMET_index = notam.indexOf("AIRMET ");
            int SIGMET_index = notam.indexOf("SIGMET ");
            int WINDS_index = notam.indexOf("WINDS ");
            int SUA_index = notam.indexOf("SUA ");
            if (NOTAM_index != -1) {
                notam_list.add(format(notam.substring(NOTAM_index)));
            } else if (NOTAM_FDC_index != -1) {
                notam_list.add(format(notam.substring(NOTAM_FDC_index)));
            } else if (NOTAM_D_index != -1) {
                notam_list.add(format(notam.substring(NOTAM_D_index)));
            } else if (METAR_index != -1) {
                int RS_index = notam.indexOf(RS, METAR_index);
                if (RS_index != -1)
                    metar_list.add(format(notam.substring(METAR_index, RS_index)));
                else
                    metar_list.add(format(notam.substring(METAR_index)));
            } else if (SPECI_index != -1) {
                int RS_index = notam.indexOf(RS, SPECI_index);
                if (RS_index != -1)
                    speci_list.add(format(notam.substring(SPECI_index, RS_index)));
                else
                    speci_list.add(format(notam.substring(SPECI_index)));
            } else if (TAF_index != -1) {
                int RS_index = notam.indexOf(RS, TAF_index);
                if (RS_index != -1)
                    taf_list.add(format(notam.substring(TAF_index, RS_index)));
                else
                    taf_list.add(format(notam.substring(TAF_index)));
            } else if (TAFAMD_index != -1) {
                int RS_index = notam.indexOf(RS, TAFAMD_index);
                if (RS_index != -1)
                    taf_list.add(format(notam.substring(TAFAMD_index, RS_index)));
                else
                    taf_list.add(format(notam.substring(TAFAMD_index)));
            } else if (PIREP_index != -1) {
                int RS_index = notam.indexOf(RS, PIREP_index);
                if (RS_index != -1) {
                    PIREP pirep = new PIREP(notam.substring(PIREP_index, RS_index));
                    pirep_list.add(pirep);
                } else {
                    PIREP pirep = new PIREP(notam.substring(PIREP_index));
                    pirep_list.add(pirep);
                }
            } else if (AIRMET_index != -1) {
                airmet_list.add(format(notam.substring(AIRMET_index)));
            } else if (SIGMET_index != -1) {
                sigmet_list.add(format(notam.substring(SIGMET_index)));
            } else if (WINDS_index != -1) {
                int RS_index = notam.indexOf(RS, WINDS_index);
                if (RS_index != -1)
                    winds_list.add(format(notam.substring(WINDS_index, RS_index)));
                else
                    winds_list.add(format(notam.substring(WINDS_index)));
            } else if (SUA_index != -1) {
                sua_list.add(format(notam.substring(SUA_index)));
            }
        }
    }

    private void parseRegional(byte[] header, byte[] frame) {
        byte[] block = new byte[frame.length - header.length];
        System.arraycopy(frame, header.length, block, 0, block.length);
        int direction = (block[0] & 0x80) >> 7;
        int compression = ((block[0] & 0x40) >> 6);
        int level = (block[0] & 0x30) >> 4;
        long block_id = (block[1] & 0xFF | (block[0] & 0x0F) << 8) << 8 | block[2] & 0xFF;
        byte[] product = new byte[block.length - 3];
        System.arraycopy(block, 3, product, 0, product.length);
        if (compression == 0) {
            if (direction == 1) {
                byte[] converted_product = new byte[128];
                int counter = 0;
                for (int i = 0; i < product.length; i++) {
                    int run = ((product[i] & 0xF8) >> 3) + 1;
                    int daz = (product[i] & 0x07);
                    for (int j = 0; j < run && counter < converted_product.length; j++, counter++)
                        converted_product[counter] = (byte) daz;
                    if (counter == converted_product.length)
                        regus_filled_blocks.put((int) block_id, new Block((int) block_id, compression, level,
                                converted_product));
                }
            } else if (direction == 0) {
                int empty_azimuths = (product[0] & 0xF0) >> 4;
                int further_empty_product = product[0] & 0x0F;
                if (empty_azimuths == 0)
                    return;
                regus_empty_blocks.put((int) block_id, new Block((int) block_id, compression, level));
                if ((empty_azimuths & 0x01) != 0)
                    regus_empty_blocks.put((int) (block_id + 1), new Block((int) (block_id + 1), compression, level));
                if ((empty_azimuths & 0x02) != 0)
                    regus_empty_blocks.put((int) (block_id + 2), new Block((int) (block_id + 2), compression, level));
                if ((empty_azimuths & 0x04) != 0)
                    regus_empty_blocks.put((int) (block_id + 3), new Block((int) (block_id + 3), compression, level));
                if ((empty_azimuths & 0x08) != 0)
                    regus_empty_blocks.put((int) (block_id + 4), new Block((int) (block_id + 4), compression, level));
                int bits_used = 4;
                if (further_empty_product == 0)
                    return;
                for (int i = 1; i < product.length; i++) {
                    int more_empty_azimuths = product[i] & 0xFF;
                    if (i != product.length - 1) {
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x01) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x02) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x04) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x08) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x10) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x20) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x40) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x80) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                    } else {
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x01) != 0)
                            regus_empty_blocks.put((int) (block_id - 3 + bits_used),
                                    new Block((int) (block_id - 3 + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x02) != 0)
                            regus_empty_blocks.put((int) (block_id - 2 + bits_used),
                                    new Block((int) (block_id - 2 + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x04) != 0)
                            regus_empty_blocks.put((int) (block_id - 1 + bits_used),
                                    new Block((int) (block_id - 1 + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x08) != 0)
                            regus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x10) != 0)
                            regus_empty_blocks.put((int) (1 + block_id + bits_used),
                                    new Block((int) (1 + block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x20) != 0)
                            regus_empty_blocks.put((int) (2 + block_id + bits_used),
                                    new Block((int) (2 + block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x40) != 0)
                            regus_empty_blocks.put((int) (3 + block_id + bits_used),
                                    new Block((int) (3 + block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x80) != 0)
                            regus_empty_blocks.put((int) (4 + block_id + bits_used),
                                    new Block((int) (4 + block_id + bits_used), compression, level));
                    }
                }
            }
        }
    }

    private void parseCONUS(byte[] header, byte[] frame) {
        byte[] block = new byte[frame.length - header.length];
        if (block.length < 3)
            return;
        System.arraycopy(frame, header.length, block, 0, block.length);
        int direction = (block[0] & 0x80) >> 7;
        int compression = ((block[0] & 0x40) >> 6);
        int level = (block[0] & 0x30) >> 4;
        long block_id = (block[1] & 0xFF | (block[0] & 0x0F) << 8) << 8 | block[2] & 0xFF;
        byte[] product = new byte[block.length - 3];
        System.arraycopy(block, 3, product, 0, product.length);
        if (compression == 0) {
            if (direction == 1) {
                byte[] converted_product = new byte[128];
                int counter = 0;
                for (int i = 0; i < product.length; i++) {
                    int run = ((product[i] & 0xF8) >> 3) + 1;
                    int daz = (product[i] & 0x07);
                    for (int j = 0; j < run && counter < converted_product.length; j++, counter++)
                        converted_product[counter] = (byte) daz;
                    if (counter == converted_product.length)
                        conus_filled_blocks.put((int) block_id, new Block((int) block_id, compression, level,
                                converted_product));
                }
            } else if (direction == 0) {
                if (product.length < 1)
                    return;
                int empty_azimuths = (product[0] & 0xF0) >> 4;
                int further_empty_product = product[0] & 0x0F;
                if (empty_azimuths == 0)
                    return;
                conus_empty_blocks.put((int) block_id, new Block((int) block_id, compression, level));
                if ((empty_azimuths & 0x01) != 0)
                    conus_empty_blocks.put((int) (block_id + 1), new Block((int) (block_id + 1), compression, level));
                if ((empty_azimuths & 0x02) != 0)
                    conus_empty_blocks.put((int) (block_id + 2), new Block((int) (block_id + 2), compression, level));
                if ((empty_azimuths & 0x04) != 0)
                    conus_empty_blocks.put((int) (block_id + 3), new Block((int) (block_id + 3), compression, level));
                if ((empty_azimuths & 0x08) != 0)
                    conus_empty_blocks.put((int) (block_id + 4), new Block((int) (block_id + 4), compression, level));
                int bits_used = 4;
                if (further_empty_product == 0)
                    return;
                for (int i = 1; i <= further_empty_product; i++) {
                    if (product.length <= i)
                        continue;
                    int more_empty_azimuths = product[i] & 0xFF;
                    if (i != further_empty_product) {
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x01) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x02) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x04) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x08) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x10) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x20) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x40) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x80) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                    } else {
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x01) != 0)
                            conus_empty_blocks.put((int) (block_id - 3 + bits_used),
                                    new Block((int) (block_id - 3 + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x02) != 0)
                            conus_empty_blocks.put((int) (block_id - 2 + bits_used),
                                    new Block((int) (block_id - 2 + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x04) != 0)
                            conus_empty_blocks.put((int) (block_id - 1 + bits_used),
                                    new Block((int) (block_id - 1 + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x08) != 0)
                            conus_empty_blocks.put((int) (block_id + bits_used),
                                    new Block((int) (block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x10) != 0)
                            conus_empty_blocks.put((int) (1 + block_id + bits_used),
                                    new Block((int) (1 + block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x20) != 0)
                            conus_empty_blocks.put((int) (2 + block_id + bits_used),
                                    new Block((int) (2 + block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x40) != 0)
                            conus_empty_blocks.put((int) (3 + block_id + bits_used),
                                    new Block((int) (3 + block_id + bits_used), compression, level));
                        bits_used += (bits_used + 1) % 8 == 0 ? 3 : 1;
                        if ((more_empty_azimuths & 0x80) != 0)
                            conus_empty_blocks.put((int) (4 + block_id + bits_used),
                                    new Block((int) (4 + block_id + bits_used), compression, level));
                    }
                }
            }
        }
    }

    private void parseMETAR(byte[] header, byte[] frame) {
        String dlacstring;
        dlacstring = dlacString(frame, header.length);
        if (dlacstring.length() <= 10)
            return;
        String[] _METARs = dlacstring.split("\\[rs\\]~");
        String RS = DLAC[30] + DLAC[27];
        for (String metar : _METARs) {
            int NOTAM_index = metar.indexOf("NOTAM ");
            int NOTAM_FDC_index = metar.indexOf("NOTAM-FDC");
            int NOTAM_D_index = metar.indexOf("NOTAM-D");
            int METAR_index = metar.indexOf("METAR ");
            int SPECI_index = metar.indexOf("SPECI ");
            int TAF_index = metar.indexOf("TAF ");
            int TAFAMD_index = metar.indexOf("TAF.AMD");
            int PIREP_index = metar.indexOf("PIREP ");
            int AIRMET_index = metar.indexOf("AIRMET ");
            int SIGMET_index = metar.indexOf("SIGMET ");
            int WINDS_index = metar.indexOf("WINDS ");
            int SUA_index = metar.indexOf("SUA ");
            if (NOTAM_index != -1) {
                int RS_index = metar.indexOf(RS);
                if (RS_index != -1 && RS_index > NOTAM_index)
                    notam_list.add(format(metar.substring(NOTAM_index, RS_index)));
                else if (RS_index == -1)
                    notam_list.add(format(metar.substring(NOTAM_index)));
            } else if (NOTAM_FDC_index != -1) {
                int RS_index = metar.indexOf(RS);
                if (RS_index != -1 && RS_index > NOTAM_FDC_index)
                    notam_list.add(format(metar.substring(NOTAM_FDC_index, RS_index)));
                else if (RS_index == -1)
                    notam_list.add(format(metar.substring(NOTAM_FDC_index)));
            }
            else if(NOTAM_D_index != -1) {
                int RS_index = metar.indexOf(RS);
                if (RS_index != -1 && RS_index > NOTAM_D_index)
                    notam_list.add(format(metar.substring(NOTAM_D_index,RS_index)));
                else if (RS_index == -1)
                    notam_list.add(format(metar.substring(NOTAM_D_index)));
            }
            else if (METAR_index != -1)
                metar_list.add(format(metar.substring(METAR_index)));
            else if (SPECI_index != -1)
                speci_list.add(format(metar.substring(SPECI_index)));
            else if (TAF_index != -1)
                taf_list.add(format(metar.substring(TAF_index)));
            else if (TAFAMD_index != -1)
                taf_list.add(format(metar.substring(TAFAMD_index)));
            else if (PIREP_index != -1) {
                PIREP pirep = new PIREP(metar.substring(PIREP_index));
                pirep_list.add(pirep);
            } else if (AIRMET_index != -1) {
                int RS_index = metar.indexOf(RS);
                if (RS_index != -1 && RS_index > AIRMET_index)
                    airmet_list.add(format(metar.substring(AIRMET_index, RS_index)));
                else if (RS_index == -1)
                    airmet_list.add(format(metar.substring(AIRMET_index)));
            } else if (SIGMET_index != -1) {
                int RS_index = metar.indexOf(RS);
                if (RS_index != -1 && RS_index > SIGMET_index)
                    sigmet_list.add(format(metar.substring(SIGMET_index, RS_index)));
                else if (RS_index == -1)
                    sigmet_list.add(format(metar.substring(SIGMET_index)));
            } else if (WINDS_index != -1)
                winds_list.add(format(metar.substring(WINDS_index)));
            else if (SUA_index != -1) {
                int RS_index = metar.indexOf(RS);
                if (RS_index != -1 && RS_index > SUA_index)
                    sua_list.add(format(metar.substring(SUA_index, RS_index)));
                else if (RS_index == -1)
                    sua_list.add(format(metar.substring(SUA_index)));
            }
        }
    }

    private String dlacString(byte[] frame, int offset) {
        int counter = offset * 8;
        StringBuilder storm = new StringBuilder();
        while (counter + 6 <= frame.length * 8) {
            int bits = extractBitField(frame, counter, 6);
            storm.append(DLAC[bits]);
            counter += 6;
        }
        return storm.toString();
    }
}
