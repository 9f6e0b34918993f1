/*
 * Message for a feature region in the root download index: three scalar elements followed by a
 * list of DownloadLocale messages. serialize and deserialize walk the same sequence (identifier,
 * name, order, then the DownloadLocales list), with each locale in its own DownloadLocale section.
 * RootIndex creates these while reading its FeatureRegions list.
 */
package com.dalnetec.pilot.downloadRootIndex;

import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;
import com.dalnetec.scope.Tokenizer;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A feature region and its download locales.
 * Message of the root download index; field order in serialize and deserialize must match.
 */
public class FeatureRegion extends Message {
    public String identifier;
    public String name;
    public Integer order;
    /**
     * This list is never null after construction; deserialize appends to it without clearing it
     * first.
     */
    public List<DownloadLocale> downloadLocales;

    public FeatureRegion() {
        super("FeatureRegion");
        this.identifier = null;
        this.name = null;
        this.order = null;
        this.downloadLocales = new ArrayList<DownloadLocale>();
    }

    public void serialize(Serializer s, String sectionName) throws IOException, SerializerException {
        s.sectionStart(sectionName);
        s.element("identifier", this.identifier);
        s.element("name", this.name);
        s.element("order", this.order);
        // Locales are written one by one only when listStart returns false; listEnd is called in
        // either case, so each listStart is paired with a listEnd.
        if (!s.listStart("DownloadLocales", "DownloadLocale", downloadLocales, downloadLocales.size(), -1))
            for (DownloadLocale obj : downloadLocales) obj.serialize(s, "DownloadLocale");
        s.listEnd("DownloadLocales");
        s.sectionEnd(sectionName);
    }

    /** A null section leaves the fields unchanged and returns false. */
    public boolean deserialize(Tokenizer bp, String sectionName) throws IOException, TokenizerException {
        boolean res = true;
        Integer cnt = bp.expectSectionStart(sectionName).getSize();
        if (cnt != null) {
            this.identifier = bp.expectElement("identifier", false, this.identifier);
            this.name = bp.expectElement("name", false, this.name);
            // Here order is read with false, unlike in FeatureGroup, because the locale list
            // rather than order is the last thing in the section.
            this.order = bp.expectElement("order", false, this.order);
            bp.expectListStart("DownloadLocales", "DownloadLocale", -1);
            while (!bp.isListComplete()) {
                DownloadLocale item = new DownloadLocale();
                // The locale's return value is not checked, so a locale whose section is null is
                // still added with its identifier left null.
                item.deserialize(bp, "DownloadLocale");
                downloadLocales.add(item);
            }
            bp.expectListEnd("DownloadLocales");
        } else {
            res = false;
        }
        bp.expectSectionEnd(sectionName);
        return res;
    }
}
