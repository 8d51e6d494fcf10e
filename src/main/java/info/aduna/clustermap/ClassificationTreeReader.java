package info.aduna.clustermap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that can be used to parse ClusterMap serialized classifications
 * from XML format.
 * 
 * @see ClassificationTreeWriter
 */
public class ClassificationTreeReader extends DefaultHandler {

	/*------------*
	 * Attributes *
	 *------------*/

	/**
	 * The parsed tree.
	 */
	private Classification tree;

	/**
	 * The locator that the parser sets. Used for error messages.
	 */
	private Locator locator;

	/**
	 * The parsed objects.
	 */
	private HashMap<String, DefaultObject> objects;
	private ArrayList<DefaultObject> objectList;

	/**
	 * The parsed classifications.
	 */
	private HashMap<String, DefaultClassification> classifications;

	/**
	 * Used for gathering PCDATA of elements.
	 */
	private StringBuilder pcdataBuffer;

	/**
	 * Used for storing parsed PCDATA values of an element, where a single
	 * element can contain multiple child elements.
	 */
	private HashMap<String, String> pcdataMap;

	// temp attributes used for storing values between calls to
	// start/endElement.
	private String objectID;

	private String classificationID;

	private Classification parent;

	private ArrayList<DefaultObject> classificationObjects;

	/*---------*
	 * Methods *
	 *---------*/

	/**
	 * Gets the classification tree that was parsed.
	 * 
	 * @return The parsed classification tree.
	 */
	public Classification getClassificationTree() {
		// The tree is handed over once. The field is cleared, so a second call returns null until
		// another document has been parsed.
		Classification result = tree;
		tree = null;
		return result;
	}

	/*-------------------------------*
	 * General SAX handler functions *
	 *-------------------------------*/

	/**
	 * Initializes the parser state.
	 */
	public void startDocument() {
		// increase initial capacity of the pcdata buffer.
		this.pcdataBuffer = new StringBuilder(200);
		// All parse state is recreated here, so one handler can parse several documents in turn.
		// endDocument nulls it again.
		this.pcdataMap = new HashMap<String, String>(16);
		// increase initial capacity to prevent rehashing.
		this.objects = new HashMap<String, DefaultObject>(4096);
		// increase initial capacity to prevent expansion.
		this.objectList = new ArrayList<DefaultObject>(4096);
		// classification lists are usually shorter than object lists.
		this.classifications = new HashMap<String, DefaultClassification>(32);
	}

	/**
	 * Releases temp attributes in an attempt to free some heap.
	 */
	public void endDocument()
		throws SAXException
	{
		// A document without any Classification element still yields a tree: one root holding
		// every parsed object in document order. This is why objectList is kept beside the ID map.
		if (classifications.isEmpty()) {
			tree = new DefaultClassification("auto-generated class", objectList);
		}
		else if (tree == null) {
			// With classifications present, at least one must lack a SuperClass element, because
			// only such a classification becomes the tree in endClassification.
			throwException("No root Classification could be found");
		}

		// clear temp attributes
		locator = null;
		pcdataBuffer = null;
		pcdataMap = null;
		objects = null;
		objectList = null;
		classifications = null;
		parent = null;
		classificationObjects = null;
	}

	/**
	 * Sets the Locator attribute, used for error messages.
	 */
	public void setDocumentLocator(Locator loc) {
		this.locator = loc;
	}

	/**
	 * Just stores the characters, which are parsed as PCDATA.
	 */
	public void characters(char[] buffer, int start, int length) {
		// SAX may deliver one text node in several chunks, so chunks are appended here and only
		// read in endElement.
		pcdataBuffer.append(buffer, start, length);
	}

	/**
	 * Overrides SAX startElement() method, and delegates to more specific
	 * startElement methods depending on the type of the element that starts
	 * here.
	 * 
	 * @throws SAXException If the XML content is invalid.
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes)
		throws SAXException
	{
		// reset pcdata buffer
		pcdataBuffer.setLength(0);

		// get the tagname.
		String tagName = getTagName(localName, qName);
		if (tagName == null) {
			throwException("Unable to determine tag name");
		}

		// Other tags, including Name, Location, ObjectSet and ClassificationSet, need no start
		// handling; their text is picked up in endElement.
		if ("ClassificationTree".equals(tagName)) {
			startTree(attributes);
		}
		else if ("Object".equals(tagName)) {
			startObject(attributes);
		}
		else if ("Classification".equals(tagName)) {
			startClassification(attributes);
		}
		else if ("SuperClass".equals(tagName)) {
			startClassificationParent(attributes);
		}
		else if ("Objects".equals(tagName)) {
			startClassificationObjects(attributes);
		}
	}

	private String getTagName(String localName, String qName) {
		String result = localName;

		// Namespace support is not enabled, try to get local name from
		// qualified name 
		if (result == null || result.length() == 0) {
			// When localName is null or empty, as a parser that is not namespace aware passes it,
			// the prefix is cut from the qualified name instead, so "cm:Object" gives "Object".
			result = qName;

			if (result != null) {
				// Find the index of the colon (:) that separates the
				// namespace prefix from the tagname
				int colonIdx = result.indexOf(':');

				// A colon at the very end, as in "cm:", leaves the qualified name unchanged, since
				// no local part follows it.
				if (colonIdx >= 0 && colonIdx < result.length() - 1) {
					result = result.substring(colonIdx + 1);
				}
			}
		}

		return result;
	}

	/*----------------------------------------*
	 * Methods for specific types of elements *
	 *----------------------------------------*/

