package com.torreza.resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches an XML reply from a server and reads values out of it.
 */
public class XMLParser {

	/**
	 * 15000 ms, used for both the connect and the read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Blocking GET of url. Returns the reply body, "time out" when the server does not answer in
	 * time, or null when the request fails. A url that is not a valid URI throws
	 * IllegalArgumentException.
	 */
	public String getXMLFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			// Going through URI makes an invalid url fail with IllegalArgumentException before any
			// connection is opened.
			connection = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// The bytes are kept whole and decoded once, so a UTF-8 character split across two
			// reads stays intact.
			return out.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return "time out";
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnects on every path, including the timeout and failure returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Parses xml into a Document, or null when it is not well formed.
	 */
	public Document getDOMElement(String xml) {
		// Any setup or parse error, a null xml among them, gives null.
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Text of the first element named tag under item, or "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		Node node = nodes.item(0);
		// getTextContent joins all the text below the node, nested elements included.
		return node.getTextContent();
	}
}
