/*
 * Builds a light Bean from any Element, keeping only identity and descriptive text. It reports the
 * session parameter type copied from its source instead of a fixed one.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.I18n;
import com.jallavex.dashboard.interfaces.SessionParameterType;

import java.util.Locale;
import java.util.Map;

/**
 * Reduced copy of an element (identifier, name and description only), handed out when the user
 * may list objects of a type but not read them.
 */
public class BasicBean extends Bean {
	/** The session parameter type of the copied element, null if it is not a bean. */
	private SessionParameterType sessionParameterType;

	/**
	 * Copies the identifier, the name and, where the element has them, the description and the
	 * session parameter type.
	 * @param source the element to copy
	 */
	public BasicBean(Element source) {
		setObjectID(source.getObjectID());
		setName(source.getName());
		// The description key and session parameter type exist only on Bean; for any other Element
		// both stay null.
		if (source instanceof Bean) {
			Bean bean = (Bean) source;
			sessionParameterType = bean.getSessionParameterType();
			setDescriptionKey(bean.getDescriptionKey());
		}
		// Entries are added to this bean's own map, which Bean created empty, so later edits to
		// the source's map do not show here.
		if (source instanceof I18n) {
			Map<Locale, String> map = ((I18n) source).getDescriptionMap();
			if (map != null) {
				getDescriptionMap().putAll(map);
			}
		}
	}

	@Override
	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}
}
