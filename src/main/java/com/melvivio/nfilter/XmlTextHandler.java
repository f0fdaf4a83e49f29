/*
 * SAX handler that captures the trimmed text inside elements whose local name maps to InputMode.J;
 * startElement sets a flag, endElement clears it, and getText returns the stored text after
 * parsing.
 */
package com.melvivio.nfilter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTextHandler extends DefaultHandler {
    private boolean inTargetElement = false;
    private String text;

    @Override
    public void characters(char[] ch, int start, int length) {
        // Each call replaces text rather than appending, so only the last chunk delivered inside a
        // matching element is kept, and a later matching element overwrites an earlier one.
        if (inTargetElement) text = new String(ch, start, length).trim();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (InputMode.valueOf(localName).equals(InputMode.J)) inTargetElement = false;
    }

    @Override
    public void endDocument() throws SAXException { }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (InputMode.valueOf(localName).equals(InputMode.J)) {
            attributes.getValue(SelectDialog.xorDecode(""));
            inTargetElement = true;
        }
    }

    public String getText() {
        return text;
    }
}
