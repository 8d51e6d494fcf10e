/*
 * Serializes a classification tree as SAX events, either to a caller's ContentHandler or, through
 * SAXWriter, to a Writer as XML text that ClassificationTreeReader parses back. writeTree first
 * walks the tree to gather each distinct object and each classification in parent-before-child
 * order, then emits an ObjectSet followed by a ClassificationSet. Per-call state (ID counters,
 * object and classification ID maps, a reusable StringBuilder) lives in instance fields that
 * initialize sets up and clear drops, so one instance should run one writeTree at a time. Objects
 * must be written first because each classification's Objects element refers to object IDs
 * assigned while writing the ObjectSet.
 */
package info.aduna.clustermap;

import info.aduna.xml.SAXWriter;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes hierarchical classifications to an XML format.
 * 
 * @see Classification
 */
public class ClassificationTreeWriter {

	/*-----------*
	 * Constants *
	 *-----------*/

	private static final Attributes EMPTY_ATTRIBUTE_LIST = new AttributesImpl();

	/**
	 * Attribute type strings handed to AttributesImpl; ID and IDREFS mark the generated
	 * identifiers and their space-separated reference lists.
	 */
	private static final String CDATA_TYPE = "CDATA";

	private static final String ID_TYPE = "ID";

	private static final String IDREFS_TYPE = "IDREFS";

	/*------------*
	 * Attributes *
	 *------------*/

	/**
	 * Used for formatting attribute values.
	 */
	private StringBuilder attributeBuffer;

	/**
	 * Maps each written object to its generated ID such as "m3"; filled by write(Object) and read
	 * by writeObjectReferences.
	 */
	private HashMap<Object, String> objects;

	/**
	 * Maps each written classification to its ID such as "c0", read by writeParent to fill the
	 * SuperClass refs attribute.
	 */
	private HashMap<Classification, String> classifications;

	private int objectID;

	private int classificationID;

	/*---------*
	 * Methods *
	 *---------*/

	public void writeTree(Classification tree, ContentHandler handler)
		throws SAXException
	{
		// Must run first in each call, because clear() at the end of a previous call leaves the
		// maps and buffer null.
		initialize();

		handler.startDocument();

		// start ClassificationTree element
		AttributesImpl attrs = new AttributesImpl();

		// add version info
		attrs.addAttribute(null, null, "version", CDATA_TYPE, "1.0");

		handler.startElement(null, null, "ClassificationTree", attrs);

		// write elements
		HashSet<Object> objects = new HashSet<Object>(tree.getSize());
		ArrayList<Classification> classes = new ArrayList<Classification>(50);
		// Gathering is pre-order: a classification is added before its children, so when
		// classifications are written in list order a child's parent already has an ID.
		gatherSerializables(tree, objects, classes);

		// Object IDs are assigned here in HashSet iteration order, so the numbering of objects may
		// differ between runs for the same tree.
		writeObjects(objects, handler);
		writeClassifications(classes, handler);

		// close ClassificationTree element
		handler.endElement(null, null, "ClassificationTree");

		handler.endDocument();

		clear();
	}

	public void writeTree(Classification tree, Writer writer)
		throws SAXException
	{

		// Wraps the Writer so the same event sequence is serialized as XML text.
		SAXWriter handler = new SAXWriter(writer, false);

		writeTree(tree, handler);
	}

	private void gatherSerializables(Classification tree,
			HashSet<Object> allObjects, ArrayList<Classification> allClasses)
	{

		// The set keeps one copy of an object that appears in several classifications, so it gets
		// one Object element and one ID.
		allObjects.addAll(tree.getObjects());
		allClasses.add(tree);

		Collection<? extends Classification> children = tree.getChildren();

		// A null children collection is treated as a leaf.
		if (children != null) {
			Iterator<? extends Classification> iter = children.iterator();
			while (iter.hasNext()) {
				gatherSerializables(iter.next(), allObjects, allClasses);
			}
		}
	}

	private void writeObjects(HashSet<Object> allObjects,
			ContentHandler handler)
		throws SAXException
	{
		// start element
		handler.startElement(null, null, "ObjectSet", EMPTY_ATTRIBUTE_LIST);

		// write objects and ids
		Iterator<Object> iter = allObjects.iterator();

		while (iter.hasNext()) {
			write(iter.next(), handler);
		}

		// end element
		handler.endElement(null, null, "ObjectSet");
	}

	private void writeClassifications(ArrayList<Classification> allClasses,
			ContentHandler handler)
		throws SAXException
	{
		// start element
		handler.startElement(null, null, "ClassificationSet",
				EMPTY_ATTRIBUTE_LIST);

		// write classifications and ids
		int nrClasses = allClasses.size();

		for (int i = 0; i < nrClasses; i++) {
			write(allClasses.get(i), handler);
		}

		// end element
		handler.endElement(null, null, "ClassificationSet");
	}

