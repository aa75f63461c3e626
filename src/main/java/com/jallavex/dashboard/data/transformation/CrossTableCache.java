/*
 * Collects the rows of a cross table and turns them into a Table. Each addRow reads two path
 * indexes from the row and walks the matching definition paths. On each axis it finds or creates
 * one header per distinct value, then stores the row's value cells under the pair of last header
 * ids. getTable sorts the headers into display trees, appends calculation-line headers, computes
 * spans, and writes the column-header row plus one line per ordinate leaf. reset clears trees,
 * counters and values for a new data set.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.CrossTableCalculationLine;
import com.jallavex.dashboard.data.CrossTableHeader;
import com.jallavex.dashboard.data.CrossTableHeaderDefinition;
import com.jallavex.dashboard.data.CrossTableHeaderTree;
import com.jallavex.dashboard.data.CrossTableValueDefinition;
import com.jallavex.dashboard.data.link.LinkDefinition;
import com.jallavex.dashboard.data.link.LinkFieldParam;
import com.jallavex.dashboard.data.link.LinkHelper;
import com.jallavex.dashboard.data.link.RefField;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueNumber;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.util.TreeNodeHelper;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.Link;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.CrossTableLabel;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.tree.TreePath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

public class CrossTableCache {

  /**
   * Every definition path as listed by TreeNodeHelper; the number a row holds in absCol or ordCol
   * indexes these lists.
   */
  private final List<TreePath<CrossTableHeaderDefinition>> abs;
  private final List<TreePath<CrossTableHeaderDefinition>> ord;
  private final TreeNode<CrossTableHeaderDefinition> absDef;
  private final TreeNode<CrossTableHeaderDefinition> ordDef;

  private final CrossTableValueDefinition valueDefinition;

  private final int absCol;
  private final int ordCol;

  // Max depth of absDef.
  private final int mda;

  // Max depth of ordDef.
  private final int mdo;

  private final CrossTableLabel firstCell;

  private final CellHeaderElt firstCellElt;

  /**
   * Roots of the header trees grown by addRow: at each level, a definition id maps to that level's
   * headers, keyed by cell value.
   */
  private final CrossTableHeaderTree topAbs;
  private final CrossTableHeaderTree topOrd;

  /**
   * Header id sources, one per axis, each starting at 1; calculation-line headers draw their ids
   * from the same counters during getTable.
   */
  private final Counter cAbs = new Counter();
  private final Counter cOrd = new Counter();

  /**
   * Abscissa header id, then ordinate header id, to the row's value cells in
   * valueDefinition.getCols() order.
   */
  private final Map<Integer, Map<Integer, Value[]>> values = new HashMap<Integer, Map<Integer, Value[]>>();

  private final ConditionalFormatHelper helper;

  private final LinkHelper linkHelper = LinkHelper.getInstance();

  public CrossTableCache(final int absCol,
      final TreeNode<CrossTableHeaderDefinition> absDef,
      final int mda,
      final int ordCol,
      final TreeNode<CrossTableHeaderDefinition> ordDef,
      final int mdo,
      final CrossTableValueDefinition valueDefinition,
      final ConditionalFormatHelper helper,
      final CrossTableLabel firstCell,
      final CellHeaderElt firstCellElt) {
    TreeNodeHelper tnh = TreeNodeHelper.getInstance();
    this.absCol = absCol;
    this.absDef = absDef;
    this.abs = tnh.getPathList(absDef);
    this.ordCol = ordCol;
    this.ordDef = ordDef;
    this.ord = tnh.getPathList(ordDef);

    this.topAbs = new CrossTableHeaderTree();
    this.topOrd = new CrossTableHeaderTree();

    this.valueDefinition = valueDefinition;

    this.mda = mda;
    this.mdo = mdo;

    this.helper = helper;

    this.firstCell = firstCell;
    this.firstCellElt = firstCellElt;
  }

  /**
   * Returns the cache to its constructed state; the definition trees and path lists are kept.
   */
  public void reset() {
    cAbs.reset();
    cOrd.reset();
    topAbs.setChilds(null);
    topOrd.setChilds(null);
    values.clear();
  }

  private Integer getHeaderAbscisseId(final List<RowCell> list) {
    Value av = getValue(list, absCol);
    // The cell must hold a ValueNumber or the cast throws; its long value picks the path, e.g. 2
    // selects the third entry of abs.
    int absIndex = (int) ((ValueNumber) av).getLong();
    TreePath<CrossTableHeaderDefinition> at = abs.get(absIndex);
    return getHeaderId(at, topAbs, list, cAbs);
  }

  private Integer getHeaderOrdonneeId(final List<RowCell> list) {
    Value ov = getValue(list, ordCol);
    int ordIndex = (int) ((ValueNumber) ov).getLong();
    TreePath<CrossTableHeaderDefinition> ot = ord.get(ordIndex);
    return getHeaderId(ot, topOrd, list, cOrd);
  }

  public void addRow(final List<RowCell> list) {
    Integer ai = getHeaderAbscisseId(list);

    Integer oi = getHeaderOrdonneeId(list);

    Map<Integer, Value[]> m = values.get(ai);

    if (m == null) {
      m = new HashMap<Integer, Value[]>();
      values.put(ai, m);
    }

    int[] cols = valueDefinition.getCols();
    // A local array that shadows the values field, holding one entry per value column.
    Value[] values = new Value[cols.length];
    for (int i = 0; i < cols.length; i++) {
      RowCell ref = list.get(cols[i]);
      values[i] = ref.getValue();
    }

    Value[] v = m.put(oi, values);

    // A second row for the same abscissa and ordinate header pair is rejected; by then put has
    // already replaced the earlier array.
    if (v != null) {
      throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "Values already available");
    }
  }

  private class Counter {

    private int id = 1;

    private void reset() {
      id = 1;
    }

    private int getNext() {
      return id++;
    }
  }

  /**
   * Builds a fresh display tree under a root that holds no header, then fills in spans.
   */
  private TreeNode<CrossTableHeader> getHeaders(final CrossTableHeaderTree h,
      final TreeNode<CrossTableHeaderDefinition> defNode,
      final Counter c) {
    TreeNode<CrossTableHeader> node = new DefaultMutableTreeNode<CrossTableHeader>();
    addHeaders(h, defNode, node, c);
    updateSpan(node);
    return node;
  }

  /**
   * The span is the number of leaves under a node: a leaf counts 1 and an inner node sums its
   * children, e.g. children with 1 and 3 leaves give 4. Calculation-line nodes are leaves too, so
   * each one adds 1 to its parent.
   */
  private int updateSpan(final TreeNode<CrossTableHeader> node) {
    CrossTableHeader cth = node.getUserObject();
    int span = 0;
    if (node.getChildren() == null) {
      span = 1;
    } else {
      for (TreeNode<CrossTableHeader> c : node.getChildren()) {
        span += updateSpan(c);
      }
    }

    if (cth != null) {
      cth.setSpan(span);
    }

    return span;
  }

  @SuppressWarnings("unchecked")
  private void addHeaders(final CrossTableHeaderTree h,
      final TreeNode<CrossTableHeaderDefinition> parentDefNode,
      final TreeNode<CrossTableHeader> parentNode, final Counter cpt) {
    Map<Integer, Map<Value, CrossTableHeaderTree>> cm = h.getChilds();

    if ((cm == null) || (cm.isEmpty())) {
      // Nothing.
    } else {
      if (parentDefNode.getChildren() != null) {
        List<TreeNode<CrossTableHeaderDefinition>> defs = parentDefNode.getChildren();
        for (Map.Entry<Integer, Map<Value, CrossTableHeaderTree>> entry : cm.entrySet()) {
          // The key is the definition id stored by getHeaderId, read here as an index into the
          // parent definition's children, so each id must equal that definition's position among
          // its siblings.
          TreeNode<CrossTableHeaderDefinition> defNode = defs.get(entry.getKey());
          final CrossTableHeaderDefinition def = defNode.getUserObject();

          TreeSet<CrossTableHeaderTree> set = new TreeSet<CrossTableHeaderTree>(new Comparator<CrossTableHeaderTree>() {

            @Override
            public int compare(final CrossTableHeaderTree o1, final CrossTableHeaderTree o2) {
              // Headers whose sort values compare equal are ordered by id, so each one is kept.
              if (o1 == o2) {
                return 0;
              }

              Value v1 = o1.getHeader().getSortValue();
              Value v2 = o2.getHeader().getSortValue();
              int r = def.getValueComparator().compare(v1, v2);
              if (r != 0) {
                return r;
              }
              return o1.getHeader().getId() - o2.getHeader().getId();
            }
          });

          // start and end bracket the child positions this definition's headers take. For example,
          // a parent already holding 2 children that gains 3 gives start 2 and end 5. Each
          // calculation-line header records that range and is appended after it.
          int start = parentNode.getChildCount();

          set.addAll(entry.getValue().values());

          for (CrossTableHeaderTree c : set) {
            CrossTableHeader hc = c.getHeader();
            TreeNode<CrossTableHeader> n = addNode(parentNode, hc);

            // Sub-headers are built before the next sibling is added, so each header's children
            // sit under that header.
            addHeaders(c, defNode, n, cpt);
          }

          int end = parentNode.getChildCount();

          if ((def.getCalculationLines() == null) || (def.getCalculationLines().isEmpty())) {
            continue;
          }

          for (CrossTableCalculationLine calcLine : def.getCalculationLines()) {
            CrossTableHeader clh = new CrossTableHeader(cpt.getNext(), calcLine, start, end);
            addNode(parentNode, clh);
          }
        }
      }
    }
  }

  /**
   * Appends a child carrying h, creating the parent's child list on first use, and links the child
   * back to its parent.
   */
  private TreeNode<CrossTableHeader> addNode(final TreeNode<CrossTableHeader> parentNode,
      final CrossTableHeader h) {
    TreeNode<CrossTableHeader> n = new DefaultMutableTreeNode<CrossTableHeader>();
    List<TreeNode<CrossTableHeader>> cl = parentNode.getChildren();
    if (cl == null) {
      cl = new ArrayList<TreeNode<CrossTableHeader>>();
      parentNode.setChildren(cl);
    }
    cl.add(n);
    n.setUserObject(h);
    n.setParent(parentNode);
    return n;
  }

  private Value getValue(final List<RowCell> list, final int col) {
    RowCell cell = list.get(col);
    return cell.getValue();
  }

  @SuppressWarnings("unchecked")
  private Integer getHeaderId(final TreePath<CrossTableHeaderDefinition> path,
      final CrossTableHeaderTree p, final List<RowCell> list, final Counter counter) {
    CrossTableHeaderTree current = p;
    for (TreeNode<CrossTableHeaderDefinition> n : path.getPath()) {
      CrossTableHeaderDefinition def = n.getUserObject();
      Value v = getValue(list, def.getValueCol());
      Value s = getValue(list, def.getSortValueCol());

      Map<Integer, Map<Value, CrossTableHeaderTree>> mc = current.getChilds();
      if (mc == null) {
        mc = new HashMap<Integer, Map<Value, CrossTableHeaderTree>>();
        current.setChilds(mc);
      }

      Map<Value, CrossTableHeaderTree> map = mc.get(def.getId());
      if (map == null) {
        map = new HashMap<Value, CrossTableHeaderTree>();
        current.getChilds().put(def.getId(), map);
      }

      CrossTableHeaderTree h = map.get(v);
      if (h == null) {
        // Only the first row with a given value sets that header's sort value.
        CrossTableHeader hh = new CrossTableHeader(counter.getNext(), n, v, s);
        h = new CrossTableHeaderTree(hh);
        map.put(v, h);
      }

      current = h;
    }

    return current.getHeader().getId();
  }

  @SuppressWarnings("unchecked")
  public Table getTable(final TimeZone tz, final Locale locale) throws DashboardException {
    // The display trees reflect every row added so far; each node in al, as derived by
    // TreeNodeHelper from the abscissa tree, gets one value column.
    TreeNode<CrossTableHeader> absRoot = getHeaders(topAbs, absDef, cAbs);
    TreeNodeHelper tnh = TreeNodeHelper.getInstance();
    List<TreeNode<CrossTableHeader>> al = tnh.asChildList(absRoot);
    // +1 for label column.
    int nbCols = al.size() + 1;
    TreeNode<CrossTableHeader> ordRoot = getHeaders(topOrd, ordDef, cOrd);

    CrossTableCalculationHelper calculationHelper = new CrossTableCalculationHelper(this.helper,
        this.valueDefinition, this.values);

    if (nbCols > 0) {

      Table table = TableFactory.getCrossTable(tz, locale, nbCols);

      table.setFirstCell(firstCell);

      table.setHorizontalData(true);

      String[] desc = valueDefinition.getVisibleDescriptions();

      table.setDataDescriptions(desc);
      // Descriptions are shown only when more than one value is visible.
      table.setDisplayDataDescription(desc.length > 1);

      ColRow ah = TableFactory.addRow(table);

      // First Cell with the value customized by the user.
      final CellHeader ch = (CellHeader) TableFactory.getFinalCell(table, 0, 0);
      TableFactory.setCellHeaderElt(ch, this.firstCellElt);

      // Column headers start at column 1, after the label column.
      addHeader(ah, absRoot, null, 1);
      addLines(calculationHelper, table, ordRoot, al, null);
      return table;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  private void addLines(final CrossTableCalculationHelper calculationHelper, final Table table,
      final TreeNode<CrossTableHeader> node,
      final List<TreeNode<CrossTableHeader>> al, final CellHeaderElt p)
      throws DashboardException {

    CellHeaderElt c = p;
    if (node.getUserObject() != null) {
      c = getCellHeaderElt(node, c);
    }

    if (node.getChildren() != null) {
      for (TreeNode<CrossTableHeader> co : node.getChildren()) {
        addLines(calculationHelper, table, co, al, c);
      }
    } else {
      assert c != null;
      // On rempli la dernière colonne d'entetes avec des CellHeaderElt vide
      // pour que les entetes aient la meme largeur.
      for (int i = c.getCellEltNum() + 1; i < mdo; i++) {
        // For example, a leaf at level 1 with mdo 3 gets one empty element at level 2.
        CellHeaderElt elt = new CellHeaderElt();
        elt.setNbReferences(1);
        elt.setValue("");
        elt.setCellEltNum((byte) i);
        elt.setParent(c);
        c = elt;
      }

      ColRow row = TableFactory.addRow(table);
      CellHeader ch = (CellHeader) row.get(0);
      ch.setCellHeaderElt(c);

      // Each element is linked to the header cell of the first line it covers; the walk stops at
      // the first ancestor an earlier line has already linked.
      while ((c != null) && (c.getCell() == null)) {
        c.setCell(ch);
        c = c.getParent();
      }
      int cpt = 1;
      for (TreeNode<CrossTableHeader> absNode : al) {
        CellValue cv = (CellValue) row.get(cpt);
        // Values come from the pair of abscissa and ordinate header nodes, either of which may be
        // a calculation-line header.
        CellValueElt[] cve = calculationHelper.getCellEltValues(cv, absNode, node);
        cv.setCellValueElt(cve);
        cpt++;
      }
    }
  }

  /**
   * Turns one display header into a header element one level below p, or level 0 at the top,
   * spanning as many lines or columns as the header's span. A header with a definition takes its
   * format, class element and links from it. A header without one is a calculation line, shown
   * with the plain {0} format.
   */
  private CellHeaderElt getCellHeaderElt(final TreeNode<CrossTableHeader> node, final CellHeaderElt p) {
    CrossTableHeader h = node.getUserObject();
    CellHeaderElt elt = new CellHeaderElt();
    elt.setNbReferences(h.getSpan());
    elt.setValue(getObject(h.getValue()));
    int cellEltNum = p == null ? 0 : p.getCellEltNum() + 1;
    elt.setCellEltNum((byte) cellEltNum);

    if (h.getDef() != null) {
      CrossTableHeaderDefinition def = h.getDef().getUserObject();
      elt.setFormat(def.getFormat());
      elt.setClassElement(def.getClassElement());

      List<LinkDefinition> ll = def.getLinks();

      if ((ll == null) || (ll.isEmpty())) {
        // Nothing.
      } else {
        List<Link> linkList = new ArrayList<Link>();
        for (LinkDefinition ld : ll) {

          Map<String, Object[]> valuesMap = new HashMap<String, Object[]>();
          if (ld.getFields() != null) {
            for (LinkFieldParam param : ld.getFields()) {
              RefField rf = param.getField();
              // Each link parameter is filled with the header value that LinkHelper finds from
              // this node at the field's index.
              Value v = linkHelper.getHeaderValue(node, rf.getIndex());

              valuesMap.put(param.getDstName(),
                  linkHelper.getObjects(v));
            }
          }

          Link l = linkHelper.getLink(ld, valuesMap);
          linkList.add(l);
        }
        elt.setLinkList(linkList);
      }
    } else {
      elt.setFormat("{0}");
      elt.setClassElement(h.getCalculationLine().getClassElement());
    }

    elt.setParent(p);

    return elt;
  }

  /**
   * Same walk as addLines, but for the single column-header row: each abscissa leaf fills the next
   * cell from start on. It returns the column after the last one used, e.g. start 1 with three
   * leaves returns 4.
   */
  private int addHeader(final ColRow header, final TreeNode<CrossTableHeader> node, final CellHeaderElt p,
      final int start) {
    CellHeaderElt c = p;

    if (node.getUserObject() != null) {
      c = getCellHeaderElt(node, c);
    }

    if (node.getChildren() != null) {
      int s = start;
      for (TreeNode<CrossTableHeader> cn : node.getChildren()) {
        s = addHeader(header, cn, c, s);
      }
      return s;
    }

    assert c != null;
    // On rempli la dernière ligne d'entetes avec des CellHeaderElt vide
    // pour que les entetes aient la meme largeur.
    for (int i = c.getCellEltNum() + 1; i < this.mda; i++) {
      CellHeaderElt elt = new CellHeaderElt();
      elt.setNbReferences(1);
      elt.setCellEltNum((byte) i);
      elt.setValue("");
      elt.setParent(c);
      c = elt;
    }

    CellHeader ch = (CellHeader) header.get(start);
    ch.setCellHeaderElt(c);

    // As for lines, each element links to the header cell of the first column it covers.
    while ((c != null) && (c.getCell() == null)) {
      c.setCell(ch);
      c = c.getParent();
    }

    return start + 1;
  }

  /**
   * Display value of a header: null stays null, an array is joined with slashes, e.g. {"A", null,
   * 3} becomes A/null/3, and anything else is returned as is.
   */
  private Object getObject(final Value value) {

    if (value == null) {
      return null;
    }

    Object resu = value.getObject();

    if (resu instanceof Object[]) {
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
    return resu;
  }
}
