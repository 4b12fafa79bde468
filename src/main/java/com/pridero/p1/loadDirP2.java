/*
 * Turns the plist's nested arrays into a JSON string held in JsonStr: each array becomes
 * {"a":[...]} and each string becomes {"s":"text"}, with commas between siblings. Example: an
 * array holding string x and an inner array holding y gives {"a":[{"s":"x"},{"a":[{"s":"y"}]}]}.
 * Reaching the closing plist tag sends message 46, and any parse failure is rethrown as
 * Dir2NotExsistException.
 */
package com.pridero.p1;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pridero.p1.excp.Dir2NotExsistException;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class loadDirP2 
{
	Handler handlerToMain;
	public String JsonStr="";

	public loadDirP2(InputStream xmlData,Handler mainHandler) throws Dir2NotExsistException
	{
		handlerToMain=mainHandler;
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
			Log.d("urlDir2", "load dir2.p false!");
			// Wraps every failure, including ones thrown from the handler, in this one exception.
			throw new Dir2NotExsistException("not exsits Dir2.p");
		}
	}

	// ------------------------解析xml类----------------------------------------------
	public class XMLContentHandler extends DefaultHandler
	{
		private String XmlStr;
		/**
		 * Current nesting depth; 0 is outside every array.
		 */
		private int arrayCeng=0;//存储层级
		/**
		 * One sibling counter per depth. A child inside a fourth nested array would index past the
		 * end, and the whole parse then fails with Dir2NotExsistException.
		 */
		private int[] cengXu={0,0,0,0};//存储层级序号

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
				cengXu[arrayCeng]+=1;//目前是第几节
				// Only the first child at a depth gets no leading comma.
				if(cengXu[arrayCeng]>1)
				{
					JsonStr=JsonStr+",{\"a\":[";
				}
				else
				{
					JsonStr=JsonStr+"{\"a\":[";
				}
				arrayCeng+=1;//跳入下个层级
			}
			else if(localName.equals("plist"))
			{
				// plist根节点不处理
			}
			else
			{
				if (localName.equals("string"))
				{
					cengXu[arrayCeng]+=1;//目前是第几节
					if(cengXu[arrayCeng]>1)
					{
						JsonStr=JsonStr+",{\"s\":";
					}
					else
					{
						JsonStr=JsonStr+"{\"s\":";
					}
				}
			}
			XmlStr = "";
		}

		// 接收字符数据和通知
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			String tmpNei=new String(ch, start, length);
			XmlStr = XmlStr + tmpNei;
		}

		// 接收元素的结束的通知
		@Override
		public void endElement(String uri, String localName, String name) throws SAXException
		{
			if (localName.equals("string"))
			{
				// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes.
				JsonStr=JsonStr+JSONObject.quote(XmlStr)+"}";//引号、反斜杠等转义
			}
			else if (localName.equals("array"))
			{
				JsonStr=JsonStr+"]}";
				// Cleared so that when this depth is entered again under a new parent, its first
				// child gets no leading comma.
				cengXu[arrayCeng]=0;//恢复本层信息
				arrayCeng-=1;//跳回上个层级
			}
			else if (localName.equals("plist"))//xml读取完毕
			{
				Log.d("url:", JsonStr);
				//发送给Main激活
				Message msg=new Message();
				msg.what=46;
				handlerToMain.sendMessage(msg);
			}
		}
	}
	//--------------------------------------------------------------------
}
