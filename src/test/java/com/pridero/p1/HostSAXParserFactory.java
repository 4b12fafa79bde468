package com.pridero.p1;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host part: Android's SAX parser hands handlers the element's localName, which the app's parsers
 * (dir.p, p, product.pay) compare; the JDK's gives it only when namespace-aware. Registered in
 * META-INF/services for the tests and the start command.
 */
public class HostSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory f = SAXParserFactory.newDefaultInstance();

	public HostSAXParserFactory() {
		f.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return f.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		f.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return f.getFeature(name);
	}
}
