/*
 * Builds ClassElement values from a class name and style, returning an element held in an internal
 * map instead whenever one equal to the newly built element is stored there. create makes a
 * variant of an existing element with the same name and a new style whose background colour is
 * replaced.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

import java.util.HashMap;
import java.util.Map;

public final class ClassElementHelper {
	/**
	 * Looked up by element equality, so results depend on ClassElement's equals and hashCode.
	 */
	private Map<ClassElement, ClassElement> map = new HashMap<ClassElement, ClassElement>();

	public ClassElement getClassElement(String className, StyleElement styleElement) {
		ClassElement classElement = new ClassElement();
		classElement.setName(className);
		classElement.setStyle(styleElement);
		ClassElement ce = map.get(classElement);
		if (ce != null) {
			classElement = ce;
		}
		return classElement;
	}

	public ClassElement getClassElement(String className) {
		return getClassElement(className, null);
	}

	public void clear() {
		map.clear();
	}

	public ClassElement create(ClassElement classElement, String backColor) {
		ClassElement newCE = new ClassElement();
		newCE.setName(classElement.getName());
		newCE.setStyle(createStyleElement(classElement.getStyle(), backColor));
		ClassElement ce = map.get(newCE);
		if (ce != null) {
			newCE = ce;
		}
		return newCE;
	}

	/**
	 * Builds a new StyleElement from the given one before setting the background colour on it.
	 */
	private StyleElement createStyleElement(StyleElement styleElement, String backColor) {
		StyleElement newStyleElement = new StyleElement(styleElement);
		newStyleElement.setBackColor(backColor);
		return newStyleElement;
	}
}
