/*
 * Turns the downloads XML into a tree of DownloadFile nodes with a pull parser. Each "downloads"
 * element with attributes becomes a folder node named by its first attribute and tagged with its
 * nesting depth. Each "download" element becomes a leaf built from its id, name, url and abbrev
 * children. A stack holds the chain of open folders, starting with an unnamed root, and every new
 * node inherits the location of the node it is attached to. Any exception makes parse return null,
 * and the input stream is closed in every case.
 */
package com.talnebex.go.downloadsXML;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser
{
    public DownloadFile parse(InputStream in)
    {
        Stack<DownloadFile> stack = new Stack<DownloadFile>();
        DownloadFile root = new DownloadFile();
        stack.push(root);
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves past the prolog to the first tag so the loop starts on an element event.
            parser.nextTag();
            int type = parser.getEventType();
            while(type != XmlPullParser.END_DOCUMENT)
            {
                DownloadFile last = stack.peek();
                if(type == XmlPullParser.START_TAG)
                {
                    if(parser.getName().equals("downloads"))
                    {
                        if(parser.getAttributeCount() > 0)
                        {
                            DownloadFile file = new DownloadFile(parser.getAttributeValue(0), parser.getDepth());
                            // A deeper folder nests under the one on top of the stack.
                            if(parser.getDepth() > last.getDepth())
                            {
                                file.setLocation(last.getLocation());
                                last.getChildren().add(file);
                            }
                            else
                            {
                                // Otherwise pop at least the current top and keep popping until
                                // the top is shallower than the new folder. This attaches a
                                // sibling, or an ancestor's sibling, to the right parent.
                                do
                                    stack.pop();
                                while(!stack.empty() && stack.peek().getDepth() >= file.getDepth());
                                last = stack.peek();
                                file.setLocation(last.getLocation());
                                last.getChildren().add(file);
                            }
                            stack.push(file);
                        }
                    }
                    else if(parser.getName().equals("download"))
                    {
                        // The whole download element is consumed here, so its child tags never
                        // reach this loop.
                        DownloadFile file = readDownload(parser);
                        file.setLocation(last.getLocation());
                        last.getChildren().add(file);
                    }
                }
                else if(type == XmlPullParser.END_TAG && parser.getName().equals("downloads")
                        && stack.size() > 1 && last.getDepth() == parser.getDepth())
                {
                    // Closing a folder element returns to its parent.
                    stack.pop();
                }
                type = parser.next();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch(IOException ignored) {}
        }
        return root;
    }

    /**
     * Reads the children of a download element up to its closing tag. Each known child fills one
     * field and unknown children are skipped whole. A missing child leaves its field null.
     */
    private DownloadFile readDownload(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String id = null, name = null, url = null, abb = null;
        while(parser.next() != XmlPullParser.END_TAG)
        {
            if(parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String nam = parser.getName();
            switch(nam)
            {
                case "id":
                    id = readTag(parser, "id");
                    break;
                case "name":
                    name = readTag(parser, "name");
                    break;
                case "url":
                    url = readTag(parser, "url");
                    break;
                case "abbrev":
                    abb = readTag(parser, "abbrev");
                    break;
                default:
                    skip(parser);
            }
        }
        return new DownloadFile(id, name, url, abb);
    }

    /**
     * Consumes the element at the current start tag, including all nested elements, by counting
     * depth until the matching end tag. It must be called on a start tag.
     */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        if(parser.getEventType() != XmlPullParser.START_TAG)
            throw new IllegalStateException();
        int depth = 1;
        while(depth != 0)
            switch(parser.next())
            {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
    }

    private String readTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException
    {
        // Checks that the parser sits on the named start tag before reading and on the matching
        // end tag afterwards, and throws otherwise.
        parser.require(XmlPullParser.START_TAG, null, tag);
        String string = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tag);
        return string;
    }

    /**
     * Returns the element's text, or "" when it has none. After reading text it moves on to the
     * end tag so that readTag's second check holds.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String string = "";
        if(parser.next() == XmlPullParser.TEXT)
        {
            string = parser.getText();
            parser.nextTag();
        }
        return string;
    }
}
