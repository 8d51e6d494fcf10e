/* Stand-in for the missing info.aduna.xml.SAXWriter: a ContentHandler that writes the events it
 * gets as XML text. Elements and attributes are written under their qualified names. The flag
 * of the constructor has no known meaning and is ignored. */
package info.aduna.xml;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SAXWriter implements ContentHandler {

	private Writer writer;

	public SAXWriter(Writer writer, boolean flag) {
		this.writer = writer;
	}

	private void write(String s) throws SAXException {
		try {
			writer.write(s);
		}
		catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void startDocument() throws SAXException {
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	public void endDocument() throws SAXException {
		try {
			writer.flush();
		}
		catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
		throws SAXException
	{
		StringBuilder tag = new StringBuilder("<").append(qName);
		for (int i = 0; i < atts.getLength(); i++) {
			tag.append(' ').append(atts.getQName(i)).append("=\"")
				.append(XMLUtil.escapeAttributeValue(atts.getValue(i))).append('"');
		}
		write(tag.append('>').toString());
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		write("</" + qName + ">");
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		write(XMLUtil.escapeText(new String(ch, start, length)));
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		write(new String(ch, start, length));
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void startPrefixMapping(String prefix, String uri) {
	}

	public void endPrefixMapping(String prefix) {
	}

	public void processingInstruction(String target, String data) throws SAXException {
		write("<?" + target + " " + data + "?>");
	}

	public void skippedEntity(String name) {
	}
}