	private void startTree(Attributes attributes)
		throws SAXException
	{
		String version = attributes.getValue("version");
		if (version == null) {
			throwException("the \"ClassificationTree\" element has no \"version\" attribute");
		}
		// Only version "1.0" is accepted, which is the value ClassificationTreeWriter emits.
		// throwException always throws, so version is never null here.
		if (!version.equals("1.0")) {
			throwException("unsupported serialization version: \"" + version + "\"");
		}
	}

	private void startObject(Attributes attributes)
		throws SAXException
	{
		objectID = attributes.getValue("ID");
		if (objectID == null) {
			throwException("encountered \"Object\" element without \"ID\" attribute");
		}
	}

	private void startClassification(Attributes attributes)
		throws SAXException
	{
		classificationID = attributes.getValue("ID");
		if (classificationID == null) {
			String msg = "\"Classification\" element without \"ID\" attribute";
			throwException(msg);
		}

		// Cleared for each Classification, so one without SuperClass or Objects does not inherit
		// the previous element's parent or object list.
		parent = null;
		classificationObjects = null;
	}

	private void startClassificationParent(Attributes attributes)
		throws SAXException
	{
		String ref = attributes.getValue("refs");
		if (ref == null) {
			throwException("\"SuperClass\" element without \"refs\" attribute");
		}

		// Parents are looked up among classifications already finished, so a SuperClass must refer
		// to a Classification that appears earlier in the document.
		parent = classifications.get(ref);

		if (parent == null) {
			throwException("The parent with ID \"" + ref
					+ "\" could not be found for the Classification with ID \""
					+ classificationID + "\"");
		}
	}

	private void startClassificationObjects(Attributes attributes)
		throws SAXException
	{
		String refs = attributes.getValue("objectIDs");
		if (refs == null) {
			throwException("\"Objects\" element without \"objectIDs\" attribute");
		}

		StringTokenizer st = new StringTokenizer(refs, " ", false);
		// The capacity assumes about four characters per reference. For example, "m0 m1 m2 m3" (11
		// characters) gives room for 2, and the list grows as needed.
		classificationObjects = new ArrayList<DefaultObject>(refs.length() / 4);

		while (st.hasMoreTokens()) {
			String ref = st.nextToken();
			// Objects must precede the classifications that reference them. A repeated reference
			// adds the same object twice.
			DefaultObject obj = objects.get(ref);
			if (obj == null) {
				throwException("reference \"" + ref + "\" in element \""
						+ "Objects" + "\" could not be retrieved");
			}

			classificationObjects.add(obj);
		}
	}

	/**
	 * Overrides SAX endElement() method, and delegates to more specific
	 * endElement methods depending on the type of the element that ends here.
	 * 
	 * @throws SAXException If the XML content is invalid.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException
	{
		String tagName = getTagName(localName, qName);
		if (tagName == null) {
			throwException("unable to determine tag name");
		}

		if (pcdataBuffer.length() > 0) {
			// Text is stored under the name of the element just closed, so Name and Location leave
			// their values here for endObject and endClassification. Interning lets repeated names
			// share one string.
			pcdataMap.put(tagName, pcdataBuffer.toString().intern());
		}
		// reset pcdata buffer
		pcdataBuffer.setLength(0);

		if ("Object".equals(tagName)) {
			endObject(false);
		}
		else if ("Classification".equals(tagName)) {
			endClassification();
		}
	}

	private void endObject(boolean pcdataOnly) {
		String name = pcdataMap.get("Name");
		String location = pcdataMap.get("Location");

		DefaultObject obj = new DefaultObject(name, location);
		objects.put(objectID, obj);
		objectList.add(obj);

		// Cleared so the next Object does not pick up this one's Name or Location. An absent child
		// yields null.
		pcdataMap.clear();
	}

	private void endClassification() {
		String name = pcdataMap.get("Name");

		if (classificationObjects == null) {
			classificationObjects = new ArrayList<DefaultObject>(0);
		}

		// Create classification.
		DefaultClassification category = new DefaultClassification(name, classificationObjects,
				parent);

		// Every classification without a parent becomes the tree; if there are several, the last
		// one in the document wins.
		if (parent == null) {
			tree = category;
		}

		classifications.put(classificationID, category);

		// Cleared so the next Classification does not pick up this one's Name.
		pcdataMap.clear();
	}

	private void throwException(String msg)
		throws SAXException
	{
		// The position is appended only when the parser supplied a locator, giving for example
		// "..., line 12, column 5."
		if (locator != null) {
			msg = msg + ", line " + locator.getLineNumber() + ", column "
					+ locator.getColumnNumber() + ".";
		}
		else {
			msg = msg + ".";
		}

		throw new SAXException(msg);
	}

} // end class ClassificationTreeReader
