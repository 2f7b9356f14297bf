/*
 * Converts a BackupList to and from an XML document whose root element is BackupListResult. toXml
 * walks the list with a pull serializer, writing a MetaProperties block from the ClientInfo and
 * then a BackUpList block with one BackUpItem per entry, and returns null if any step fails.
 * fromXml parses the text into a DOM, reads two numeric meta fields back into a new ClientInfo and
 * rebuilds each item from its child elements. The read side only looks at ResultCode and
 * BackUpCount inside MetaProperties, so Device, Platform and SwV are written but never restored.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class BackupListXml {

    /**
     * Names the item container element, and also serves as the log tag throughout this class.
     */
    static final String TAG_BACKUP_LIST = "BackUpList";

    // BackupListResult tag
    static final String TAG_BACKUP_LIST_RESULT = "BackupListResult";
    static final String TAG_META_PROPERTIES = "MetaProperties";
    static final String TAG_RESULT_CODE = "ResultCode";

    static final String TAG_DEVICE = "Device";
    static final String TAG_PLATFORM = "Platform";
    static final String TAG_SW_VERSION = "SwV";
    static final String TAG_BACKUP_COUNT = "BackUpCount";// record count
    static final String TAG_BACKUP_LIST_ROOT = "BackUpList";
    static final String TAG_BACKUP_ITEM = "BackUpItem";
    static final String TAG_TYPE = "Type";
    static final String TAG_SIZE = "Size";
    static final String TAG_NUMBER = "Number";
    static final String TAG_TIME = "Time";
    static final String TAG_AVAILABLE = "Available";
    static final String TAG_URL = "Url";

    /**
     * Prefixed to the SDK version in the Platform element, so SDK 30 is written as Android-30.
     */
    static final String PLATFORM_PREFIX = "Android-";

    /**
     * Returns null for a null list, for a failed meta or item write, or on an IOException from the
     * serializer; otherwise it returns the text collected in the StringWriter. The document is
     * declared as UTF-8 and standalone.
     */
    public static String toXml(Context context, BackupList backupInfo) {
        if (backupInfo == null) {
            return null;
        }
        XmlSerializer parser = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            parser.setOutput(writer);
            parser.startDocument("UTF-8", true);
            parser.startTag("", TAG_BACKUP_LIST_RESULT);
            // Meta is written first so readers meet MetaProperties before BackUpList. A false
            // return here leaves the method before the root tag is closed.
            if (!writeMetaProperties(parser, backupInfo.getMeta())) {
                Log.v(TAG_BACKUP_LIST, "encodeStatusInfo failed.");
                return null;
            }
            if (!writeBackupItems(parser, backupInfo)) {
                Log.v(TAG_BACKUP_LIST, "encodeBackUpDataList failed.");
                return null;
            }
            parser.endTag("", TAG_BACKUP_LIST_RESULT);
            parser.endDocument();
        } catch (IOException ex) {
            Log.v(TAG_BACKUP_LIST, ex.getMessage());
            return null;
        } finally {
            try {
                // Closing a StringWriter does not discard its buffer, so writer.toString() below
                // still returns everything written.
                writer.close();
            } catch (IOException ex) {
                Log.v(TAG_BACKUP_LIST, ex.getMessage());
            }
        }

        return writer.toString();
    }

    /**
     * A null ClientInfo is allowed: nothing is written and the item block still follows. Five
     * children are written in a fixed order. The major and minor version numbers are stored as
     * text in ResultCode and BackUpCount, which readMetaProperties maps back to the same setters.
     */
    private static boolean writeMetaProperties(XmlSerializer parser,
                                               ClientInfo info) throws IOException {
        if (parser == null) {
            return false;
        } else if (info == null) {
            Log.v(TAG_BACKUP_LIST, "do not encode status");
            return true;
        }
        parser.startTag("", TAG_META_PROPERTIES);

        // encode model
        parser.startTag("", TAG_DEVICE);
        parser.text(info.getModel());
        parser.endTag("", TAG_DEVICE);

        // encode sdk version
        parser.startTag("", TAG_PLATFORM);
        parser.text(PLATFORM_PREFIX + info.getSdkVersion());
        parser.endTag("", TAG_PLATFORM);

        // encode sw version
        parser.startTag("", TAG_SW_VERSION);
        parser.text(info.getVersion());
        parser.endTag("", TAG_SW_VERSION);

        // encode resultCode in user info
        parser.startTag("", TAG_RESULT_CODE);
        parser.text(Integer.toString(info.getMajorVersion()));
        parser.endTag("", TAG_RESULT_CODE);

        // encode resultCount
        parser.startTag("", TAG_BACKUP_COUNT);
        parser.text(Integer.toString(info.getMinorVersion()));
        parser.endTag("", TAG_BACKUP_COUNT);

        parser.endTag("", TAG_META_PROPERTIES);
        return true;
    }

    /**
     * An empty list writes no BackUpList element at all, which fromXml reads back as an empty
     * list. The first null item stops the loop and returns false with the container tag still
     * open, and toXml then discards the output.
     */
    private static boolean writeBackupItems(XmlSerializer writer,
                                            BackupList backupInfo) throws IOException {
        if (writer == null || backupInfo == null) {
            return false;
        }
        final int dataLength = backupInfo.getItemCount();
        if (dataLength == 0) {
            Log.v(TAG_BACKUP_LIST, "DataList length is 0");
            return true;
        }
        writer.startTag("", TAG_BACKUP_LIST);
        for (int index = 0; index < dataLength; index++) {
            BackupItem item = backupInfo.getItem(index);
            if (!writeBackupItem(writer, item)) {
                return false;
            }
        }
        writer.endTag("", TAG_BACKUP_LIST);
        return true;
    }

    /**
     * Type, Size and Number are always written, because primitives have no absent value; Time,
     * Available and Url appear only when non-null. For example, an item of type 1, size 2048 and
     * number 5 with only a url set writes four child elements.
     */
    private static boolean writeBackupItem(XmlSerializer writer,
                                           BackupItem item) throws IOException {
        if (writer == null || item == null) {
            return false;
        }
        writer.startTag("", TAG_BACKUP_ITEM);

        // write type
        writer.startTag("", TAG_TYPE);
        writer.text(Integer.toString(item.getType()));
        writer.endTag("", TAG_TYPE);

        // write size
        writer.startTag("", TAG_SIZE);
        writer.text(Long.toString(item.getSize()));
        writer.endTag("", TAG_SIZE);

        // write number
        writer.startTag("", TAG_NUMBER);
        writer.text(Integer.toString(item.getNumber()));
        writer.endTag("", TAG_NUMBER);

        // write time
        String time = item.getTime();
        if (time != null) {
            writer.startTag("", TAG_TIME);
            writer.text(time);
            writer.endTag("", TAG_TIME);
        }

        // write avaliable
        String available = item.getAvailable();
        if (available != null) {
            writer.startTag("", TAG_AVAILABLE);
            writer.text(available);
            writer.endTag("", TAG_AVAILABLE);
        }

        // write url
        String url = item.getUrl();
        if (url != null) {
            writer.startTag("", TAG_URL);
            writer.text(url);
            writer.endTag("", TAG_URL);
        }
        writer.endTag("", TAG_BACKUP_ITEM);
        return true;
    }

    /**
     * Returns null for null input, or when parsing throws a configuration, SAX or I/O exception;
     * any other text yields a list, possibly with no meta and no items. Non-numeric text in
     * ResultCode, BackUpCount, Type, Size or Number makes the parse calls throw
     * NumberFormatException, which is not caught here and reaches the caller.
     */
    public static BackupList fromXml(Context context, String response) {
        BackupList result = null;
        if (response == null) {
            Log.v(TAG_BACKUP_LIST, "param is wrong");
            return result;
        }

        result = new BackupList();
        try {
            Document doc = parseXml(response);
            // Meta and items are read independently from the same document. Their boolean results
            // are ignored because both return true for any non-null document and list.
            readMetaProperties(context, doc, result);
            readBackupItems(doc, result);
        } catch (ParserConfigurationException e) {
            Log.v(TAG_BACKUP_LIST, e.getMessage());
            result = null;
        } catch (SAXException e) {
            Log.v(TAG_BACKUP_LIST, e.getMessage());
            result = null;
        } catch (IOException e) {
            Log.v(TAG_BACKUP_LIST, e.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * Searches all descendants of the root element, not only its direct children, so a matching
     * element nested at any depth is found, in document order.
     */
    private static NodeList getNodesByTag(Document doc, String name) {
        return doc.getDocumentElement().getElementsByTagName(name);
    }

    private static Document parseXml(String response)
            throws ParserConfigurationException, IOException, SAXException {
        // The bytes are UTF-8, matching the encoding toXml declares. Handing the parser a byte
        // stream instead of a reader lets it read the XML declaration itself.
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(
                response.getBytes("utf-8"));
        final InputSource inputSource = new InputSource(inputStream);
        final DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        try {
            // refuse DOCTYPE declarations so no external entities get resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not know this feature and keeps its defaults
        }
        return factory.newDocumentBuilder().parse(inputSource);
    }

    /**
     * Public entry to the same DOCTYPE-refusing parse, for callers that want the raw DOM instead
     * of a BackupList.
     */
    public static Document parseXmlDocument(final String response)
            throws ParserConfigurationException, IOException, SAXException {
        return parseXml(response);

    }

    /**
     * Only the first MetaProperties element is used. A new ClientInfo is attached only when that
     * element has at least one child node; its ResultCode and BackUpCount texts set the major and
     * minor versions, and other children, including whitespace text nodes, are skipped. Without
     * MetaProperties the list keeps its null meta.
     */
    private static boolean readMetaProperties(Context env, Document doc,
                                              BackupList result) {
        if (doc == null || result == null) {
            return false;
        }
        NodeList list = getNodesByTag(doc, TAG_META_PROPERTIES);
        if (list.getLength() == 0) {
            Log.v(TAG_BACKUP_LIST, "not contain results");
            return true;
        }
        // their should be only one node since item(0)
        list = list.item(0).getChildNodes();
        final int itemNumber = list.getLength();
        if (itemNumber == 0) {
            return true;
        }
        ClientInfo clientInfo = new ClientInfo(env);
        Node item = null;

        for (int index = 0; index < itemNumber; index++) {
            item = list.item(index);

            String nodeName = item.getNodeName();
            String text = item.getTextContent();
            if (nodeName.equals(TAG_RESULT_CODE)) {
                clientInfo.setMajorVersion(Integer.parseInt(text));
                Log.d(TAG_BACKUP_LIST, "result.resultCode=" + text);
            } else if (nodeName.equals(TAG_BACKUP_COUNT)) {
                clientInfo.setMinorVersion(Integer.parseInt(text));
                Log.d(TAG_BACKUP_LIST, "resultCount=" + text);
            }
        }
        result.setMeta(clientInfo);
        return true;
    }

    /**
     * Reads the children of the first BackUpList element only and keeps those named BackUpItem, in
     * document order; whitespace text nodes and other elements are skipped. The list is cleared
     * only when a BackUpList element exists, so a document without one leaves any existing items
     * untouched.
     */
    private static boolean readBackupItems(Document doc, BackupList result) {
        if (doc == null) {
            return false;
        }

        NodeList list = getNodesByTag(doc, TAG_BACKUP_LIST);
        if (list.getLength() == 0) {
            Log.v(TAG_BACKUP_LIST, "BackUpList is null");
            return true;
        }

        // their should be just one node since nodeList(0)
        list = list.item(0).getChildNodes();
        int itemCount = list.getLength();

        result.clearItems();

        for (int index = 0; index < itemCount; index++) {
            Node node = list.item(index);
            String name = node.getNodeName();
            if (name == null || !name.equals(TAG_BACKUP_ITEM)) {
                continue;
            }
            readItemNode(node, result);
        }

        return true;
    }

    /**
     * An item element with no child nodes adds nothing. One with children adds a BackupItem even
     * if none of them is a known field, leaving the defaults of 0 and null. For example, a
     * BackUpItem holding only Type 3 adds an item with type 3, size 0 and url null.
     */
    private static boolean readItemNode(Node itemNode, BackupList result) {
        if (itemNode == null) {
            return false;
        }

        NodeList list = itemNode.getChildNodes();
        if (list == null) {
            return true;
        }

        int itemCount = list.getLength();
        if (itemCount == 0) {
            return true;
        }

        BackupItem item = new BackupItem();
        for (int index = 0; index < itemCount; index++) {
            Node node = list.item(index);
            readItemField(node, item);
        }

        result.addItem(item);
        return true;
    }

    /**
     * Matches the node name exactly and case-sensitively against the six field tags, and returns
     * whether it matched. getTextContent takes all descendant text, so whitespace around a number
     * inside an element reaches the parse call and makes it throw.
     */
    private static boolean readItemField(Node node, BackupItem item) {
        boolean result = false;
        if (node == null) {
            return false;
        }

        String name = node.getNodeName();
        String text = node.getTextContent();
        if (name.equals(TAG_TYPE)) {
            item.setType(Integer.parseInt(text));
            result = true;
        } else if (name.equals(TAG_SIZE)) {
            // Size is parsed as a long, matching how it is written.
            long size = Long.parseLong(text);
            item.setSize(size);
            result = true;
        } else if (name.equals(TAG_NUMBER)) {
            item.setNumber(Integer.parseInt(text));
            result = true;
        } else if (name.equals(TAG_TIME)) {
            item.setTime(text);
            result = true;
        } else if (name.equals(TAG_AVAILABLE)) {
            item.setAvailable(text);
            result = true;
        } else if (name.equals(TAG_URL)) {
            item.setUrl(text);
            result = true;
        }

        return result;
    }
}
