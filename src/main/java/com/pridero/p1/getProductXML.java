/*
 * Parses a plist-style product list with SAX into ProductArray, one ProINFO for each dict element,
 * and sends 42 to the handler when the closing plist element is reached. All parsing happens
 * inside the constructor, so the list is filled once the object exists, or partly filled if an
 * exception stopped the parse.
 */
package com.pridero.p1;

import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析商品表 product.pay（plist：每个商品一个 dict，键 pid、pname、pjiage），完毕后给 handler 发 42。
 */
public class getProductXML {
	public List<ProINFO> ProductArray = new ArrayList<ProINFO>();
	private Handler handlerToMain;

	public class ProINFO {
		public String pid = "";
		public String pname = "";
		public String pjiage = "";
	}

	public getProductXML(InputStream xmlData, Handler handler) {
		handlerToMain = handler;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true); // 元素按 localName 比较
			// External general and parameter entities are switched off, so the parser does not
			// fetch outside resources while it reads the list.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = spf.newSAXParser();
			saxParser.parse(xmlData, new XMLContentHandler());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("url", "load product.pay false!");
		}
	}

	public class XMLContentHandler extends DefaultHandler {
		private String XmlStr = "";
		private String nowKey = "";
		private ProINFO tmpINFO;

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			if (localName.equals("dict")) {
				tmpINFO = new ProINFO();
			}
			// Text is reset at every start tag and built up across characters calls, because SAX
			// may deliver one element's text in several pieces.
			XmlStr = "";
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			XmlStr = XmlStr + new String(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			if (localName.equals("key")) {
				nowKey = XmlStr.trim();
			} else if (localName.equals("string") && tmpINFO != null) {
				if (nowKey.equals("pid")) tmpINFO.pid = XmlStr.trim();
				else if (nowKey.equals("pname")) tmpINFO.pname = XmlStr.trim();
				else if (nowKey.equals("pjiage")) tmpINFO.pjiage = XmlStr.trim();
			} else if (localName.equals("dict") && tmpINFO != null) {
				ProductArray.add(tmpINFO);
				tmpINFO = null;
			} else if (localName.equals("plist")) {
				// 读取完毕
				canshu.HandleMSG(handlerToMain, 42);
			}
		}
	}
}
