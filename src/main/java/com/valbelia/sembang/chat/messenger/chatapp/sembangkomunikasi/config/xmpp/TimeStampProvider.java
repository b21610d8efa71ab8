/*
 * Turns a Smack extension element into a TimeStamp by walking the pull parser from its current
 * event to the first end tag. A start tag with the expected name supplies the stamp attribute,
 * which is stored as a long. If no such tag is seen, the parse time in milliseconds is used.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeStampProvider extends ExtensionElementProvider<TimeStamp> {


    @Override
    public TimeStamp parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        TimeStamp timeStamp = new TimeStamp();

        String stamp = System.currentTimeMillis() + "";

        main:
        while (true) {

            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    String elementName = parser.getName();

                    AppCore.showLog("TimeStampProvider", "START_TAG-------------- " + elementName);

                    if (TimeStamp.TAGNAME.equals(elementName)) {
                        // getAttributeValue returns null when the attribute is absent, and
                        // Long.parseLong then throws NumberFormatException.
                        stamp = parser.getAttributeValue(null, TimeStamp.PARAMETER);
                        AppCore.showLog("TimeStampProvider", "got-------------- " + stamp);
                    }
                    break;

                case XmlPullParser.END_TAG:

                    // Stops at the first end tag of any name; text and other events are passed
                    // over by next().
                    break main;
            }


            parser.next();
        }


        timeStamp.setStamp(Long.parseLong(stamp));
        return timeStamp;
    }
}
