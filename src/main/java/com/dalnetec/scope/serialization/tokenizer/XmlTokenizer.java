package com.dalnetec.scope.serialization.tokenizer;

import com.dalnetec.scope.MessageFactory;
import com.dalnetec.scope.Record;
import com.dalnetec.scope.TokenizerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads messages from XML. A message (section) is an element named as the section, holding its
 * elements, lists and nested sections as child elements; a list is an element holding one child
 * element per item; an element is a child element whose text is the value. An element or section
 * with the attribute {@code nil="true"} is null. Example:
 * <pre>
 * &lt;Response&gt;&lt;Header&gt;&lt;statusVal&gt;0&lt;/statusVal&gt;&lt;statusStr&gt;OK&lt;/statusStr&gt;&lt;/Header&gt;
 *   &lt;Items&gt;&lt;Item&gt;...&lt;/Item&gt;&lt;Item&gt;...&lt;/Item&gt;&lt;/Items&gt;&lt;/Response&gt;
 * </pre>
 * Children are read in order. In lenient mode a name not found at the current place is looked for
 * further on among the remaining siblings (skipping unknown elements); otherwise it counts as
 * absent and nothing is consumed.
 */
public class XmlTokenizer extends ValueTokenizer {

    /** Children of one open section or list and the next one to read. */
    private static final class Level {
        final List<Element> children;
        int next;

        Level(List<Element> children) {
            this.children = children;
        }
    }

    private final boolean lenient;
    private final Deque<Level> levels = new ArrayDeque<Level>();

    public XmlTokenizer(String xml, String charset, MessageFactory messageFactory) {
        this(xml, charset, messageFactory, false);
    }

    public XmlTokenizer(String xml, String charset, MessageFactory messageFactory, boolean lenient) {
        super(messageFactory);
        this.lenient = lenient;
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(false);
            dbf.setExpandEntityReferences(false);
            disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
            disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            dbf.setXIncludeAware(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(new ByteArrayInputStream(xml.getBytes(charset == null ? "UTF-8" : charset)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
        }
        List<Element> root = new ArrayList<Element>();
        root.add(doc.getDocumentElement());
        levels.push(new Level(root));
    }

    private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
        try {
            dbf.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            // Feature not known to this parser; it does not offer it.
        }
    }

    private static List<Element> childElements(Element e) {
        List<Element> out = new ArrayList<Element>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static boolean isNil(Element e) {
        return "true".equals(e.getAttribute("nil"));
    }

    /** The next child with this name, consuming it (and any skipped ones in lenient mode). */
    private Element take(String name) throws TokenizerException {
        Level level = levels.peek();
        if (level == null) {
            throw new TokenizerException("Read of " + name + " outside any section");
        }
        for (int i = level.next; i < level.children.size(); i++) {
            if (level.children.get(i).getTagName().equals(name)) {
                level.next = i + 1;
                return level.children.get(i);
            }
            if (!lenient) {
                break;
            }
        }
        return null;
    }

    @Override
    String nextText(String name, boolean last) throws TokenizerException {
        Element e = take(name);
        if (e == null) {
            return NOT_PRESENT;
        }
        return isNil(e) ? null : e.getTextContent();
    }

    @Override
    public Record expectSectionStart(String name) throws TokenizerException {
        Element e = take(name);
        if (e == null || isNil(e)) {
            levels.push(new Level(new ArrayList<Element>()));
            return new Record(null);
        }
        List<Element> children = childElements(e);
        levels.push(new Level(children));
        return new Record(children.size());
    }

    @Override
    public void expectSectionEnd(String name) throws TokenizerException {
        if (levels.size() <= 1) {
            throw new TokenizerException("Section end " + name + " without a start");
        }
        levels.pop();
    }

    @Override
    public Record expectListStart(String name, String type, int size) throws TokenizerException {
        Element e = take(name);
        if (e == null || isNil(e)) {
            levels.push(new Level(new ArrayList<Element>()));
            return null;
        }
        List<Element> children = childElements(e);
        levels.push(new Level(children));
        return new Record(children.size());
    }

    @Override
    public boolean isListComplete() {
        Level level = levels.peek();
        return level == null || level.next >= level.children.size();
    }

    @Override
    public void expectListEnd(String name) throws TokenizerException {
        expectSectionEnd(name);
    }
}
