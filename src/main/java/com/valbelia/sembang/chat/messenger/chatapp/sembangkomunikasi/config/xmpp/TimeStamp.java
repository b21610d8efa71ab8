/*
 * Carries a long stamp as a Smack extension element named timestamp in the jabber:timestamp:time
 * namespace. toXML builds the element with Jsoup's XML parser and sets stamp and xmlns as
 * attributes.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp;

import java.io.Serializable;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class TimeStamp implements Serializable, ExtensionElement {
    public static final String NAMESPACE = "jabber:timestamp:time";
    public static String TAGNAME = "timestamp";
    public static String PARAMETER = "stamp";
    public static String XMLNS = "xmlns";
    private long stamp;
    /**
     * Leaves stamp at 0 until setStamp is called.
     */
    public TimeStamp() {
    }

    public TimeStamp(long stamp) {
        this.stamp = stamp;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return TAGNAME;
    }
    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }
    @Override
    public CharSequence toXML(){
        // Parses an empty string as XML to get a blank document, then appends the element to it.
        Document document = Jsoup.parse("", "", Parser.xmlParser());
        document.appendElement(getElementName());
        // The first match is the element just appended, since the document starts empty.
        document.select(getElementName()).first().attr(PARAMETER, String.valueOf(stamp));
        document.select(getElementName()).first().attr(XMLNS, getNamespace());
        return document.toString();
    }
}
