/*
 * Parses a plist-style XML stream with SAX inside the constructor, building one Dinfo per array
 * element from its string children, taken in order as kid, ktitle, kmtime, kstime, kfree. Reaching
 * the closing plist tag sends message 41 to the given handler, before the constructor returns. A
 * parse failure is logged and leaves DirArray holding the records finished so far. GetInfoFromID
 * then looks records up by numeric kid.
 */
package com.pridero.p1;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class loadDirP implements Serializable
{
	public List<Dinfo> DirArray;
	Handler handlerToMain;
	Dinfo tmpINFO;//临时类
	/**
	 * Position of the next string inside the current array; reset at each array start.
	 */
	int StrXuhao=0;

	public loadDirP(InputStream xmlData,Handler mainHandler)
	{
		handlerToMain=mainHandler;
		DirArray=new ArrayList<Dinfo>();
		try
        {
			// 创建SAXParserFactory对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);// 元素按 localName 比较
			// 禁止解析外部实体，解析器不支持该特性时忽略
			try
			{
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception fe)
			{
				// A parser without these features throws here, and parsing continues without them.
				fe.printStackTrace();
			}
			SAXParser saxParser = spf.newSAXParser();

			XMLContentHandler handler = new XMLContentHandler();
			// 解析XML文档
			saxParser.parse(xmlData,handler);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("url", "load dir.p false!");
		}
	}

	// 通过ID读取信息
	public Dinfo GetInfoFromID(int uid)
	{
		int j=-1;
		for(int i=0;i<DirArray.size();i++)
		{
			if(Integer.parseInt(DirArray.get(i).kid)==uid)
				j=i;
		}
		if(j==-1)
			return null;
		else
			return DirArray.get(j);
	}
	
	// -------------------------Dinfo类------------------------------------------------
	public class Dinfo implements Serializable
	{
		public String kid;
		public String ktitle;
		public String kmtime;
		public String kstime;
		public String kfree;
		
		/**
		 * Positions above 4 are ignored, so any extra strings in an array are dropped.
		 */
		public void addINFO(String str,int xuhao)
		{
			if(xuhao==0)
				this.kid=str;
			else if(xuhao==1)
				this.ktitle=str;
			else if(xuhao==2)
				this.kmtime=str;
			else if(xuhao==3)
				this.kstime=str;
			else if(xuhao==4)
				this.kfree=str;
		}

		public List<String> toArray()
		{
			List<String> tmpArray=new ArrayList<String>();
			tmpArray.add(this.kid);
			tmpArray.add(this.ktitle);
			tmpArray.add(this.kmtime);
			tmpArray.add(this.kstime);
			tmpArray.add(this.kfree);
			return tmpArray;
		}
	}
	//-------------------------------------------------------------------------------

	// ------------------------解析xml类----------------------------------------------
	public class XMLContentHandler extends DefaultHandler
	{
		private String XmlStr;

		// 接收文档的开始的通知
		@Override
		public void startDocument() throws SAXException
		{
		}

		// 接收元素开始的通知
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
		{
			if (localName.equals("array"))
			{
				tmpINFO=new Dinfo();
				StrXuhao=0;
			}
			// Reset at every start tag so the text collects only for the current element.
			XmlStr = "";
		}

		// 接收字符数据和通知
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			String tmpNei=new String(ch, start, length);
			// SAX may deliver one element's text in several chunks, so they are joined.
			XmlStr = XmlStr + tmpNei;
		}

		// 接收元素的结束的通知
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException
		{
			if (localName.equals("string"))
			{
				tmpINFO.addINFO(XmlStr, StrXuhao);
				StrXuhao++;
			}
			else if (localName.equals("array"))
			{
				// Adds the record and clears it, so only arrays that were started get added.
				if (tmpINFO != null)
				{
					DirArray.add(tmpINFO);
					tmpINFO=null;
				}
			}
			else if (localName.equals("plist"))//xml读取完毕
			{
				//发送给Main激活
				Message msg=new Message();
				msg.what=41;
				handlerToMain.sendMessage(msg);
			}
		}
	}
	//--------------------------------------------------------------------
}
