/*
 * Maps repository objects to XML and back by reflection over their fields: writing walks an object
 * graph depth first and emits StAX events to a writer, and reading rebuilds the graph from a DOM
 * element. Both directions keep a stack of the enclosing arrays, collections, maps and objects,
 * pushed and popped at matching points, so a ref distance written on one side finds the same value
 * on the other. Field lists are cached per class in a shared, synchronized map; apart from the
 * event factory, all other state is local to each call. Reading makes only the classes loadClass
 * admits, builds each object with the first constructor that succeeds, then fills it field by
 * field.
 */
package com.jallavex.dashboard.xml.stax;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDriverProperty;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes objects as XML events and reads them back from DOM elements, from their fields. The format:
 * <ul>
 * <li>an object is an element; its fields of simple type (text, numbers, booleans, enums, dates as
 * milliseconds, locales as language tags, byte arrays in Base64) are attributes named after the
 * fields, and its other fields are child elements named after the fields;</li>
 * <li>the attribute <code>class</code> names the class of a value when it is not the declared type
 * of its field;</li>
 * <li>arrays and collections hold one <code>item</code> element per value, maps one
 * <code>entry</code> element with a <code>key</code> and a <code>value</code> element; a simple value
 * in such an element is its text, <code>null="true"</code> marks a null;</li>
 * <li><code>ref="n"</code> points back to the enclosing value n levels up (a tree node's parent);</li>
 * <li>the driver properties of a world are written as <code>p:driverProp</code> elements right
 * under the world; other attributes of a world (<code>user</code>, <code>password</code>) are read
 * as driver properties.</li>
 * </ul>
 * Null fields are not written, and fields left out keep the value the class gives them.
 */
public final class BeanXmlCodec {

	/** Namespace of the elements written with the prefix p. */
	public static final String NAMESPACE = "http://www.vendor.example/schemas/livedashboard/4.8/ws.xsd";
	/** The prefix of the namespace. */
	public static final String PREFIX = "p";
	/** Only classes of this package tree are made from a file. */
	private static final String ALLOWED_PACKAGE = "com.jallavex.dashboard.";
	private static final String CLASS = "class";
	private static final String ITEM = "item";
	private static final String ENTRY = "entry";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String NULL = "null";
	private static final String REF = "ref";
	/** Fields written as elements of the namespace right under their object, by field name. */
	private static final Map<String, String> INLINE = new HashMap<String, String>();

	static {
		// Only this field is inlined: its items go straight under the owning element as
		// p:driverProp, with no element wrapping the list itself.
		INLINE.put("driverPropertyInfoList", "driverProp");
	}

	private final XMLEventFactory factory = XMLEventFactory.newInstance();

	/**
	 * @return the element name of a repository object: its type in lower camel case
	 */
	static String getElementName(Bean bean) {
		// With no session parameter type, the result is the simple class name with its first
		// letter lowered, e.g. BeanWorldDefinition gives beanWorldDefinition. Otherwise the enum
		// constant name is lowered letter by letter, underscores are dropped and the letter after
		// each is kept as it is: a constant FOO_BAR gives f, o, o, then B as is, then a, r, so
		// fooBar.
		SessionParameterType type = bean.getSessionParameterType();
		if (type == null) {
			String name = bean.getClass().getSimpleName();
			return Character.toLowerCase(name.charAt(0)) + name.substring(1);
		}
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : type.name().toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				sb.append(upper ? c : Character.toLowerCase(c));
				upper = false;
			}
		}
		return sb.toString();
	}

	// ----------------------------------------------------------------- writing

	/**
	 * Writes one repository object as an element named after its type.
	 */
	public void writeBean(XMLEventWriter writer, Bean bean) throws XMLStreamException {
		// Because the declared type is Object, the root always differs from it and always gets a
		// class attribute, which readBean needs to know what to make.
		writeValue(writer, new QName(getElementName(bean)), bean, Object.class, null,
				new ArrayList<Object>());
	}

	private void writeValue(XMLEventWriter writer, QName name, Object value, Class<?> declared, Type generic,
			List<Object> stack) throws XMLStreamException {
		List<Attribute> attributes = new ArrayList<Attribute>();
		// Nulls reach this point only as array slots, collection items or map keys and values,
		// since null fields are skipped by the caller; each becomes an empty element with
		// null="true".
		if (value == null) {
			attributes.add(factory.createAttribute(NULL, "true"));
			writeEmpty(writer, name, attributes);
			return;
		}
		// The stack holds the enclosing composite values, compared by identity. With stack [world,
		// list] and the value being world at index 0, ref = 2 - 0 = 2, and reading at the same
		// depth takes stack.get(2 - 2), which is world again.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i) == value) {
				attributes.add(factory.createAttribute(REF, String.valueOf(stack.size() - i)));
				writeEmpty(writer, name, attributes);
				return;
			}
		}
		Class<?> type = getType(value);
		// There is no class attribute when the runtime class is the declared one. A collection or
		// map declared as a collection or map never gets one either, so reading refills the
		// field's existing instance or, if there is none, makes one chosen from the declared field
		// type.
		if (type != declared && !(isCollection(type) && isCollection(declared))) {
			attributes.add(factory.createAttribute(CLASS, type.getName()));
		}
		// Simple values that get here are array, collection or map contents, or fields whose
		// declared type is not simple, such as an Object field holding a String; they are written
		// as element text.
		if (isSimple(type)) {
			writer.add(factory.createStartElement(name, attributes.iterator(), null));
			writer.add(factory.createCharacters(toText(value)));
			writer.add(factory.createEndElement(name, null));
			return;
		}
		// Only composite values are pushed, as readComplex does, so ref distances agree on both
		// sides; the value is popped again before its end element.
		stack.add(value);
		if (type.isArray()) {
			writer.add(factory.createStartElement(name, attributes.iterator(), null));
			for (int i = 0; i < Array.getLength(value); i++) {
				// Items are declared as the component type, so the items of a String[] carry no
				// class attribute; Array.get boxes primitive components.
				writeValue(writer, new QName(ITEM), Array.get(value, i), type.getComponentType(), null, stack);
			}
		} else if (value instanceof Collection) {
			writer.add(factory.createStartElement(name, attributes.iterator(), null));
			// The item type comes from the generic type of the field; when that type is unknown it
			// is Object, so every item then carries its class.
			writeItems(writer, new QName(ITEM), (Collection<?>) value, getArgument(generic, 0), stack);
		} else if (value instanceof Map) {
			writer.add(factory.createStartElement(name, attributes.iterator(), null));
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				// Entries are not pushed, and reading does not push them either, so ref counts
				// skip them on both sides.
				writer.add(factory.createStartElement(new QName(ENTRY), null, null));
				writeValue(writer, new QName(KEY), entry.getKey(), getArgument(generic, 0), null, stack);
				writeValue(writer, new QName(VALUE), entry.getValue(), getArgument(generic, 1), null, stack);
				writer.add(factory.createEndElement(new QName(ENTRY), null));
			}
		} else {
			// Every simple field value is gathered before the start element is written, because
			// StAX takes the attributes along with it; the fields are then walked again, in the
			// cached order, for the child elements.
			List<Field> fields = getFields(type);
			for (Field field : fields) {
				Object fieldValue = get(field, value);
				if (fieldValue != null && isSimple(field.getType())) {
					attributes.add(factory.createAttribute(field.getName(), toText(fieldValue)));
				}
			}
			writer.add(factory.createStartElement(name, attributes.iterator(), null));
			for (Field field : fields) {
				Object fieldValue = get(field, value);
				if (fieldValue == null || isSimple(field.getType())) {
					continue;
				}
				String inline = INLINE.get(field.getName());
				// An inlined collection writes its items under this element in the namespace, with
				// no element for the field itself; a null inlined field is skipped like any other
				// null field.
				if (inline != null && fieldValue instanceof Collection) {
					writeItems(writer, new QName(NAMESPACE, inline, PREFIX), (Collection<?>) fieldValue,
							getArgument(field.getGenericType(), 0), stack);
				} else {
					// Both the raw and the generic field type go down, so that the class attribute
					// can be left out and item types can be found.
					writeValue(writer, new QName(field.getName()), fieldValue, field.getType(), field.getGenericType(),
							stack);
				}
			}
		}
		stack.remove(stack.size() - 1);
		writer.add(factory.createEndElement(name, null));
	}

	private void writeItems(XMLEventWriter writer, QName name, Collection<?> items, Class<?> declared, List<Object> stack)
			throws XMLStreamException {
		for (Object item : items) {
			writeValue(writer, name, item, declared, null, stack);
		}
	}

	private void writeEmpty(XMLEventWriter writer, QName name, List<Attribute> attributes) throws XMLStreamException {
		writer.add(factory.createStartElement(name, attributes.iterator(), null));
		writer.add(factory.createEndElement(name, null));
	}

	// ----------------------------------------------------------------- reading

	/**
	 * Reads a repository object from its element.
	 */
	Bean readBean(org.w3c.dom.Element element) throws XMLStreamException {
		// Declared as Object, so the root element must carry a class attribute naming a Bean
		// class; without one a plain Object is made and then rejected below.
		Object value = readValue(element, Object.class, null, new ArrayList<Object>());
		if (!(value instanceof Bean)) {
			throw new XMLStreamException("Not a repository object: " + element.getNodeName());
		}
		return (Bean) value;
	}

	private Object readValue(org.w3c.dom.Element element, Class<?> declared, Type generic, List<Object> stack)
			throws XMLStreamException {
		// The checks run in order: null, then back reference, then class; ref=n takes the value n
		// levels up the stack, e.g. ref=1 gives the innermost enclosing value.
		if ("true".equals(getAttribute(element, NULL))) {
			return null;
		}
		String ref = getAttribute(element, REF);
		if (ref != null) {
			return stack.get(stack.size() - Integer.parseInt(ref));
		}
		Class<?> type = declared;
		String className = getAttribute(element, CLASS);
		if (className != null) {
			// A class attribute overrides the declared type, but only for classes that loadClass
			// admits; any other name stops the read.
			type = loadClass(className);
		}
		if (isSimple(type)) {
			// getTextContent joins all text below the element, so a simple value element is
			// expected to hold only its text.
			return fromText(element.getTextContent(), type);
		}
		// current is null here, so collections and maps read through this path are always made
		// new.
		return readComplex(element, type, generic, null, stack);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object readComplex(org.w3c.dom.Element element, Class<?> type, Type generic, Object current,
			List<Object> stack) throws XMLStreamException {
		if (type.isArray()) {
			// The array length is the number of child elements, whatever they are named.
			List<org.w3c.dom.Element> items = getChildren(element);
			Object array = Array.newInstance(type.getComponentType(), items.size());
			stack.add(array);
			for (int i = 0; i < items.size(); i++) {
				Array.set(array, i, readValue(items.get(i), type.getComponentType(), null, stack));
			}
			stack.remove(stack.size() - 1);
			return array;
		}
		if (Collection.class.isAssignableFrom(type)) {
			// When the item type is unknown it is Object, so an item without a class attribute is
			// then made as a plain Object.
			Collection collection = newCollection(type, generic, (Collection) current);
			// The collection is pushed before its items are read, as in writing, so an item with a
			// ref can point back at it.
			stack.add(collection);
			for (org.w3c.dom.Element item : getChildren(element)) {
				collection.add(readValue(item, getArgument(generic, 0), null, stack));
			}
			stack.remove(stack.size() - 1);
			return collection;
		}
		if (Map.class.isAssignableFrom(type)) {
			Map map = newMap(type, (Map) current);
			stack.add(map);
			for (org.w3c.dom.Element entry : getChildren(element)) {
				Object key = null;
				Object value = null;
				// Within an entry, a child named key is the key and any other child is the value;
				// a missing part stays null, and a later entry with an equal key replaces an
				// earlier one.
				for (org.w3c.dom.Element part : getChildren(entry)) {
					if (KEY.equals(part.getLocalName())) {
						key = readValue(part, getArgument(generic, 0), null, stack);
					} else {
						value = readValue(part, getArgument(generic, 1), null, stack);
					}
				}
				map.put(key, value);
			}
			stack.remove(stack.size() - 1);
			return map;
		}
		// The object is made first, with constructor defaults, and then filled, so fields absent
		// from the element keep whatever the constructor gave them.
		Object object = newInstance(type);
		stack.add(object);
		NamedNodeMap attributes = element.getAttributes();
		// Attributes fill only simple fields; an attribute naming no field, such as class, is
		// passed over here.
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			Field field = getField(type, attribute.getName());
			if (field != null && isSimple(field.getType())) {
				set(field, object, fromText(attribute.getValue(), field.getType()));
			}
		}
		for (org.w3c.dom.Element child : getChildren(element)) {
			String name = child.getLocalName();
			// Children in the namespace are added to inlined collection fields, e.g. a child named
			// driverProp goes into driverPropertyInfoList. That field must already hold a
			// modifiable collection, and items are appended to what the constructor put there.
			if (NAMESPACE.equals(child.getNamespaceURI())) {
				for (Map.Entry<String, String> inline : INLINE.entrySet()) {
					Field field = getField(type, inline.getKey());
					if (inline.getValue().equals(name) && field != null) {
						Collection collection = (Collection) get(field, object);
						collection.add(readValue(child, getArgument(field.getGenericType(), 0), null, stack));
					}
				}
				continue;
			}
			Field field = getField(type, name);
			if (field != null) {
				Class<?> fieldType = field.getType();
				String className = getAttribute(child, CLASS);
				Object value;
				// A plain composite child, with no class, null or ref attribute, is read with the
				// field's current value, so an existing collection or map is cleared and refilled
				// rather than replaced; objects are made new either way. Everything else goes
				// through readValue with the declared field type.
				if (className == null && !isSimple(fieldType) && getAttribute(child, NULL) == null
						&& getAttribute(child, REF) == null) {
					value = readComplex(child, fieldType, field.getGenericType(), get(field, object), stack);
				} else {
					value = readValue(child, fieldType, field.getGenericType(), stack);
				}
				set(field, object, value);
			}
		}
		// This runs after the children, so properties from p:driverProp elements are already in
		// the list, and an attribute with the same name overwrites their value. Any world
		// attribute that matches no field, other than class, becomes a driver property, e.g. user
		// sets or adds the property user.
		for (int i = 0; i < attributes.getLength() && object instanceof BeanWorldDefinition; i++) {
			Attr attribute = (Attr) attributes.item(i);
			if (getField(type, attribute.getName()) == null && !CLASS.equals(attribute.getName())) {
				setDriverProperty((BeanWorldDefinition) object, attribute.getName(), attribute.getValue());
			}
		}
		stack.remove(stack.size() - 1);
		return object;
	}

	/**
	 * Sets a driver property of a world, given as an attribute of the world element (its user and
	 * password, as an installation writes them).
	 */
	private void setDriverProperty(BeanWorldDefinition world, String name, String value) {
		// Names must match exactly; the first match takes the value, otherwise a new property
		// marked used is appended.
		for (BeanWorldDriverProperty property : world.getDriverPropertyInfoList()) {
			if (name.equals(property.getName())) {
				property.setValue(value);
				return;
			}
		}
		BeanWorldDriverProperty property = new BeanWorldDriverProperty();
		property.setName(name);
		property.setValue(value);
		property.setUsed(true);
		world.getDriverPropertyInfoList().add(property);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Collection newCollection(Class<?> type, Type generic, Collection current) throws XMLStreamException {
		// Reusing the field's own collection keeps the type the constructor chose; clear throws
		// for unmodifiable collections, which are then replaced.
		if (current != null) {
			try {
				current.clear();
				return current;
			} catch (UnsupportedOperationException e) {
				// a fixed collection: a new one is made below
			}
		}
		Class<?> item = getArgument(generic, 0);
		// A Set whose item type is an enum becomes an EnumSet of that enum; an unknown item type
		// is Object, which is never an enum, so this needs a generic field type.
		if (EnumSet.class.isAssignableFrom(type) || (Set.class.isAssignableFrom(type) && item.isEnum())) {
			return EnumSet.noneOf((Class<Enum>) item);
		}
		// Concrete public types are made as declared. Other types fall back: SortedSet to TreeSet,
		// any other Set to LinkedHashSet, which keeps document order, and anything else, e.g. List
		// or Collection, to ArrayList.
		if (hasPublicConstructor(type)) {
			return (Collection) newInstance(type);
		}
		if (SortedSet.class.isAssignableFrom(type)) {
			return new TreeSet();
		}
		if (Set.class.isAssignableFrom(type)) {
			return new LinkedHashSet();
		}
		return new ArrayList();
	}

	@SuppressWarnings("rawtypes")
	private Map newMap(Class<?> type, Map current) throws XMLStreamException {
		if (current != null) {
			try {
				current.clear();
				return current;
			} catch (UnsupportedOperationException e) {
				// a fixed map: a new one is made below
			}
		}
		// The order is the same as for collections: a concrete public map type as declared,
		// SortedMap to TreeMap, anything else to LinkedHashMap, which keeps entries in document
		// order.
		if (hasPublicConstructor(type)) {
			return (Map) newInstance(type);
		}
		if (SortedMap.class.isAssignableFrom(type)) {
			return new TreeMap();
		}
		return new LinkedHashMap();
	}

	/**
	 * @return true for a concrete public class with a public constructor without parameters
	 */
	private static boolean hasPublicConstructor(Class<?> type) {
		if (type.isInterface() || Modifier.isAbstract(type.getModifiers()) || !Modifier.isPublic(type.getModifiers())) {
			return false;
		}
		try {
			// getConstructor finds only public constructors, so a private constructor without
			// parameters does not count.
			type.getConstructor();
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * Makes an object of a class: by its constructor without parameters, else by the first
	 * constructor that accepts default values (its fields are set afterwards).
	 */
	private Object newInstance(Class<?> type) throws XMLStreamException {
		// Each constructor is tried with default arguments until one succeeds; the failure is kept
		// only so that the last one can be reported if none does.
		Exception failure = null;
		for (Constructor<?> constructor : sortConstructors(type.getDeclaredConstructors())) {
			try {
				// setAccessible lets private constructors be used as well.
				constructor.setAccessible(true);
				Class<?>[] parameters = constructor.getParameterTypes();
				Object[] arguments = new Object[parameters.length];
				for (int i = 0; i < parameters.length; i++) {
					arguments[i] = getDefault(parameters[i]);
				}
				return constructor.newInstance(arguments);
			} catch (Exception e) {
				failure = e;
			}
		}
		throw new XMLStreamException("Cannot make an object of " + type.getName() + ": " + failure);
	}

	private List<Constructor<?>> sortConstructors(Constructor<?>[] constructors) {
		List<Constructor<?>> list = new ArrayList<Constructor<?>>();
		for (Constructor<?> constructor : constructors) {
			// Constructors without parameters move to the front; the rest keep the order
			// reflection returns, which the JDK leaves unspecified.
			if (constructor.getParameterTypes().length == 0) {
				list.add(0, constructor);
			} else {
				list.add(constructor);
			}
		}
		return list;
	}

	/**
	 * The defaults are false, the zero character, and zero of any other primitive type through
	 * fromText, e.g. int gives Integer 0 and double gives 0.0. A concrete class of the allowed
	 * package gets a new object, built the same way and recursively; any other type gets null.
	 */
	private Object getDefault(Class<?> type) throws XMLStreamException {
		if (type == boolean.class) {
			return Boolean.FALSE;
		} else if (type == char.class) {
			return Character.valueOf('\0');
		} else if (type.isPrimitive()) {
			return fromText("0", type);
		} else if (type.getName().startsWith(ALLOWED_PACKAGE) && !type.isInterface()
				&& !Modifier.isAbstract(type.getModifiers())) {
			return newInstance(type);
		}
		return null;
	}

	private Class<?> loadClass(String name) throws XMLStreamException {
		try {
			// The class is loaded without being initialized, so no static initializer runs while
			// it is checked. Admitted are classes of the allowed package, java classes that are
			// simple, collections or maps, and arrays with a simple or allowed-package component
			// type. Array names begin with [, e.g. [Ljava.lang.String; for String[], so arrays
			// pass only through the second test.
			Class<?> type = Class.forName(name, false, BeanXmlCodec.class.getClassLoader());
			if (name.startsWith(ALLOWED_PACKAGE) || name.startsWith("java.") && (isSimple(type)
					|| Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type))) {
				return type;
			}
			if (type.isArray() && (isSimple(type.getComponentType()) || type.getComponentType().getName()
					.startsWith(ALLOWED_PACKAGE))) {
				return type;
			}
		} catch (ClassNotFoundException e) {
			throw new XMLStreamException("Unknown class " + name);
		}
		throw new XMLStreamException("Class not allowed " + name);
	}

	private static String getAttribute(org.w3c.dom.Element element, String name) {
		// getAttributeNode tells an absent attribute, null here, from an empty one, which DOM
		// getAttribute does not.
		Attr attribute = element.getAttributeNode(name);
		return attribute == null ? null : attribute.getValue();
	}

	/**
	 * @return the child elements of an element
	 */
	static List<org.w3c.dom.Element> getChildren(org.w3c.dom.Element element) {
		List<org.w3c.dom.Element> list = new ArrayList<org.w3c.dom.Element>();
		// Only element nodes count, so whitespace text, comments and other nodes between children
		// are skipped.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				list.add((org.w3c.dom.Element) node);
			}
		}
		return list;
	}

	// ----------------------------------------------------------------- types and fields

	private static final Map<Class<?>, List<Field>> FIELDS = new IdentityHashMap<Class<?>, List<Field>>();

	/**
	 * @return the fields written of a class and its superclasses: neither static, transient nor
	 *         synthetic
	 */
	private static List<Field> getFields(Class<?> type) {
		// Each class is computed once under the lock and cached by identity; every caller gets the
		// same list and must not change it. The class's own fields come before those of its
		// superclasses, and this order is the order in which attributes and child elements are
		// written.
		synchronized (FIELDS) {
			List<Field> fields = FIELDS.get(type);
			if (fields == null) {
				fields = new ArrayList<Field>();
				for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
					for (Field field : c.getDeclaredFields()) {
						int modifiers = field.getModifiers();
						if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
							// Access is granted once here, so get and set can reach private
							// fields.
							field.setAccessible(true);
							fields.add(field);
						}
					}
				}
				FIELDS.put(type, fields);
			}
			return fields;
		}
	}

	private static Field getField(Class<?> type, String name) {
		for (Field field : getFields(type)) {
			// The first match wins, so a subclass field hides a superclass field with the same
			// name.
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	private static Object get(Field field, Object object) throws XMLStreamException {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new XMLStreamException(e);
		}
	}

	private static void set(Field field, Object object, Object value) throws XMLStreamException {
		// A null for a primitive field, e.g. from null="true", is dropped and the field keeps its
		// value; a value of the wrong type becomes an XMLStreamException naming the field.
		if (value == null && field.getType().isPrimitive()) {
			return;
		}
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new XMLStreamException(e);
		} catch (IllegalArgumentException e) {
			throw new XMLStreamException("Wrong value for " + field.getName() + ": " + e.getMessage());
		}
	}

	private static Class<?> getType(Object value) {
		// Enum constants with bodies are subclasses of their enum, so the declaring class is used;
		// that way the written class name and fromText both see the enum itself.
		if (value instanceof Enum) {
			return ((Enum<?>) value).getDeclaringClass();
		}
		return value.getClass();
	}

	private static boolean isCollection(Class<?> type) {
		return Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
	}

	/**
	 * @return the class of a type argument of a generic type, Object when it is not known
	 */
	private static Class<?> getArgument(Type generic, int index) {
		// Only the raw class of an argument is kept, e.g. index 1 of Map<String, List<X>> gives
		// List. Wildcards, type variables, a raw or missing generic type, and an index past the
		// arguments all give Object.
		if (generic instanceof ParameterizedType) {
			Type[] arguments = ((ParameterizedType) generic).getActualTypeArguments();
			if (index < arguments.length) {
				Type argument = arguments[index];
				if (argument instanceof ParameterizedType) {
					argument = ((ParameterizedType) argument).getRawType();
				}
				if (argument instanceof Class) {
					return (Class<?>) argument;
				}
			}
		}
		return Object.class;
	}

	private static boolean isSimple(Class<?> type) {
		// Simple types are written as attributes or as text. Numbers count only from java
		// packages, and Date includes its subclasses, which fromText reads back through their long
		// constructor.
		return type.isPrimitive() || type.isEnum() || type == String.class || type == Boolean.class
				|| type == Character.class || Number.class.isAssignableFrom(type) && type.getName().startsWith("java.")
				|| Date.class.isAssignableFrom(type) || type == Locale.class || type == byte[].class;
	}

	private static String toText(Object value) {
		if (value instanceof Date) {
			// Dates become epoch milliseconds, e.g. a Date at 1500 ms gives 1500; enums become
			// their constant name; anything else goes through String.valueOf.
			return String.valueOf(((Date) value).getTime());
		} else if (value instanceof Locale) {
			return ((Locale) value).toLanguageTag();
		} else if (value instanceof byte[]) {
			return Base64.getEncoder().encodeToString((byte[]) value);
		} else if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		return String.valueOf(value);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromText(String text, Class<?> type) throws XMLStreamException {
		try {
			if (type == String.class) {
				return text;
			} else if (type == int.class || type == Integer.class) {
				return Integer.valueOf(text);
			} else if (type == long.class || type == Long.class) {
				return Long.valueOf(text);
			} else if (type == boolean.class || type == Boolean.class) {
				// Any text other than true, ignoring case, reads as false.
				return Boolean.valueOf(text);
			} else if (type == double.class || type == Double.class) {
				return Double.valueOf(text);
			} else if (type == float.class || type == Float.class) {
				return Float.valueOf(text);
			} else if (type == short.class || type == Short.class) {
				return Short.valueOf(text);
			} else if (type == byte.class || type == Byte.class) {
				return Byte.valueOf(text);
			} else if (type == char.class || type == Character.class) {
				// Empty text gives the zero character; only the first character of longer text is
				// kept.
				return Character.valueOf(text.isEmpty() ? '\0' : text.charAt(0));
			} else if (type.isEnum()) {
				return Enum.valueOf((Class<Enum>) type, text);
			} else if (Date.class.isAssignableFrom(type)) {
				// A Date subclass must have a public constructor taking a long.
				return type.getConstructor(long.class).newInstance(Long.valueOf(text));
			} else if (type == Locale.class) {
				return Locale.forLanguageTag(text);
			} else if (type == byte[].class) {
				return Base64.getDecoder().decode(text);
			} else if (type == BigDecimal.class) {
				return new BigDecimal(text);
			} else if (type == BigInteger.class) {
				return new BigInteger(text);
			}
			// Any other type is made through its public constructor taking a String.
			return type.getConstructor(String.class).newInstance(text);
		} catch (Exception e) {
			// Every parse or reflection failure is reported the same way, with the text and the
			// target type; the cause is not kept.
			throw new XMLStreamException("Wrong value " + text + " for " + type.getName());
		}
	}
}
