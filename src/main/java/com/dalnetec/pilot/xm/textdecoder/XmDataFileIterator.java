/*
 * Pulls products from an XML stream with an XmlPullParser, holding one product read ahead: the
 * constructor reads the first, and each next returns the held product and reads the following one.
 * Any parser or I/O error, in the constructor or later, is logged and ends the iteration by
 * clearing mNext, so the products read before it are still returned. Running out of products does
 * not close the stream; close does.
 */
package com.dalnetec.pilot.xm.textdecoder;

import com.dalnetec.dataprovider.incremental.CloseableIterator;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.io.IOUtil;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;
import com.dalnetec.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Reads an XM text file one product at a time. Each child element of the document's root is one
 * product; its attributes and the text of its child elements become the entry's values:
 * <pre>
 * &lt;metars&gt;
 *   &lt;metar&gt;&lt;station_id&gt;KJFK&lt;/station_id&gt;&lt;lat&gt;40.6&lt;/lat&gt;...&lt;code&gt;KJFK 170251Z ...&lt;/code&gt;&lt;/metar&gt;
 * &lt;/metars&gt;
 * </pre>
 * Malformed XML ends the iteration at the last complete product.
 */
public class XmDataFileIterator implements CloseableIterator<DataSource.Entry> {

    private static final String TAG = XmDataFileIterator.class.getSimpleName();

    private final PilotWeatherDataType mType;
    private final InputStream mIn;
    private XmlPullParser mParser;
    private XmDataFileEntry mNext;

    public XmDataFileIterator(PilotWeatherDataType type, InputStream in) {
        mType = type;
        mIn = in;
        try {
            mParser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect it from the XML declaration or the stream.
            mParser.setInput(in, null);
            mNext = readNext();
        } catch (Exception e) {
            Log.w(TAG, "Failed to read XM " + type.getStringKey() + " data.", e);
            mNext = null;
        }
    }

    private XmDataFileEntry readNext() throws Exception {
        int event;
        while ((event = mParser.next()) != XmlPullParser.END_DOCUMENT) {
            // Depth 2 is a child of the root, e.g. a metar inside metars; the root's own start tag
            // is at depth 1 and is passed over.
            if (event == XmlPullParser.START_TAG && mParser.getDepth() == 2) {
                return readProduct();
            }
        }
        return null;
    }

    private XmDataFileEntry readProduct() throws Exception {
        final Map<String, String> values = new HashMap<>();
        // Attributes are read first, while the parser still stands on the product's start tag.
        for (int i = 0; i < mParser.getAttributeCount(); i++) {
            values.put(mParser.getAttributeName(i), mParser.getAttributeValue(i));
        }
        int event;
        // Loops until the END_TAG at depth 2, which closes the product, since end tags of nested
        // elements report a greater depth.
        while ((event = mParser.next()) != XmlPullParser.END_TAG || mParser.getDepth() > 2) {
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Product not closed.");
            }
            // nextText reads a depth-3 element's text and moves onto its end tag. A child that
            // itself holds elements makes nextText throw, which ends the iteration.
            if (event == XmlPullParser.START_TAG && mParser.getDepth() == 3) {
                final String name = mParser.getName();
                // A later child with the same name, or one named like an attribute, replaces the
                // earlier value.
                values.put(name, mParser.nextText().trim());
            }
        }
        return new XmDataFileEntry(mType, values);
    }

    @Override
    public boolean hasNext() {
        return mNext != null;
    }

    @Override
    public DataSource.Entry next() {
        if (mNext == null) {
            throw new NoSuchElementException();
        }
        final XmDataFileEntry current = mNext;
        // A failure here still returns current, so the last complete product is not lost.
        try {
            mNext = readNext();
        } catch (Exception e) {
            Log.w(TAG, "Stopped reading XM " + mType.getStringKey() + " data.", e);
            mNext = null;
        }
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a read-only collection.");
    }

    @Override
    public void close() throws IOException {
        mNext = null;
        IOUtil.closeQuietly(mIn);
    }
}
