/*
 * Parses an XML string into a DOM document once, in the constructor, then reads the first element
 * with a given tag name. Parse errors are printed and rethrown, so an instance always holds a
 * parsed document.
 */
package com.eldaro.videoclientsdk;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParse {
	private Document _doc = null;

	DocumentBuilderFactory _dbFactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder _dbBuilder;

	/**
	 * 构造函数
	 * 
	 * @param xmlData
	 * @throws SAXException 
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 */
	public XMLParse(String xmlData) throws ParserConfigurationException, SAXException, IOException {
		try {
			// 禁止解析外部实体；解析器不支持这些特性时照常解析
			try {
				_dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				_dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}
			// Created after the features are set, since factory settings only apply to builders
			// made afterwards.
			_dbBuilder = _dbFactory.newDocumentBuilder();
			_doc = _dbBuilder.parse(String2InputStream(xmlData));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw e;
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 字符转IO
	 * 
	 * @param data
	 *            ：字符串
	 */
	private InputSource String2InputStream(String data) {
		// The parser reads the characters themselves, whatever encoding the declaration names.
		return new InputSource(new StringReader(data));
	}

	/**
	 * @return -1 标签不存在
	 */
	public int GetCode() {
		// Searches the whole tree in document order. The text of the first return element must be
		// a plain integer; surrounding whitespace makes parseInt throw NumberFormatException. A
		// stored value of -1 looks the same as a missing tag.
		NodeList returnNode = _doc.getElementsByTagName("return");
		int iListNum = returnNode.getLength();
		if (iListNum == 0) {
			return -1;
		}
		Element nodeValue = (Element) returnNode.item(0);
		String strValue = nodeValue.getTextContent();
		return Integer.parseInt(strValue);
	}

	public Boolean GetValue(String strAttr, RetParam retParam) {
		// Takes the full text content of the first matching element, including text of nested
		// children. An element that is present but empty gives an empty string and true.
		NodeList returnNode = _doc.getElementsByTagName(strAttr);
		int iListNum = returnNode.getLength();
		if (iListNum == 0) {
			return false;
		}
		Element nodeValue = (Element) returnNode.item(0);

		retParam._strParam = nodeValue.getTextContent();
		return true;
	}
}
