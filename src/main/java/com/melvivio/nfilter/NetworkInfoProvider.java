/*
 * Opens a stream through HttpFetcher, runs a namespace-aware SAX parse with XmlTextHandler over
 * it, and returns a one-entry map holding the text the handler collected. No stream, no collected
 * text or any exception all yield null, so callers must check for null rather than an empty map.
 */
package com.melvivio.nfilter;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

// Fetches the keypad server's notice document and hands its text on for the confirm dialog.
public class NetworkInfoProvider {
    public Map<String, String> buildNetworkInfo(Context context) {
        InputStream stream = new HttpFetcher().openStream(StringDecoder.decode(""));
        if (stream == null) {
            return null;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlTextHandler handler = new XmlTextHandler();
            factory.newSAXParser().parse(stream, handler);
            if (handler.getText() == null) {
                return null;
            }
            Map<String, String> info = new HashMap<String, String>();
            info.put(StringDecoder.decode(""), handler.getText());
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path once opened, and a failing close is ignored so it
            // cannot replace the result.
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }
}
