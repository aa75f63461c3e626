/*
 * Builds Link objects from link definitions, copying name, description, target and flags, and
 * creating new filter objects from the definition's own. One getLink variant then switches on the
 * filters named by field parameters and loads their values from a map; the other leaves them as
 * defined. Two helpers read a header value some levels up a cross-table tree and unwrap a Value
 * into an Object array.
 */
package com.jallavex.dashboard.data.link;

import com.jallavex.dashboard.data.CrossTableHeader;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.chart.Link;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkHelper {

    private LinkHelper() {
    }

    /**
     * Each call builds a new instance, and no instance holds state.
     */
    public static LinkHelper getInstance() {
        return new LinkHelper();
    }

    /**
     * A null list gives an empty map, and when two filters share a name, the later one in the list
     * wins.
     */
    public Map<String, ReportFilter> getReportFilterMap(List<? extends ReportFilter> filterList) {
        Map<String, ReportFilter> map = new HashMap<String, ReportFilter>();
        if (filterList != null) {
            for (ReportFilter filter : filterList) {
                map.put(filter.getName(), filter);
            }
        }
        return map;
    }

    /**
     * The definition's filter list and fields array must both be non-null, and each field's
     * destination name must match a filter in that list. A destination name absent from valuesMap
     * leaves its filter switched on with null values.
     */
    public Link getLink(LinkDefinition ld, Map<String, Object[]> valuesMap) {
        Link link = new Link();
        link.setName(ld.getName());
        link.setDescription(ld.getDescription());
        link.setSessionType(ld.getSessionType());
        link.setDocumentName(ld.getDocumentName());
        link.setDstInNewWnd(ld.isDstInNewWnd());
        link.setFrmValRefresh(ld.isFrmValRefresh());
        link.setPreview(ld.isPreview());
        List<ReportFilter> filterList = new ArrayList<ReportFilter>();
        // On crée une map pour récupérer les objets quand on
        // affecte
        // les valeurs
        Map<String, ReportFilter> map = new HashMap<String, ReportFilter>();
        for (ReportFilter ref : ld.getReportFilterList()) {
            ReportFilter filter = getFilter(ref);
            filterList.add(filter);
            map.put(filter.getName(), filter);
        }
        // On affecte les valeurs aux filtres liés
        LinkFieldParam[] fields = ld.getFields();
        for (int i = 0; i < fields.length; i++) {
            ReportFilter filter = map.get(fields[i].getDstName());
            filter.setUseFilter(true);
            filter.setValues(valuesMap.get(fields[i].getDstName()));
        }
        link.setReportFilterList(filterList);
        return link;
    }

    /**
     * Filters keep the use flag and values they have in the definition.
     */
    public Link getLink(LinkDefinition ld) {
        Link link = new Link();
        link.setName(ld.getName());
        link.setDescription(ld.getDescription());
        link.setSessionType(ld.getSessionType());
        link.setDocumentName(ld.getDocumentName());
        link.setDstInNewWnd(ld.isDstInNewWnd());
        link.setFrmValRefresh(ld.isFrmValRefresh());
        link.setPreview(ld.isPreview());
        List<ReportFilter> filterList = new ArrayList<ReportFilter>();
        for (ReportFilter ref : ld.getReportFilterList()) {
            ReportFilter filter = getFilter(ref);
            filterList.add(filter);
        }
        link.setReportFilterList(filterList);
        return link;
    }

    /**
     * <p>
     * Duplication du filtre
     * </p>
     * 
     * @param ref
     * @return
     */
    private ReportFilter getFilter(ReportFilter ref) {

        // Setting the use flag or values on the copy later leaves the fields of ref as they were.
        ReportFilter filter = new ReportFilter();
        filter.setDatatype(ref.getDatatype());
        filter.setDescription(ref.getDescription());
        filter.setLinkable(ref.isLinkable());
        filter.setMandatory(ref.getMandatory());
        filter.setName(ref.getName());
        filter.setPromptType(ref.getPromptType());
        filter.setUseFilter(ref.getUseFilter());
        filter.setValues(ref.getValues());
        return filter;
    }

    /**
     * Offset counts levels up from node: 0 reads this node's header, 2 its grandparent's. Null is
     * returned for a null node, a negative offset, a walk past the root, or a missing header.
     */
    public Value getHeaderValue(TreeNode<CrossTableHeader> node, int offset) {
        if ((node == null) || (offset < 0)) {
            return null;
        }
        if (offset == 0) {
            CrossTableHeader h = node.getUserObject();
            if (h == null) {
                return null;
            }
            return h.getValue();
        }
        return getHeaderValue(node.getParent(), offset - 1);
    }

    /**
     * For example, an object "A" becomes {"A"}, an array is returned as it is, and a null value or
     * a null object gives null.
     */
    public Object[] getObjects(Value value) {
        if (value == null) {
            return null;
        }
        Object resu = value.getObject();
        if (resu instanceof Object[]) {
            return (Object[]) resu;
        }
        if (resu == null) {
            return null;
        }
        return new Object[] { resu };
    }
}
