/*
 * Decodes a framed payload: an unsigned 16-bit total length, then chunks each led by four ASCII
 * hex digits giving their byte count. The first two chunks are decimal type4 and subtype. Only
 * type4 101 or 105 goes on to two numeric chunks and an XML chunk that parseXml turns into a
 * ServerInfo. status ends as 1 only when that XML yields every expected element and attribute.
 */
package com.mirevo.date.message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.mirevo.date.beans.ServerInfo;
import com.mirevo.date.packet.ShortMessage;

public final class XmlPacket extends ShortMessage {

	public byte status;

	public int type4;
	public int subtype;

	/**
	 * Total body length from the first two bytes; readChunk refuses any chunk longer than this.
	 */
	private int length2;

	public ServerInfo info;

	public XmlPacket(ByteBuffer in) {
		super(in);
	}

	@Override
	protected final void parseBody(ByteBuffer in) {
		{
			length2 = in.getShort();
			length2 = (length2 & 0xFFFF);
		}
		{
			byte[] buf = new byte[4];
			in.get(buf);
			// This prefix is only checked against the total and is not a chunk: "001A" means 26,
			// so a total under 30 stops with status 0.
			int len = Integer.valueOf(new String(buf), 16);
			if (length2 < 4 + len) {
				this.status = 0;
				return;
			}
		}
		{
			byte[] buffer = readChunk(in);
			type4 = Integer.valueOf(new String(buffer));
			buffer = readChunk(in);
			subtype = Integer.valueOf(new String(buffer));
		}
		if (101 == this.type4 || 105 == this.type4) {
			byte[] buffer = readChunk(in);
			new Long(Long.valueOf(new String(buffer)).longValue());
			buffer = readChunk(in);
			new Long(Long.valueOf(new String(buffer)).longValue());
			buffer = readChunk(in);

			// A null chunk, from a prefix beyond the total, leaves status 0 without parsing.
			if (buffer != null)
				status = (byte) (parseXml(buffer) ? 1 : 0);
			else {
				status = 0;
			}
		} else {
			status = 0;
		}
	}

	/**
	 * Reads four ASCII hex digits as a length, then that many bytes: "0003" then "101" returns
	 * those three bytes. A negative length or one above length2 returns null and consumes only the
	 * prefix.
	 */
	private byte[] readChunk(ByteBuffer in) {
		byte[] buf = new byte[4];
		in.get(buf);
		int len = Integer.valueOf(new String(buf), 16);
		if (len >= 0 && len <= length2)
			buf = new byte[len];
		else {
			buf = null;
		}
		if (buf != null)
			in.get(buf);
		return buf;
	}

	/**
	 * Copies attributes and text of the first matching elements into a new ServerInfo. A missing
	 * element, attribute or child node throws a NullPointerException that is caught and gives
	 * false, leaving info assigned but partly filled.
	 */
	private boolean parseXml(byte[] data) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations so external entities are never resolved
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				dbf.setExpandEntityReferences(false);
			}
			DocumentBuilder builder;
			builder = dbf.newDocumentBuilder();
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			Document document = builder.parse(is);
			Element root = document.getDocumentElement();
			if (root.getElementsByTagName("a") == null) {
				return false;
			} else {
				info = new ServerInfo();
				NodeList nodeList = root.getElementsByTagName("b");
				Attr attribute = ((Element) nodeList.item(0))
						.getAttributeNode("m");
				info.key = attribute.getNodeValue();
				Attr uinAtt = ((Element) nodeList.item(0)).getAttributeNode("u");
				// Parsed as a long and cast to int, keeping the low 32 bits: 4294967297 becomes 1.
				info.uin = (int) Long.parseLong(uinAtt.getNodeValue());
				Attr nameAtt = ((Element) nodeList.item(0))
						.getAttributeNode("n");
				info.nickname = nameAtt.getNodeValue();
				NodeList nodeList1 = root.getElementsByTagName("u");
				info.address = nodeList1.item(0).getChildNodes().item(0)
						.getNodeValue();
				nodeList1 = root.getElementsByTagName("u1");
				info.address1 = nodeList1.item(0).getChildNodes().item(0)
						.getNodeValue();
				nodeList1 = root.getElementsByTagName("u2");
				info.address2 = nodeList1.item(0).getChildNodes().item(0)
						.getNodeValue();

				nodeList1 = root.getElementsByTagName("c");
				info.config = nodeList1.item(0).getChildNodes().item(0)
						.getNodeValue();
				// The first i element supplies title, link, detail and kind from its n, p, pn and
				// t attributes, and count from its text; kind and count must be decimal.
				NodeList nodeList2 = root.getElementsByTagName("i");
				attribute = ((Element) nodeList2.item(0)).getAttributeNode("n");
				info.title = attribute.getNodeValue();
				attribute = ((Element) nodeList2.item(0)).getAttributeNode("p");
				info.link = attribute.getNodeValue();
				attribute = ((Element) nodeList2.item(0))
						.getAttributeNode("pn");
				info.detail = attribute.getNodeValue();
				attribute = ((Element) nodeList2.item(0)).getAttributeNode("t");
				info.kind = Integer.parseInt(attribute.getNodeValue());
				info.count = Integer.parseInt(nodeList2.item(0)
						.getChildNodes().item(0).getNodeValue());
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (SAXException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (NullPointerException e) {
			return false;
		}

		return true;
	}
}
