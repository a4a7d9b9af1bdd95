/*
 * Turns raw SAX callbacks into three higher-level events for subclasses. An element that closes
 * before any child opens is reported once as a single element, with its attributes and collected
 * text. An element that gets a child first is reported as a container start and a later container
 * end. Names passed to subclasses are lowercased with the US locale. Attributes are converted
 * through processAttributes at start time, since a SAX Attributes object is only valid during its
 * startElement call.
 */
package com.hp.esupplies.utilities;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for SAX-like data parsing.
 */
public abstract class DataParsingHandler extends DefaultHandler {
    private final StringBuilder fCharacters = new StringBuilder();
    private String fStartedElementLocalName = null;
    private Object fStartedElementAttributes = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        if (length > 0) {
            fCharacters.append(ch, start, length);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if (fStartedElementLocalName != null) {
            // The pending element just got a child, so it is a container; its start event is
            // reported only now, one call late.
            startContainerElement(fStartedElementLocalName.toLowerCase(Locale.US), fStartedElementAttributes);
        }
        // Text that appeared before a child element is discarded.
        fCharacters.setLength(0);
        fStartedElementLocalName = localName;
        fStartedElementAttributes = processAttributes(localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        // For <a><b>x</b></a>, ending b matches the pending b, giving singleElement("b", attrs,
        // "x"); ending a finds nothing pending, giving endContainerElement("a").
        if (localName.equals(fStartedElementLocalName)) {
            singleElement(fStartedElementLocalName.toLowerCase(Locale.US), fStartedElementAttributes, fCharacters.toString());
        } else {
            endContainerElement(localName.toLowerCase(Locale.US));
        }
        fStartedElementLocalName = null;
        fStartedElementAttributes = null;
        fCharacters.setLength(0);
    }
    
    /**
     * Default keeps no attributes, so subclasses that don't override this receive null.
     */
    protected Object processAttributes(String localName, Attributes attributes) {
        return null;
    }
    
    protected abstract void startContainerElement(String localName, Object attributes);
    
    protected abstract void singleElement(String localName, Object attributes, String text);
    
    protected abstract void endContainerElement(String localName);
}
