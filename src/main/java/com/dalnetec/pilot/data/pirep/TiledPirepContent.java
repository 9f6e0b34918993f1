package com.dalnetec.pilot.data.pirep;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The reports of one tile.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TiledPirepContent extends Message {
    public List<TiledPirepData> dataList;
    private static TiledPirepContent _nullObject = new TiledPirepContent();

    public TiledPirepContent() {
        super("TiledPirepContent");
        this.dataList = new LinkedList<TiledPirepData>();
    }

    protected TiledPirepContent(String sectionName) {
        super(sectionName);
    }

    protected TiledPirepContent(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static TiledPirepContent _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("DataList", "Data", dataList, dataList.size(), -1)) {
            for (TiledPirepData item : dataList) item.serialize(s, "Data");
        }
        s.listEnd("DataList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("DataList", "Data", -1);
            while (!bp.isListComplete()) {
                TiledPirepData item = new TiledPirepData();
                item.deserialize(bp, "Data");
                dataList.add(item);
            }
            bp.expectListEnd("DataList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
