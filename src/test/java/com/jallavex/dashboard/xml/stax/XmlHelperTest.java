/*
 * Fills an instance of each exported bean class by reflection and checks the round trip through
 * XmlHelper. The bean is written, read back under the same ImportKey and class, and must write the
 * same XML again. fill picks a value per type: a fixed scalar from getSimple, a one-element array,
 * collection or map, or an object whose fields are filled in turn. Interfaces and abstract types
 * take the first concrete value class from getConcrete. Beyond depth 3 only scalars are set, so
 * self-referencing types end. A second path reads the bean back from the events of
 * XmlParam48Producer and must give the same XML.
 */
package com.jallavex.dashboard.xml.stax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.ImportKey;
import com.jallavex.dashboard.xml.stax.v48.XmlParam48Producer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.events.XMLEvent;

import org.junit.Test;

/**
 * Round trip of every exported object type through XmlHelper.
 */
public class XmlHelperTest {

	/** The classes of the definitions the export reads, one per exported type. */
	private static final String[] EXPORTED = { "BeanColorListDefinition", "BeanControlGroup", "BeanTaskControl",
			"BeanDashBoardDefinition", "BeanExtSessionDefinition", "BeanFieldGroup", "BeanFile", "BeanFormDefinition",
			"BeanImportDefinition", "BeanJDBCDriverDefinition", "BeanLanguage", "BeanLengthUnit", "BeanLinkDefinition",
			"BeanMaintenancePeriod", "BeanMessageProvDefinition", "BeanMessageTypeDefinition", "BeanTaskMetric",
			"BeanPage", "BeanPageLayout", "BeanPersField", "BeanPerspective", "BeanQueryDefinition", "BeanReportStd",
			"BeanReportCrossTable", "BeanReportFinal", "BeanSessionGroup", "BeanSession", "BeanSQLFctImplDefinition",
			"BeanSQLStyle", "BeanStrategicObjective", "BeanStrokeTypeDefinition", "BeanStyleDefinition",
			"BeanTaskGroup", "BeanTaskDefinition", "BeanText", "BeanThemeDefinition", "BeanThresholdTypeDefinition",
			"BeanTimeUnit", "BeanUserDefinition", "BeanSQLFunctionGroup", "BeanSQLFunctionDefinition",
			"BeanWorldDefinition", "BeanEntityDefinition", "BeanWorkspaceDefinition", "BeanExecutionContext",
			"BeanPRPInfo" };

	/**
	 * Concrete classes of the value packages in sorted file order, scanned on the first call of
	 * getConcrete and reused afterwards.
	 */
	private List<Class<?>> concreteClasses;

	/**
	 * Writes every exported type, filled in every field, reads it back, and checks that the object
	 * read writes the same XML and keeps its type and name.
	 */
	@Test
	public void testRoundTripOfEveryExportedType() throws Exception {
		XmlHelper helper = XmlHelper.getInstance();
		for (String name : EXPORTED) {
			Class<?> type = Class.forName("com.jallavex.dashboard.value.data." + name);
			// The bean starts at depth 0, so nested objects are built down to depth 3, and below
			// that only scalar fields are set.
			Bean bean = (Bean) fill(type, 0);
			byte[] written = write(bean);
			Map<ImportKey, Element> read = helper.read(new ByteArrayInputStream(written));
			// One bean written must give exactly one entry read back.
			assertEquals(name, 1, read.size());
			Element back = read.get(new ImportKey(bean.getSessionParameterType(), bean.getName()));
			assertEquals(name, type, back.getClass());
			// Writing the object read back and comparing the bytes checks that every filled field
			// survived; a field lost in reading would change the XML.
			assertEquals(name, new String(written, "UTF-8"), new String(write((Bean) back), "UTF-8"));
			// The event path must produce the same XML as the stream path.
			assertEquals(name, new String(written, "UTF-8"), new String(write(readEvents(bean)), "UTF-8"));
		}
	}

