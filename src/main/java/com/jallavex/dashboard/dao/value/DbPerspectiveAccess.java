/*
 * Extends the shared identifier, name and description holder with a font and an ordered map of
 * strategic objectives. It forms the level between DbPerspectiveAccessList and
 * DbStrategicObjectiveAccess in the metric panel tree.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.value.util.StyleElement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A perspective as a user sees it in the metric panel, with its strategic objectives.
 */
public class DbPerspectiveAccess extends AbstractDbI18nAccess {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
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
	 * Gets the font of the perspective.
	 * @return the font of the perspective
	 */
	public StyleElement getFont() {
		// Null until a font is set.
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
		// Returns the live LinkedHashMap, which keeps objectives in insertion order. Putting again
		// under an existing identifier replaces the value but keeps its first position.
		return strategicObjectiveAccessList;
	}

	/**
	 * Sets the strategic objectives by identifier.
	 * @param strategicObjectiveAccessList the strategic objectives by identifier
	 */
	public void setStrategicObjectiveAccessList(Map<Integer, DbStrategicObjectiveAccess> strategicObjectiveAccessList) {
		// If the given map does not preserve order, the objectives lose their insertion ordering.
		this.strategicObjectiveAccessList = strategicObjectiveAccessList;
	}
}
