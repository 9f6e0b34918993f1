package com.dalnetec.pilot.data.notam;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The metadata of the shapes of one NOTAM, in shape order.
 * Fields go out and come back in one fixed order, so serialize and deserialize change together.
 */
public class NotamShapeMetadataSet extends Message {
    public List<NotamShapeMetadata> metadataList;
    private static NotamShapeMetadataSet _nullObject = new NotamShapeMetadataSet();

    public NotamShapeMetadataSet() {
        super("NotamShapeMetadataSet");
        this.metadataList = new LinkedList<NotamShapeMetadata>();
    }

    protected NotamShapeMetadataSet(String sectionName) {
        super(sectionName);
    }

    protected NotamShapeMetadataSet(String sectionName, String defaultName) {
        super(sectionName, defaultName);
    }

    /**
     * One shared placeholder, written in place of a missing section.
     */
    public static NotamShapeMetadataSet _Null() {
        return _nullObject;
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        if (!s.listStart("MetadataList", "Metadata", metadataList, metadataList.size(), -1)) {
            for (NotamShapeMetadata item : metadataList) item.serialize(s, "Metadata");
        }
        s.listEnd("MetadataList");
        s.sectionEnd(sectionName);
    }

    /**
     * A null section size leaves the fields as they are and gives false; the section end is still read.
     */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            bp.expectListStart("MetadataList", "Metadata", -1);
            while (!bp.isListComplete()) {
                NotamShapeMetadata item = new NotamShapeMetadata();
                item.deserialize(bp, "Metadata");
                metadataList.add(item);
            }
            bp.expectListEnd("MetadataList");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
