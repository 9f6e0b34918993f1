package com.dalnetec.dataprovider;

import com.dalnetec.scope.Message;
import com.dalnetec.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Utility Decoder implementation that handles the basic plumbing work of transforming a byte[]
 * into a more interesting object.
 * This abstract class handles the mechanics of reading a byte array into a String, creating an
 * XmlPullParser, and preparing an empty shell. Then, for each Xml Event, it passes the enclosing
 * message shell and the event information to the doProcessEvent() hook method, which
 * subclasses implement.
 *
 * @param <T>
 */
public abstract class XmlDecoder<T extends Message> implements Decoder<byte[], T> {

    private static final String TAG = XmlDecoder.class.getSimpleName();
    
    @Override
    public T decode(byte[] data) {
        T message = null;
        // Null or empty input returns null without creating a shell.
        if (data != null && data.length > 0) {
            try {
                // The shell is created before parsing; a parse failure returns null, not a partly
                // filled message.
                message = doCreateShell();
                
                // The bytes are decoded with the platform default charset.
                String xml = new String(data);
                
                // Create and initialize the pull parser
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // The factory is left at its defaults, so namespace processing is off, unlike in
                // Data.setupXML.
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(xml));

                // Proceed through the xml, processing as we go
                int eventType = xpp.getEventType();
                // The loop has no exit of its own. It stops only when doProcessEvent returns false
                // or an exception is thrown, so subclasses must return false at some point.
                while (true) {
                    // This is null for events without a name, such as START_DOCUMENT and TEXT.
                    final String name = xpp.getName();
                    if (!doProcessEvent(eventType, name, xpp, message)) {
                        break;
                    }
                    eventType = xpp.next();
                }
            } catch (final Exception ex) {
                Log.w(TAG, "Failed to parse XML.", ex);
                message = null;
            }
        }
        
        return message;
    }

    /**
     * Create an empty shell of the response, which has other hooks for filling it with data.
     * This method is well suited to creating a message of the appropriate type and returning it.
     *
     * @return
     */
    protected abstract T doCreateShell();
    
    /**
     * Custom method for processing xml events.  This is called internally while the pull parser is
     * doing its work.  Parsed information can be stored by decorating the message object 
     * passed in.  This will be called repeatedly until the subclass returns false.
     *
     * @param eventType
     * @param targetElement
     * @param parser
     * @param message
     *
     * @return true if you want to continue processing data, or false if you want to stop.
     */
    protected abstract boolean doProcessEvent(int eventType, String targetElement, XmlPullParser parser, T message);
}
