/*
 * Checks conditional format rules against a row's values and, when a rule holds, changes the
 * target cell's format and style. Each rule compares the value at its field's index in the row
 * data with its own value, using the supplied comparator. Rules in a list are applied in order, so
 * a later matching rule overrides an earlier one's format and merged style.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.db.ValueComparator;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.helper.ClassElementHelper;
import com.jallavex.dashboard.value.data.Operator;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.StyleElement;

import java.util.EnumSet;
import java.util.List;

public class ConditionalFormatHelper  {


	private final EnumSet<Operator> es = EnumSet.of(Operator.GREATER,Operator.GREATER_OR_EQUALS,Operator.SMALLER,Operator.SMALLER_OR_EQUALS);
	private final ClassElementHelper ceh;
	private final ValueComparator comparator;
	private ConditionalFormatHelper(ClassElementHelper ceh, ValueComparator comparator) {
		this.ceh = ceh;
		this.comparator = comparator;
	}

	public static ConditionalFormatHelper getInstance(ClassElementHelper ceh, ValueComparator comparator) {
		return new ConditionalFormatHelper(ceh,comparator);
	}

	public void update(List<ConditionalFormatDefinition> def,  RowCell cell, List<RowCell> data) {
		if (def == null) {
			return;
		}
		for (ConditionalFormatDefinition d : def) {
			update(d, cell, data);
		}	
	}


	/**
	 * When either side is a null value, the ordering operators give false, while EQUALS and
	 * DIFFERENT still go to the comparator. Any operator not listed gives false.
	 */
	public boolean isTrue(ConditionalFormatDefinition def, Value v) {
		if ((v instanceof ValueNull) || (def.getValue() instanceof ValueNull)) {
			//On ne peut pas comparer les valeurs
			if (es.contains(def.getOperator())) {
				return false;
			}
		}
		int comp = comparator.compare(v, def.getValue());
		switch (def.getOperator()) {
		case DIFFERENT:
			return comp != 0;
		case EQUALS:
			return comp == 0;
		case GREATER:
			return comp > 0;
		case GREATER_OR_EQUALS:
			return comp >= 0;
		case SMALLER:
			return comp < 0;
		case SMALLER_OR_EQUALS:
			return comp <= 0;
		default:
			return false;
		}
	}
	/**
	 * The tested value comes from data at the rule's field index, which can differ from the cell
	 * being formatted, so a rule can style one cell based on another column.
	 */
	public void update(ConditionalFormatDefinition def,  RowCell cell, List<RowCell> data) {
		Value v = data.get(def.getField().getIndex()).getValue();

		if (isTrue(def,v)) {
			update(def, cell);
		}	
	}	
	private void update(ConditionalFormatDefinition def, RowCell elt) {
		if (def.getFormat() != null) {
			elt.setFormat(def.getFormat());
		}
		elt.setClassElement(getClassElement(def, elt.getClassElement()));
	}

	/**
	 * Builds a new style from the cell's current one, lets the rule's style override it, and asks
	 * the helper for a class element under the rule's name. A rule without a class element or
	 * style leaves the cell's element unchanged.
	 */
	public ClassElement getClassElement(ConditionalFormatDefinition def, ClassElement classElement) {
		if (def.getClassElement() == null || def.getClassElement().getStyle() == null) { 
			return classElement;
		}
		StyleElement style = new StyleElement(classElement==null?null:classElement.getStyle());
		style.override(def.getClassElement().getStyle());
		return ceh.getClassElement(def.getClassElement().getName(),style);
	}


	public ClassElementHelper getClassElementHelper() {
		return ceh;
	}

	
}
