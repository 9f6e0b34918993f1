package com.dalnetec.pilot.data.tfr;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The TFRs of one tile.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class TiledTfrContent extends Message {
    public List<TiledTfrData> dataList;
    private static TiledTfrContent _nullObject = new TiledTfrContent();

    public TiledTfrContent() {
        super("TiledTfrContent");
        this.dataList = new LinkedList<TiledTfrData>();
    }

    protected TiledTfrContent(String sectionName) {
        super(sectionName);
    }

    protected TiledTfrContent(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static TiledTfrContent _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("DataList", "Data", dataList, dataList.size(), -1)) {
            for (TiledTfrData item : dataList) item.serialize(s, "Data");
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
                TiledTfrData item = new TiledTfrData();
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