	/**
	 * A document whose root is not jallavex is refused.
	 */
	@Test(expected = javax.xml.stream.XMLStreamException.class)
	public void testNotAnExport() throws Exception {
		// A well-formed document with a foreign root element must be refused with
		// XMLStreamException.
		XmlHelper.getInstance().read(new ByteArrayInputStream("<other/>".getBytes("UTF-8")));
	}

	/**
	 * Reads a bean back from the events its producer gives through the event reader, as the
	 * parameter data mart does.
	 */
	private Bean readEvents(Bean bean) throws Exception {
		// The producer emits the XML events of the bean list, and the adapter hands them out one
		// by one.
		XMLEventAdapter reader = new XMLEventAdapter(new XmlParam48Producer(Collections.<Element>singletonList(bean)
				.iterator()));
		XMLEventCache cache = new XMLEventCache();
		// depth counts open elements; it rises before an event is tested and falls after.
		// Everything outside and on the root's own tags is therefore skipped. For <r><a/></r>: r
		// start at depth 1 skipped, a start at 2 cached, a end at 2 cached, r end at 1 skipped.
		int depth = 0;
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			depth += event.isStartElement() ? 1 : 0;
			if (depth > 1) {
				cache.add(event);
			}
			depth -= event.isEndElement() ? 1 : 0;
		}
		return XmlHelper.getInstance().read(cache);
	}

	private byte[] write(Bean bean) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlHelper.getInstance().write(out, Collections.<Element>singletonList(bean));
		return out.toByteArray();
	}

	/**
	 * Returns a scalar if getSimple has one, and null for any other type past depth 3. Arrays get
	 * one filled element, and collection classes go to the overload. Other types get a new
	 * instance of the concrete class with every non-static, non-transient, non-synthetic field
	 * filled. A null value leaves a field at its default.
	 */
	private Object fill(Class<?> type, int depth) throws Exception {
		Object value = getSimple(type);
		if (value != null || depth > 3) {
			return value;
		}
		if (type.isArray()) {
			Object array = Array.newInstance(type.getComponentType(), 1);
			Array.set(array, 0, fill(type.getComponentType(), depth + 1));
			return array;
		}
		Class<?> concrete = getConcrete(type);
		// Reached without field generics, for example by a class that extends ArrayList<X>; its
		// generic superclass then supplies X as the element type.
		if (concrete != null && (Collection.class.isAssignableFrom(concrete) || Map.class.isAssignableFrom(concrete))) {
			return fill(concrete, concrete.getGenericSuperclass(), depth);
		}
		if (concrete == null) {
			return null;
		}
		Object object = newInstance(concrete);
		// Walks from the class up through its superclasses and stops at the first class whose name
		// starts with "java.", such as Object.
		for (Class<?> c = concrete; !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
						|| field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				Object fieldValue = fill(field.getType(), field.getGenericType(), depth + 1);
				if (fieldValue != null) {
					field.set(object, fieldValue);
				}
			}
		}
		return object;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object fill(Class<?> type, Type generic, int depth) throws Exception {
		if (Collection.class.isAssignableFrom(type)) {
			Class<?> item = getArgument(generic, 0);
			Collection collection;
			// && binds before ||: an EnumSet, or any Set of enums, is made with EnumSet.noneOf.
			// Other sets keep insertion order, concrete classes use their no-argument constructor,
			// and other interfaces get an ArrayList.
			if (EnumSet.class.isAssignableFrom(type) || Set.class.isAssignableFrom(type) && item.isEnum()) {
				collection = EnumSet.noneOf((Class<Enum>) item);
			} else if (Set.class.isAssignableFrom(type)) {
				collection = new LinkedHashSet();
			} else if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
				collection = (Collection) type.getConstructor().newInstance();
			} else {
				collection = new ArrayList();
			}
			// A null item, such as a type with no concrete class, leaves the collection empty
			// rather than holding null.
			Object value = fill(item, depth + 1);
			if (value != null) {
				collection.add(value);
			}
			return collection;
		}
		if (Map.class.isAssignableFrom(type)) {
			Map map = new HashMap();
			Object key = fill(getArgument(generic, 0), depth + 1);
			// An entry is added only when a key could be made; its value may still be null.
			if (key != null) {
				map.put(key, fill(getArgument(generic, 1), depth + 1));
			}
			return map;
		}
		return fill(type, depth);
	}

	/**
	 * Fixed values per scalar type; Object fields also get the string. The string mixes XML
	 * special characters with a non-ASCII letter, so escaping and encoding are both written and
	 * read. Enums take their last constant. null means fill has to build the value.
	 */
	private Object getSimple(Class<?> type) {
		if (type == String.class || type == Object.class) {
			return "v<&>\"é";
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(7);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(8L);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf((short) 3);
		} else if (type == byte.class || type == Byte.class) {
			return Byte.valueOf((byte) 2);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(1.5);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(2.5f);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.TRUE;
		} else if (type == char.class || type == Character.class) {
			return Character.valueOf('c');
		} else if (type.isEnum()) {
			Object[] constants = type.getEnumConstants();
			return constants[constants.length - 1];
		} else if (type == Date.class) {
			return new Date(1234567890123L);
		} else if (type == Locale.class) {
			return Locale.FRANCE;
		} else if (type == BigDecimal.class) {
			return new BigDecimal("12.34");
		} else if (type == byte[].class) {
			return new byte[] { 1, 2, 3 };
		}
		return null;
	}

	private static Class<?> getArgument(Type generic, int index) {
		if (generic instanceof ParameterizedType) {
			// A nested parameterized argument such as Map<K,V> is reduced to its raw class. A
			// wildcard, a type variable or a raw declaration yields Object, which getSimple fills
			// with the string.
			Type argument = ((ParameterizedType) generic).getActualTypeArguments()[index];
			if (argument instanceof ParameterizedType) {
				argument = ((ParameterizedType) argument).getRawType();
			}
			if (argument instanceof Class) {
				return (Class<?>) argument;
			}
		}
		return Object.class;
	}

	private Object newInstance(Class<?> type) throws Exception {
		// A no-argument constructor is used when present, private ones included; otherwise the
		// first declared constructor gets every parameter filled from depth 0.
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (constructor.getParameterTypes().length == 0) {
				constructor.setAccessible(true);
				return constructor.newInstance();
			}
		}
		Constructor<?> constructor = type.getDeclaredConstructors()[0];
		Object[] arguments = new Object[constructor.getParameterTypes().length];
		for (int i = 0; i < arguments.length; i++) {
			arguments[i] = fill(constructor.getParameterTypes()[i], 0);
		}
		constructor.setAccessible(true);
		return constructor.newInstance(arguments);
	}

	/**
	 * @return the type itself, or for an interface or abstract class the first concrete class of the
	 *         value packages that implements it
	 */
	private Class<?> getConcrete(Class<?> type) throws Exception {
		if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
			return type;
		}
		if (concreteClasses == null) {
			concreteClasses = new ArrayList<Class<?>>();
			// Bean's code source location is treated as a directory of class files, and only the
			// com/jallavex/dashboard/value tree under it is scanned.
			File root = new File(Bean.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			collect(root, new File(root, "com/jallavex/dashboard/value"));
		}
		// The first assignable class in sorted scan order wins, so file-name order decides which
		// implementation fills an interface field.
		for (Class<?> c : concreteClasses) {
			if (type.isAssignableFrom(c)) {
				return c;
			}
		}
		// With no implementation, fill returns null and the field keeps its default.
		return null;
	}

	private void collect(File root, File dir) throws Exception {
		File[] files = dir.listFiles();
		// Sorting makes the scan order, and with it getConcrete's choice, the same wherever the
		// tests run.
		java.util.Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				collect(root, file);
			} else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
				// The path relative to root with slashes turned into dots gives the class name:
				// com/jallavex/dashboard/value/X.class becomes com.jallavex.dashboard.value.X.
				String name = root.toURI().relativize(file.toURI()).getPath().replace('/', '.');
				Class<?> c = Class.forName(name.substring(0, name.length() - ".class".length()));
				// Only instantiable classes are kept; enums are left out because getSimple already
				// supplies them.
				if (!c.isInterface() && !Modifier.isAbstract(c.getModifiers()) && !c.isEnum()) {
					concreteClasses.add(c);
				}
			}
		}
	}
}
