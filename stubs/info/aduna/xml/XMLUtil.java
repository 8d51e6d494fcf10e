/* Stand-in for the missing info.aduna.xml.XMLUtil: XML escaping. */
package info.aduna.xml;

public class XMLUtil {

	public static String escapeAttributeValue(String value) {
		return escapeText(value).replace("\"", "&quot;").replace("'", "&apos;");
	}

	static String escapeText(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
