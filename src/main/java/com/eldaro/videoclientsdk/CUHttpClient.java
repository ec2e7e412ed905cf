/*
 * Builds an HTTP POST by hand whose body is an XML RequestStream command and sends it to a fixed
 * fcgi path on the server. It then parses the XML in the reply with XMLParse and fills the
 * caller's RetParam holders. HttpConnect and GetHttpHeader serve OpenStream, which connects,
 * writes, reads, parses and closes in one pass.
 */
package com.eldaro.videoclientsdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Posts one XML command over a raw socket. The socket is created here, connected in OpenStream and
 * closed when the reply has been read, so each instance serves one request. A second OpenStream on
 * the same instance fails to connect and returns -1.
 */
public class CUHttpClient {

	private String _strIdentity = null;
	private SocketAddress _destAddr;
	private int _iPort;
	private String _strServerIP;
	private static final int SOCKET_RCV_BUFFER_SIZE = (10 * 1024);
	private Socket _httpSocket;
	
	/**
	 * Nothing is connected here; the connection is made when OpenStream calls HttpConnect.
	 */
	public CUHttpClient(String strServerIP, int iPort, String strIdentity) throws SocketException
	{
		_destAddr = new InetSocketAddress(strServerIP, iPort);
		_strServerIP = strServerIP;
		_iPort = iPort;
		
		_httpSocket = new Socket();
		_httpSocket.setReceiveBufferSize(SOCKET_RCV_BUFFER_SIZE);
		_strIdentity = strIdentity;
	}
	
	private Boolean HttpConnect()
	{
		try {
			// Waits at most 1000 ms; a timeout, a refusal or an already closed socket all land in
			// the catch and yield false.
			_httpSocket.connect(_destAddr, 1000);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	private String GetHttpHeader(int iContentLength)
	{
		String strHttpHeader = new String();
		// The request line carries an absolute URI, a Host header follows, and the blank line
		// appended last ends the header block.
		String strTmp = String.format("POST http://%s:%d/fcgi-bin/webapp.exe HTTP/1.1\r\n", _strServerIP, _iPort);
		strHttpHeader += strTmp;
		strTmp = String.format("HOST: %s:%d\r\n", _strServerIP, _iPort);
		strHttpHeader += strTmp;
		// The value is whatever the caller passes; OpenStream passes the char count of its XML
		// body, so a 300-character body gives Content-Length: 300.
		strTmp = String.format("Content-Length: %d\r\n", iContentLength);
		strHttpHeader += strTmp;
		strHttpHeader += "Content-Type: application/x-www-form-urlencoded\r\n";
		strHttpHeader += "\r\n";
		
		return strHttpHeader;
	}
	
	/**
	 * @描述 获取向NVR请求码流转发服务打开一路码流的请求所得到的回复
	 * @param channel 码流关联的通道编号
	 * @param stream 码流编号
	 * @param retIP 流媒体转发服务的主机地址，直接使用字符串输出
	 * @param retPort 用于流传送的网络端口，直接以字符串输出
	 * @param retKey 当前码流的解密秘钥
	 * @param retID 当前码流转发通道标示符
	 * @return 服务器回复中的结果代码，0表示成功；连接失败、读写或解析出错时为负数
	 */
	public int OpenStream(
			String channel,
			String stream,
			RetParam retIP,	
			RetParam retPort, 
			RetParam retKey, 
			RetParam retID
			)
	{
		int ret = 0;
		
		// A failed connect returns -1 before anything is written.
		if (!HttpConnect())
		{
			ret = -1;
			return ret;
		}
			
		String xmlString = new String();
		xmlString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"; 
		xmlString += "<nvr command=\"RequestStream\">\r\n";
		xmlString += "<channel>\r\n";
		// channel, stream and _strIdentity are inserted as they are, each on its own line between
		// its tags.
		xmlString += channel + "\r\n";
		xmlString += "</channel>\r\n";
		xmlString += "<stream>\r\n";
		xmlString += stream + "\r\n";
		xmlString += "</stream>\r\n";
		xmlString += "<protocol>\r\n";
		xmlString += "<item>\r\n";  
		xmlString += "tcp\r\n";
		xmlString += "</item>\r\n";
		xmlString += "<item>\r\n";
		xmlString += "rtsp\r\n";
		xmlString += "</item>\r\n";
		xmlString += "</protocol>\r\n";
		xmlString += "<userInfo>\r\n";
		xmlString += _strIdentity + "\r\n";
		xmlString += "</userInfo>\r\n";
		xmlString += "</nvr>\r\n";  
			
		int iContentLength = xmlString.length();
		
		String strHttpHeader = GetHttpHeader(iContentLength);
		String strAll = strHttpHeader + xmlString;
			
		try {
			OutputStreamWriter streamWriter = new OutputStreamWriter(_httpSocket.getOutputStream());
			BufferedWriter bufferedWriter = new BufferedWriter(streamWriter);
			bufferedWriter.write(strAll);
			bufferedWriter.flush();
			
			InputStream ips = _httpSocket.getInputStream();
			InputStreamReader ipsr = new InputStreamReader(ips, "utf-8");
			BufferedReader br = new BufferedReader(ipsr);
			String line = new String();
			String strRetAll = new String();
			// Reading stops at the first line containing </nvr> or at the end of the stream, and
			// every kept line is rejoined with CRLF.
			while (true)
			{
				line = br.readLine();
				if (line == null)
					break;
				
				byte[] bs = line.getBytes();
				String line1 = new String(bs, "UTF-8");
				/* 空行之前是HTTP头，丢弃已读内容 */
				if (line1.equals(""))
				{
					strRetAll = new String();
					continue;
				}
				strRetAll += line1;
				if (line1.indexOf("</nvr>") >= 0)
				{
					strRetAll += "\r\n";
					break;
				}
				
				strRetAll += "\r\n";
			}

		    XMLParse xmlParse = new XMLParse(strRetAll);
		    // The result code comes from the parsed reply; the four values are read only when it
		    // is 0, otherwise the holders are left untouched.
		    ret = xmlParse.GetCode();
		    if (ret == 0)
		    {
		    	xmlParse.GetValue("host", retIP);
		    	xmlParse.GetValue("port", retPort);
		    	xmlParse.GetValue("key", retKey);
		    	xmlParse.GetValue("id", retID);
		    }
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Failures map to fixed codes: -203 for socket I/O, -3 for parser setup and -4 for
			// malformed XML.
			ret = -203;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			ret = -3;
		}
		catch (SAXException e) {
			e.printStackTrace();
			ret = -4;
		}
		finally
		{
			try {
				// Closed whether the exchange and parse succeeded or not.
				_httpSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
}
