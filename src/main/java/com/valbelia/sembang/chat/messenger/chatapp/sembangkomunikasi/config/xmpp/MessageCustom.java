/*
 * Wraps a Smack Message in a custom stanza that splices raw XML fragments into the message's
 * serialized form: a multicast address list and delivery-receipt request or received elements.
 * Callers first set the JSON body and any fragments, then call toXML, which renders the wrapped
 * Message, inserts the fragments and records an id taken from the final XML. A static helper reads
 * a send timestamp from an incoming message and falls back to the current system time.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeAgo;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MessageCustom extends Stanza {

    public static final String ID = "id";
    public static final String ADDRESSES = "addresses";
    private static final String ADDRESS = "address";
    private static final String ADDRESES_SERVICE = "http://jabber.org/protocol/address";
    private static final String RECEIVED = "received";
    private static final String REQUEST = "request";
    /**
     * These hold ready-made XML fragments. Each starts empty, so toXML inserts nothing for a
     * fragment that was never set.
     */
    private String address = "";
    private String received = "";
    private String request = "";
    private String timedata = "";

    private String idMessage = "";

    private Message mMessage;

    public MessageCustom(String toAcc) {
        mMessage = new Message(toAcc);
    }

    public MessageCustom(String toAcc, Message.Type chat) {
        mMessage = new Message(toAcc, chat);
    }


    /**
     * The cast requires the stanza to be a MessageCustom; any other Stanza throws
     * ClassCastException. The wrapped Message is rebuilt from the source's, the fragment strings
     * are carried over, and the extensions are added again.
     */
    protected MessageCustom(Stanza stanza) {

        MessageCustom source = (MessageCustom) stanza;
        mMessage = new Message(source.getmMessage());
        address = source.getAddress();
        request = source.getRequest();
        received = source.getReceived();
        idMessage = source.getIdMessage();
        timedata = source.getTimedata();
        for (ExtensionElement extension : stanza.getExtensions()) {
            addExtension(extension);
        }

    }

    public String getAddress() {
        return address;
    }

    public String getReceived() {
        return received;
    }

    public String getTimedata() {
        return timedata;
    }

    public void setTimedata(String timedata) {
        this.timedata = timedata;
    }

    public String getIdMessage() {
        return idMessage;
    }

    public String getRequest() {
        return request;
    }

    public Message getmMessage() {
        return mMessage;
    }

    public void setRequest() {
        request = "<request xmlns=\"urn:xmpp:receipts\"/>";
    }

    /**
     * The id is escaped before it goes into the attribute. The fragment is stored for toXML and
     * also returned to the caller.
     */
    public String setReceived(String idMessage) {
        received = "<received xmlns=\"urn:xmpp:receipts\" id=\"" + escapeAttribute(idMessage) + "\"/>";
        return received;
    }

    /**
     * Escapes the five XML special characters so a value stays inside its quoted attribute, e.g.
     * a"b becomes a&quot;b. String.valueOf turns null into "null".
     */
    private static String escapeAttribute(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getEnableTag() {
        return "<enable xmlns='urn:xmpp:sm:3' resume='true'/>";
    }

    /**
     * Rebuilds the fragment from empty on every call, so an earlier list never remains. A null or
     * empty array leaves it empty. For {"a","b"}, it produces one addresses element with two
     * address children of type "to", and each jid is the value followed by a fixed domain suffix.
     */
    public String setAddresses(String[] addressess) {

        address = "";

        if (addressess != null && addressess.length > 0) {

            address = "<" + ADDRESSES + " xmlns=\"" + ADDRESES_SERVICE + "\">";

            for (int i = 0; i < addressess.length; i++) {
                address = address + initAdrress(addressess[i]);
            }

            address = address + "</" + ADDRESSES + ">";
        }

        return address;
    }

    private String initAdrress(String elementAddress) {
        return "<" + ADDRESS + " type=\"to\" jid=\"" + escapeAttribute(elementAddress) + "@xmpp.example\"/>";
    }

    public void setBody(String alias, String type, String body) {
        String s = initBody(alias, type, body);
        mMessage.setBody(s);
    }

    /**
     * Only an array of exactly three entries (alias, type, value) yields a body. Any other length
     * sets an empty body, and a null array throws NullPointerException.
     */
    public void setBody(String[] message) {
        String body = "";
        if (message.length == 3) {
            body = body + initBody(message[0], message[1], message[2]);
        }
        mMessage.setBody(body);
    }

    /**
     * Packs the parts under the short keys al, t and v. On JSONException it only logs, and returns
     * whatever keys were already put.
     */
    private String initBody(String alias, String type, String body) {
        JSONObject json = new JSONObject();
        try {
            json.put("al", alias);
            json.put("t", type);
            json.put("v", body);
        } catch (JSONException e) {
            AppCore.showLog("JSONException : " + e.getMessage());
        }
        return json.toString();
    }

    public void setIdMessage(String xml) {
        idMessage = Utils.initGetIDMessage(xml);
    }

    @Override
    public CharSequence toXML() {

        XmlStringBuilder XMLMessagess = mMessage.toXML();

        // Insert the addresses, request and received elements right after the opening message tag
        String XMLMessage = XMLMessagess.toString();
        // The first '>' ends the opening message tag. For "<message
        // to='x'><body>b</body></message>", the first half is "<message to='x'>" and the fragments
        // go in before "<body>".
        String XMLMessage1 = XMLMessage.substring(0, XMLMessage.indexOf(">") + 1);
        XMLMessage1 = XMLMessage1 + getAddress();
        XMLMessage1 = XMLMessage1 + getRequest();
        XMLMessage1 = XMLMessage1 + getReceived();
        String XMLMessage2 = XMLMessage.substring(XMLMessage.indexOf(">") + 1);
        String strXML = XMLMessage1 + XMLMessage2;

        // Serializing also updates idMessage as a side effect, so getIdMessage reflects the most
        // recent toXML call.
        setIdMessage(strXML);

        return new XmlStringBuilder().append(strXML);

    }

    /**
     * Parses the message XML with Jsoup and reads the TimeStamp.PARAMETER attribute of the first
     * TimeStamp.TAGNAME element. That value is taken as seconds and converted to milliseconds, so
     * "1500" becomes 1500000.
     */
    public static long timeStampfromXml(Message message) {
        Document doc = Jsoup.parse(message.toXML().toString());

        Elements timeStamps = doc.select(TimeStamp.TAGNAME);
        Element timeStamp = null;

        if (!timeStamps.isEmpty()) {
            timeStamp = timeStamps.first();
        }

        long timeSend = 0;

        if (timeStamp != null) {
            try {
                timeSend = Long.parseLong(timeStamp.attr(TimeStamp.PARAMETER)) * 1000L;
                AppCore.showLog("---------------------------------------  : " + timeSend);
                AppCore.showLog("---------------------------------------  : " + new TimeAgo().timeAgoMessage(timeSend));
                return timeSend;
            } catch (NumberFormatException e) {
                AppCore.showLog(" ReceiveMessageSingleChat NumberFormatException : " + e.getMessage());
            }
        }

        // Reached when there is no timestamp element or its attribute is not a valid long, so the
        // caller always gets a usable time.
        return TimeUtil.getCurrentTimeLongSystem();
    }

}
