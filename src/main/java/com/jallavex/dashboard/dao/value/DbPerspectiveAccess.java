package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.value.util.StyleElement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A perspective as a user sees it in the metric panel, with its strategic objectives.
 */
public class DbPerspectiveAccess implements I18nElement {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The object identifier. */
	private int objectID;
	/** The name. */
	private String name;
	/** The descriptions by locale. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The font of the perspective. */
	private StyleElement font;
	/** The strategic objectives by identifier. */
	private Map<Integer, DbStrategicObjectiveAccess> strategicObjectiveAccessList = new LinkedHashMap<Integer, DbStrategicObjectiveAccess>();

	/**
	 * Creates an empty object.
	 */
	public DbPerspectiveAccess() {
		super();
	}

	/**
	 * Gets the object identifier.
	 * @return the object identifier
	 */
	@Override
	public int getObjectID() {
		return objectID;
	}

	/**
	 * Sets the object identifier.
	 * @param objectID the object identifier
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * Gets the name.
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the descriptions by locale.
	 * @return the descriptions by locale
	 */
	@Override
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	/**
	 * Sets the descriptions by locale.
	 * @param descriptionMap the descriptions by locale
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Gets the font of the perspective.
	 * @return the font of the perspective
	 */
	public StyleElement getFont() {
		return font;
	}

	/**
	 * Sets the font of the perspective.
	 * @param font the font of the perspective
	 */
	public void setFont(StyleElement font) {
		this.font = font;
	}

	/**
	 * Gets the strategic objectives by identifier.
	 * @return the strategic objectives by identifier
	 */
	public Map<Integer, DbStrategicObjectiveAccess> getStrategicObjectiveAccessList() {
		return strategicObjectiveAccessList;
	}

	/**
	 * Sets the strategic objectives by identifier.
	 * @param strategicObjectiveAccessList the strategic objectives by identifier
	 */
	public void setStrategicObjectiveAccessList(Map<Integer, DbStrategicObjectiveAccess> strategicObjectiveAccessList) {
		this.strategicObjectiveAccessList = strategicObjectiveAccessList;
	}
}
