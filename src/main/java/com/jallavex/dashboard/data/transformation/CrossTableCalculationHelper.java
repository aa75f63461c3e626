/*
 * Builds the cell elements shown at the crossing of one column header node (abs) and one row
 * header node (ord) of a cross table. getCellEltValues is the entry point: for ordinary cells it
 * looks up the raw values by header ids, adds per-cell links and conditional formats, and keeps
 * only visible value columns. When either header is calculated, it merges the summary calculations
 * of both headers and aggregates over the header subtrees. Aggregates are cached per column header
 * id, row header id and value position, so every summary cell asked of one helper instance reuses
 * and shares them.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.CrossTableCalculation;
import com.jallavex.dashboard.data.CrossTableHeader;
import com.jallavex.dashboard.data.CrossTableHeaderDefinition;
import com.jallavex.dashboard.data.CrossTableValue;
import com.jallavex.dashboard.data.CrossTableValueDefinition;
import com.jallavex.dashboard.data.calculation.CalculationBase;
import com.jallavex.dashboard.data.link.LinkDefinition;
import com.jallavex.dashboard.data.link.LinkFieldParam;
import com.jallavex.dashboard.data.link.LinkHelper;
import com.jallavex.dashboard.data.link.RefField;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.Link;
import com.jallavex.dashboard.value.data.SummaryCalculation;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ClassElement;

import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CrossTableCalculationHelper {

	private final LinkHelper linkHelper = LinkHelper.getInstance();
	private final ConditionalFormatHelper helper;
	/**
	 * Raw values keyed first by column header id, then by row header id; each array holds one
	 * entry per value column (nb entries).
	 */
	private final Map<Integer, Map<Integer, Value[]>> values;
	/**
	 * Number of value columns; every per-cell array built here has this length, while the output
	 * holds only nbVisible elements.
	 */
	private final int nb;
	private final int nbVisible;
	/**
	 * Aggregate cache: column header id, then row header id, then value position, filled lazily by
	 * getBaseCalculation and never cleared.
	 */
	private final Map<Integer, Map<Integer, Map<Integer, CalculationBase>>> calculations;
	private final CrossTableValueDefinition valueDefinition;

	public CrossTableCalculationHelper(ConditionalFormatHelper pHelper,
			CrossTableValueDefinition valueDefinition,
			Map<Integer, Map<Integer, Value[]>> pValues) {
		super();
		this.calculations = new HashMap<>();
		this.helper = pHelper;
		this.nb = valueDefinition.getCols().length;
		this.nbVisible = valueDefinition.getVisibleDescriptions().length;
		this.valueDefinition = valueDefinition;
		this.values = pValues;
	}

	/**
	 * Each column starts from the default class element and format; a CrossTableValue entry for
	 * this row path and column path adds links and conditional formats. Every matching conditional
	 * format is applied in list order, so a later match overrides the format of an earlier one,
	 * and the class element is rebuilt from the current one each time.
	 */
	private CellValueElt[] getCTV(CellValue cv, TreeNode<CrossTableHeader> abs,
			TreeNode<CrossTableHeader> ord, Value[] values) {
		assert values != null;
		// The value map is keyed by row path id first and column path id second; either id may be
		// null when the header chain is incomplete.
		Map<Integer, CrossTableValue[]> tmp = valueDefinition.getMap() == null ? null
				: valueDefinition.getMap().get(getHeaderPathId(ord));
		CrossTableValue[] def = tmp != null ? tmp.get(getHeaderPathId(abs)) : null;
		ClassElement[] defCes = valueDefinition.getClassElements();
		String[] defFs = valueDefinition.getFormats();
		ClassElement[] ces = new ClassElement[nb];
		String[] fs = new String[nb];
		@SuppressWarnings("unchecked")
		List<Link> ls[] = (List<Link>[]) new List[nb];
		for (int cpt = 0; cpt < nb; cpt++) {
			ces[cpt] = defCes[cpt];
			fs[cpt] = defFs[cpt];
			if (def == null || def[cpt] == null) {
				continue;
			}
			List<LinkDefinition> links = def[cpt].getLinks();
			if (!(links == null || links.isEmpty())) {
				ls[cpt] = new ArrayList<>();
				for (LinkDefinition ld : links) {
					Map<String, Object[]> valuesMap = new HashMap<>();
					if (ld.getFields() != null) {
						for (LinkFieldParam param : ld.getFields()) {
							// Each link parameter is resolved against the cell's data or its
							// header values, and converted to objects under its destination name.
							Value v = getValue(param.getField(), abs, ord, values);
							valuesMap.put(param.getDstName(), linkHelper.getObjects(v));
						}
					}
					Link l = linkHelper.getLink(ld, valuesMap);
					ls[cpt].add(l);
				}
			}
			List<ConditionalFormatDefinition> l = def[cpt].getConditionalFormats();
			if (l == null || l.isEmpty()) {
				continue;
			}
			for (ConditionalFormatDefinition cdtFmt : l) {
				Value v = getValue(cdtFmt.getField(), abs, ord, values);
				if (helper.isTrue(cdtFmt, v)) {
					ces[cpt] = helper.getClassElement(cdtFmt, ces[cpt]);
					fs[cpt] = cdtFmt.getFormat() == null ? fs[cpt] : cdtFmt.getFormat();
				}
			}
		}
		return getCellValueElt(cv, values, ces, fs, ls);
	}

	/**
	 * DATA reads the raw value at the field index, COL and ROW walk up the column or row header
	 * tree by that many levels; any other type gives null.
	 */
	private Value getValue(RefField f, TreeNode<CrossTableHeader> abs, TreeNode<CrossTableHeader> ord, Value[] values) {
		switch (f.getType()) {
		case DATA:
			return values[f.getIndex()];
		case COL:
			return getHeaderValue(abs, f.getIndex());
		case ROW:
			return getHeaderValue(ord, f.getIndex());
		default:
			return null;
		}
	}

	/**
	 * Offset 0 is the node itself and each extra step moves one parent up, so offset 2 from a leaf
	 * returns its grandparent's header value; walking past the root or a negative offset gives
	 * null.
	 */
	private Value getHeaderValue(TreeNode<CrossTableHeader> node, int offset) {
		if (node == null || offset < 0) {
			return null;
		} else if (offset == 0) {
			CrossTableHeader h = node.getUserObject();
			if (h == null) {
				return null;
			}
			return h.getValue();
		} else {
			return getHeaderValue(node.getParent(), offset - 1);
		}
	}

	/**
	 * Returns the path id of the header's definition, or null when the user object, definition
	 * node or definition is missing; the node itself must be non-null.
	 */
	private Integer getHeaderPathId(TreeNode<CrossTableHeader> node) {
		CrossTableHeader h = node.getUserObject();
		if (h == null) {
			return null;
		}
		TreeNode<CrossTableHeaderDefinition> defNode = h.getDef();
		if (defNode == null) {
			return null;
		}
		CrossTableHeaderDefinition def = defNode.getUserObject();
		if (def == null) {
			return null;
		}
		return def.getPathId();
	}

	/**
	 * num is the output position and advances once per non-null calculation, so a null entry
	 * shifts later calculations down by one. NONE leaves the value null but still copies the class
	 * element and format.
	 */
	private CellValueElt[] getCalculatedValue(CellValue cv, TreeNode<CrossTableHeader> abs, TreeNode<CrossTableHeader> ord,
			CrossTableCalculation[] calculations) throws DashboardException {
		int num = 0;
		Value[] values = new Value[nb];
		ClassElement[] classElements = new ClassElement[nb];
		String[] formats = new String[nb];
		for (CrossTableCalculation calculation : calculations) {
			CalculationBase base = null;
			if (calculation == null) {
				continue;
			}
			switch (calculation.getCalculation()) {
			case NONE:
				break;
			default:
				base = getBaseCalculation(abs, ord, num);
				break;
			}
			if (base != null) {
				switch (calculation.getCalculation()) {
				case AVERAGE:
					values[num] = base.getAverage();
					break;
				case COUNT:
					values[num] = base.getCount();
					break;
				case MAX:
					values[num] = base.getMax();
					break;
				case MEDIAN:
					values[num] = base.getMedian();
					break;
				case MIN:
					values[num] = base.getMin();
					break;
				case STANDARD_DEVIATION:
					values[num] = base.getStandardDeviation();
					break;
				case TOTAL:
					values[num] = base.getSum();
					break;
				case TOTAL_SQUARRED:
					values[num] = base.getSumSquarred();
					break;
				case VARIANCE:
					values[num] = base.getVariance();
					break;
				case EVOLUTION:
					values[num] = base.getEvolution();
					break;
				case PERC_EVOLUTION:
					values[num] = base.getPercEvolution();
					break;
				// Percentage of total divides this cell's sum by the sum at the parent of the
				// referenced header level; a column reference takes precedence over a row
				// reference. Example: cell sum 25 and parent sum 100 give 0.25, rounded to
				// DECIMAL32's 7 significant digits. An unfound reference or a zero denominator
				// gives a null decimal.
				case PERC_TOTAL:
					ValueDecimalNumber v1 = (ValueDecimalNumber) base.getSum();
					TreeNode<CrossTableHeader> absCursor = abs;
					TreeNode<CrossTableHeader> ordCursor = ord;
					boolean calc = false;
					if (calculation.getAbcisseRefColId() != null) {
						// Climbs from the cell's header until a header whose definition id equals
						// the reference id is found, or the root is passed.
						while (absCursor != null && !sameId(absCursor, calculation.getAbcisseRefColId())) {
							absCursor = absCursor.getParent();
						}
						if (absCursor != null && absCursor.getUserObject() != null) {
							absCursor = absCursor.getParent();
							calc = true;
						}
					} else if (calculation.getOrdonneeRefColId() != null) {
						while (ordCursor != null && !sameId(ordCursor, calculation.getOrdonneeRefColId())) {
							ordCursor = ordCursor.getParent();
						}
						if (ordCursor != null && ordCursor.getUserObject() != null) {
							ordCursor = ordCursor.getParent();
							calc = true;
						}
					}
					if (calc) {
						// This replaces base with the parent level's aggregate, taken from or
						// added to the same cache.
						base = getBaseCalculation(absCursor, ordCursor, num);
						ValueDecimalNumber v2 = (ValueDecimalNumber) base.getSum();
						if (v2.getDecimalValue().signum() == 0) {
							values[num] = ValueNull.BIG_DECIMAL;
						} else {
							values[num] = new ValueBigDecimal(v1.getDecimalValue().divide(v2.getDecimalValue(),
									MathContext.DECIMAL32));
						}
					} else {
						values[num] = ValueNull.BIG_DECIMAL;
					}
					break;
				default:
					values[num] = ValueNull.BIG_DECIMAL;
				}
			}
			classElements[num] = calculation.getClassElement();
			formats[num] = calculation.getFormat();
			num++;
		}
		return getCellValueElt(cv, values, classElements, formats, null);
	}

	/**
	 * Compares the header definition id, not the header id, with colId; any missing link in the
	 * chain means no match.
	 */
	private boolean sameId(TreeNode<CrossTableHeader> node, int colId) {
		if (node == null) {
			return false;
		}
		CrossTableHeader cth = node.getUserObject();
		if (cth == null) {
			return false;
		}
		TreeNode<CrossTableHeaderDefinition> n = cth.getDef();
		if (n == null) {
			return false;
		}
		CrossTableHeaderDefinition cthd = n.getUserObject();
		if (cthd == null) {
			return false;
		}
		Integer id = cthd.getId();
		if (id == null) {
			return false;
		}
		return id.intValue() == colId;
	}

	/**
	 * Looks up or builds the aggregate for one value position; a missing user object maps to id -1
	 * in the cache. A calculated header aggregates the siblings from getStart inclusive to getEnd
	 * exclusive under its parent. Example: start 0, end 3 against a plain row header gives three
	 * calculate calls. Two headers with the same id share one cache entry.
	 */
	private CalculationBase getBaseCalculation(TreeNode<CrossTableHeader> abs, TreeNode<CrossTableHeader> ord, int num)
			throws DashboardException {
		CrossTableHeader absh = abs.getUserObject();
		Integer absId = absh == null ? -1 : absh.getId();
		CrossTableHeader ordh = ord.getUserObject();
		Integer ordId = ordh == null ? -1 : ordh.getId();
		Map<Integer, Map<Integer, CalculationBase>> m = this.calculations.get(absId);
		if (m == null) {
			m = new HashMap<>();
			this.calculations.put(absId, m);
		}
		Map<Integer, CalculationBase> cs = m.get(ordId);
		if (cs == null) {
			cs = new HashMap<>();
			m.put(ordId, cs);
		}
		CalculationBase calculation = cs.get(num);
		if (calculation == null) {
			calculation = new CalculationBase();
			calculation.reset();
			List<TreeNode<CrossTableHeader>> al;
			if (absh != null && absh.isCalculated()) {
				al = abs.getParent().getChildren().subList(absh.getStart(), absh.getEnd());
			} else {
				al = new ArrayList<>();
				al.add(abs);
			}
			List<TreeNode<CrossTableHeader>> ol;
			if (ordh != null && ordh.isCalculated()) {
				ol = ord.getParent().getChildren().subList(ordh.getStart(), ordh.getEnd());
			} else {
				ol = new ArrayList<>();
				ol.add(ord);
			}
			for (TreeNode<CrossTableHeader> ta : al) {
				for (TreeNode<CrossTableHeader> to : ol) {
					calculate(calculation, ta, to, num);
				}
			}
			cs.put(num, calculation);
		}
		return calculation;
	}

	/**
	 * Calculated headers are skipped so that subtotals are not counted again. The column subtree
	 * is walked before the row subtree; inner child nodes go through the cache and are merged with
	 * addValues, and leaves recurse. Only two leaves read a raw value. A missing value array adds
	 * nothing, and so does an empty but non-null child list.
	 */
	private void calculate(CalculationBase calculation, TreeNode<CrossTableHeader> abs, TreeNode<CrossTableHeader> ord,
			int num) throws DashboardException {
		CrossTableHeader absh = abs.getUserObject();
		if (absh != null && absh.isCalculated()) {
			return;
		}
		CrossTableHeader ordh = ord.getUserObject();
		if (ordh != null && ordh.isCalculated()) {
			return;
		}
		if (abs.getChildren() != null) {
			for (TreeNode<CrossTableHeader> h : abs.getChildren()) {
				if (h.getChildren() != null) {
					calculation.addValues(getBaseCalculation(h, ord, num));
				} else {
					calculate(calculation, h, ord, num);
				}
			}
		} else if (ord.getChildren() != null) {
			for (TreeNode<CrossTableHeader> h : ord.getChildren()) {
				if (h.getChildren() != null) {
					calculation.addValues(getBaseCalculation(abs, h, num));
				} else {
					calculate(calculation, abs, h, num);
				}
			}
		} else {
			// A missing user object reads id 0 here, unlike the -1 used for cache keys.
			Map<Integer, Value[]> m = this.values.get(absh == null ? 0 : absh.getId());
			if (m == null) {
				return;
			}
			Value[] value = m.get(ordh == null ? 0 : ordh.getId());
			if (value == null) {
				return;
			}
			calculation.addValue(value[num]);
		}
	}

	/**
	 * Merges the column header's calculation line, then the row header's, position by position;
	 * any position still unset becomes NONE. Both user objects must be non-null.
	 */
	private CrossTableCalculation[] getSummaryCalculation(TreeNode<CrossTableHeader> abs, TreeNode<CrossTableHeader> ord) {
		CrossTableCalculation[] calculations = new CrossTableCalculation[nb];
		CrossTableHeader absh = abs.getUserObject();
		if (absh.getCalculationLine() != null) {
			updateCalculation(calculations, absh.getCalculationLine().getCalculations());
		}
		CrossTableHeader ordh = ord.getUserObject();
		if (ordh.getCalculationLine() != null) {
			updateCalculation(calculations, ordh.getCalculationLine().getCalculations());
		}
		for (int i = 0; i < nb; i++) {
			if (calculations[i] == null) {
				calculations[i] = new CrossTableCalculation();
				calculations[i].setCalculation(SummaryCalculation.NONE);
			}
		}
		return calculations;
	}

	/**
	 * refs must not be longer than calculations and must not hold null entries. A first reference
	 * is copied into a new object, so later conflict resets never change ref. When the two headers
	 * differ at a position it becomes NONE, with no class element or format. When they match, the
	 * first header's settings are kept.
	 */
	private void updateCalculation(CrossTableCalculation[] calculations, CrossTableCalculation[] refs) {
		int cpt = 0;
		for (CrossTableCalculation ref : refs) {
			if (calculations[cpt] == null) {
				calculations[cpt] = new CrossTableCalculation();
				calculations[cpt].setCalculation(ref.getCalculation());
				calculations[cpt].setClassElement(ref.getClassElement());
				calculations[cpt].setFormat(ref.getFormat());
				calculations[cpt].setAbcisseRefColId(ref.getAbcisseRefColId());
				calculations[cpt].setOrdonneeRefColId(ref.getOrdonneeRefColId());
			} else {
				if (calculations[cpt].getCalculation() != ref.getCalculation()) {
					calculations[cpt].setCalculation(SummaryCalculation.NONE);
					calculations[cpt].setClassElement(null);
					calculations[cpt].setFormat(null);
				}
			}
			cpt++;
		}
	}

	/**
	 * Summary cells take the calculated path; otherwise the raw values are fetched by header id. A
	 * missing array becomes nb null doubles, so links and conditional formats are still evaluated
	 * against null values.
	 */
	public CellValueElt[] getCellEltValues(CellValue cv, TreeNode<CrossTableHeader> abs, TreeNode<CrossTableHeader> ord)
			throws DashboardException {
		CrossTableHeader absh = abs.getUserObject();
		CrossTableHeader ordh = ord.getUserObject();
		if (absh.isCalculated() || ordh.isCalculated()) {
			CrossTableCalculation[] c = getSummaryCalculation(abs, ord);
			return getCalculatedValue(cv, abs, ord, c);
		} else {
			Map<Integer, Value[]> m = this.values.get(absh.getId());
			Value[] v;
			if (m == null) {
				v = null;
			} else {
				v = m.get(ordh.getId());
			}
			final Value[] values;
			if (v == null) {
				values = new Value[nb];
				Arrays.fill(values, ValueNull.DOUBLE);
			} else {
				values = v;
			}
			return getCTV(cv, abs, ord, values);
		}
	}

	/**
	 * The visible flags are indexed by value column, while fc counts only emitted elements and
	 * becomes the byte element number. Example: flags true, false, true give two elements numbered
	 * 0 and 1, taken from columns 0 and 2. The count of true flags must equal nbVisible.
	 * Calculated cells pass null links, so their link lists stay unset.
	 */
	private CellValueElt[] getCellValueElt(CellValue cv, Value[] values, ClassElement[] classElements, String[] formats,
			List<Link>[] ls) {
		assert values != null && classElements != null && formats != null && values.length == classElements.length
				&& values.length == formats.length;
		{
			CellValueElt[] valueElts = new CellValueElt[this.nbVisible];
			boolean[] visibles = this.valueDefinition.getVisible();
			int cpt = 0;
			int fc = 0;
			for (Value v : values) {
				if (visibles[cpt]) {
					CellValueElt elt = new CellValueElt();
					elt.setFormat(formats[cpt]);
					elt.setClassElement(classElements[cpt]);
					elt.setValue(this.getObject(v));
					elt.setCellEltNum((byte) fc);
					elt.setCell(cv);
					if (ls != null) {
						elt.setLinkList(ls[cpt]);
					}
					valueElts[fc++] = elt;
				}
				cpt++;
			}
			return valueElts;
		}
	}

	/**
	 * Array values are joined with "/", writing null entries as "null", so {2020, null} becomes
	 * "2020/null"; other objects are returned unchanged.
	 */
	private Object getObject(Value value) {
		if (value == null) {
			return null;
		}
		Object resu = value.getObject();
		if (resu instanceof Object[]) {
			{
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				for (Object o : (Object[]) resu) {
					if (first) {
						first = false;
					} else {
						sb.append("/");
					}
					sb.append(o == null ? "null" : o.toString());
				}
				return sb.toString();
			}
		}
		return resu;
	}
}
