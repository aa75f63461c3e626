/*
 * Turns lists of named or identified elements into insertion-ordered maps through one shared,
 * stateless instance. A null list gives an empty map. When two elements share a key, the later one
 * replaces the value, but the key keeps the position of its first occurrence in the map's order.
 */
package com.jallavex.dashboard.persistence.helper;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.I18nElement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds maps from lists of repository objects, keyed by name or by identifier, in the order of the
 * list. For two objects with the same key, the last one is kept.
 */
public final class ListHelper {
	/** The single instance. */
	private static final ListHelper INSTANCE = new ListHelper();

	/**
	 * Creates the helper.
	 */
	private ListHelper() {
		super();
	}

	/**
	 * Gets the single instance.
	 * @return the helper
	 */
	public static ListHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Builds a map of the objects by name.
	 * @param <T> the type of the objects
	 * @param list the objects
	 * @return the map
	 */
	public <T extends Element> Map<String, T> getMapByName(List<T> list) {
		Map<String, T> map = new LinkedHashMap<String, T>();
		if (list != null) {
			for (T t : list) {
				// Example: names a, b, a give the order a, b, with a mapped to the third element.
				map.put(t.getName(), t);
			}
		}
		return map;
	}

	/**
	 * Builds a map of the objects by identifier.
	 * @param list the objects
	 * @return the map
	 */
	public Map<Integer, I18nElement> getMapById(List<? extends I18nElement> list) {
		Map<Integer, I18nElement> map = new LinkedHashMap<Integer, I18nElement>();
		if (list != null) {
			for (I18nElement e : list) {
				map.put(Integer.valueOf(e.getObjectID()), e);
			}
		}
		return map;
	}

	/**
	 * Builds a map of the objects by identifier, cast to a type.
	 * @param <T> the type of the objects
	 * @param list the objects
	 * @param clazz the type of the objects
	 * @return the map
	 */
	public <T extends Element> Map<Integer, T> getMapById(List<? extends Element> list, Class<T> clazz) {
		Map<Integer, T> map = new LinkedHashMap<Integer, T>();
		if (list != null) {
			for (Element e : list) {
				// The cast throws ClassCastException for an element not of the given type, so the
				// list must hold only that type.
				map.put(Integer.valueOf(e.getObjectID()), clazz.cast(e));
			}
		}
		return map;
	}
}
