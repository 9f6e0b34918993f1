/*
 * Holds a secondary download index as three lists and moves it through the scope serializer and
 * tokenizer. serialize writes Downloads, DownloadIndices and DownloadMapAreas in that order, each
 * as a named list of item sections. deserialize reads the same three lists in the same order and
 * builds one item per entry with that item's own deserialize. The item names used here match the
 * names those classes are registered under in the message factory.
 */
package com.dalnetec.pilot.downloadSecondaryIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A secondary (child) download index: downloads, nested download indexes and map areas.
 * Message of the secondary download index; field order in serialize and deserialize must match.
 */
public class SecondaryIndex extends Message {
    public List<Download> downloads;
    public List<DownloadIndex> downloadIndices;
    public List<DownloadMapArea> downloadMapAreas;

    /**
     * The lists start empty rather than null. serialize calls size() on each, so none of them may
     * be set to null before writing.
     */
    public SecondaryIndex() {
        super("SecondaryIndex");
        this.downloads = new ArrayList<Download>();
        this.downloadIndices = new ArrayList<DownloadIndex>();
        this.downloadMapAreas = new ArrayList<DownloadMapArea>();
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        // When listStart returns true, the loop is skipped and this method writes no items for the
        // list; listEnd is called either way.
        if (!s.listStart("Downloads", "Download", downloads, downloads.size(), -1))
            for (Download obj : downloads) obj.serialize(s, "Download");
        s.listEnd("Downloads");
        if (!s.listStart("DownloadIndices", "DownloadIndex", downloadIndices, downloadIndices.size(), -1))
            for (DownloadIndex obj : downloadIndices) obj.serialize(s, "DownloadIndex");
        s.listEnd("DownloadIndices");
        if (!s.listStart("DownloadMapAreas", "DownloadMapArea", downloadMapAreas, downloadMapAreas.size(), -1))
            for (DownloadMapArea obj : downloadMapAreas) obj.serialize(s, "DownloadMapArea");
        s.listEnd("DownloadMapAreas");
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        // Parsed items are appended to the current lists, which are not cleared first, so
        // deserializing into a used instance keeps its earlier items; for example, two Downloads
        // lists of one entry each leave two downloads.
        if (cnt != null) {
            bp.expectListStart("Downloads", "Download", -1);
            while (!bp.isListComplete()) {
                Download item = new Download();
                item.deserialize(bp, "Download");
                downloads.add(item);
            }
            bp.expectListEnd("Downloads");
            bp.expectListStart("DownloadIndices", "DownloadIndex", -1);
            while (!bp.isListComplete()) {
                DownloadIndex item = new DownloadIndex();
                item.deserialize(bp, "DownloadIndex");
                downloadIndices.add(item);
            }
            bp.expectListEnd("DownloadIndices");
            bp.expectListStart("DownloadMapAreas", "DownloadMapArea", -1);
            while (!bp.isListComplete()) {
                DownloadMapArea item = new DownloadMapArea();
                item.deserialize(bp, "DownloadMapArea");
                downloadMapAreas.add(item);
            }
            bp.expectListEnd("DownloadMapAreas");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