	private void write(Object obj, ContentHandler handler)
		throws SAXException
	{
		// Generate id
		String id = createNewObjectID();
		objects.put(obj, id);

		// write id attribute
		AttributesImpl attrs = new AttributesImpl();

		attrs.addAttribute(null, null, "ID", ID_TYPE, id);

		// Start object element
		handler.startElement(null, null, "Object", attrs);

		// Only DefaultObject contributes Name and Location children; any other object is written
		// as an empty Object element carrying just its ID, which the reader turns into an object
		// with null name and location.
		if (obj instanceof DefaultObject) {
			DefaultObject userObj = (DefaultObject)obj;

			String name = userObj.getName();
			String location = userObj.getLocation();

			// Write name element
			if (name != null) {
				handler.startElement(null, null, "Name", EMPTY_ATTRIBUTE_LIST);
				char[] nameArray = name.toCharArray();
				handler.characters(nameArray, 0, nameArray.length);
				handler.endElement(null, null, "Name");
			}

			// Write location element
			if (location != null) {
				handler.startElement(null, null, "Location",
						EMPTY_ATTRIBUTE_LIST);
				char[] locationArray = location.toCharArray();
				handler.characters(locationArray, 0, locationArray.length);
				handler.endElement(null, null, "Location");
			}
		}

		// End Object element
		handler.endElement(null, null, "Object");
	}

	private void write(Classification category, ContentHandler handler)
		throws SAXException
	{
		// Generate id
		String id = createNewClassificationID();
		classifications.put(category, id);

		// write id attribute
		AttributesImpl attrs = new AttributesImpl();
		attrs.addAttribute(null, null, "ID", ID_TYPE, id);

		// Start classification element
		handler.startElement(null, null, "Classification", attrs);

		// Write name element
		handler.startElement(null, null, "Name", EMPTY_ATTRIBUTE_LIST);
		char[] categoryArray = category.getName().toCharArray();
		handler.characters(categoryArray, 0, categoryArray.length);
		handler.endElement(null, null, "Name");

		// Write SuperClass element
		writeParent(category, handler);

		// Write Objects elements
		writeObjectReferences(category, handler);

		// End Classification element
		handler.endElement(null, null, "Classification");
	}

	private void writeParent(Classification category, ContentHandler handler)
		throws SAXException
	{
		Classification parent = category.getParent();

		if (parent != null) {
			AttributesImpl attrs = new AttributesImpl();
			// Relies on the parent having been written earlier, which pre-order gathering ensures
			// for parents inside the tree.
			String parentId = classifications.get(parent);
			attrs.addAttribute(null, null, "refs", CDATA_TYPE, parentId);

			handler.startElement(null, null, "SuperClass", attrs);
			handler.endElement(null, null, "SuperClass");
		}
	}

	private void writeObjectReferences(Classification category,
			ContentHandler handler)
		throws SAXException
	{
		Collection<?> instances = category.getObjects();
		int nrInstances = objects.size();

		// Collect and format references
		attributeBuffer.setLength(0);
		// Capacity is estimated from the count of all written objects at five characters per
		// reference, e.g. "m12 " takes four.
		attributeBuffer.ensureCapacity(5 * nrInstances);

		Iterator<?> iter = instances.iterator();

		while (iter.hasNext()) {
			Object obj = iter.next();
			attributeBuffer.append(objects.get(obj));
			attributeBuffer.append(' ');
		}

		// Each ID is followed by a space, so trim removes only the last one: objects m0 and m2
		// give "m0 m2 " and then "m0 m2"; a classification without objects gets an empty value,
		// which the reader reads as an empty list.
		String references = attributeBuffer.toString().trim();

		// Write references
		AttributesImpl attrs = new AttributesImpl();
		attrs.addAttribute(null, null, "objectIDs", IDREFS_TYPE, references);

		handler.startElement(null, null, "Objects", attrs);
		handler.endElement(null, null, "Objects");
	}

	/**
	 * Initializes temp attributes needed by the writer.
	 */
	private void initialize() {
		attributeBuffer = new StringBuilder();
		objects = new HashMap<Object, String>(4096);
		classifications = new HashMap<Classification, String>();
		objectID = 0;
		classificationID = 0;
	}

	/**
	 * Clears temp attributes needed by the writer.
	 */
	private void clear() {
		// Dropping the maps releases references to the tree's objects once the call finishes; the
		// counters stay as they are until initialize resets them.
		attributeBuffer = null;
		objects = null;
		classifications = null;
	}

	/**
	 * Creates a new, unique ID for an object.
	 */
	private String createNewObjectID() {
		// Reuses the shared buffer, which works because toString copies the ID out before
		// writeObjectReferences resets it; with the counter at 0 this returns "m0" and leaves the
		// counter at 1.
		attributeBuffer.setLength(0);
		attributeBuffer.append('m');
		attributeBuffer.append(objectID);
		objectID++;

		return attributeBuffer.toString();
	}

	/**
	 * Creates a new, unique ID for a classification.
	 */
	private String createNewClassificationID() {
		attributeBuffer.setLength(0);
		attributeBuffer.append('c');
		attributeBuffer.append(classificationID);
		classificationID++;

		return attributeBuffer.toString();
	}

}
