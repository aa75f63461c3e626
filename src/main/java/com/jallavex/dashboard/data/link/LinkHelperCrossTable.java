package com.jallavex.dashboard.data.link;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.data.CrossTableHeaderDefinition;
import com.jallavex.dashboard.data.CrossTableValue;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.DashBoardHelper;
import com.jallavex.dashboard.model.helper.ExtSessionHelper;
import com.jallavex.dashboard.model.helper.FormHelper;
import com.jallavex.dashboard.model.helper.ReportHelper;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanFormDefinition;
import com.jallavex.dashboard.value.data.BeanLinkDefinition;
import com.jallavex.dashboard.value.data.BeanLinkField;
import com.jallavex.dashboard.value.data.BeanReportCrossTable;
import com.jallavex.dashboard.value.data.BeanReportCrossTableUsedField;
import com.jallavex.dashboard.value.data.BeanReportDataUsedField;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.tree.TreePath;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Loads, once at construction, every link whose source is the given cross-table. The links are
 * grouped by linked field name and sorted. Each cell or header later gets copies limited to the
 * links whose source fields are on its path.
 */
public final class LinkHelperCrossTable {

    private final static Logger log       = LogManager.getLogger(LinkHelperCrossTable.class);

    private final LinkHelper    linkHelper;

    /**
     * Key is the linked field name of the source cross-table. Each list is sorted with
     * LinkDefinitionComparator.
     */
    private final Map<String, List<LinkDefinition>>    links;

    /**
     * Failures outside the per-link loop are logged and rethrown as DashboardException. A failure
     * inside the loop drops only that link.
     */
    public LinkHelperCrossTable(DaoFactory daoFactory, BeanReportCrossTable report, List<? extends ReportFilter> srcFilterList, ExpressionEvaluationData data)
            throws DashboardException {
        linkHelper = LinkHelper.getInstance();
        links = new HashMap<String, List<LinkDefinition>>();
        Comparator<LinkDefinition> comparator = new LinkDefinitionComparator(data.getLocale());
        // Chargement des liens
        try {
            WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
            com.jallavex.dashboard.model.helper.LinkHelper linkDao = com.jallavex.dashboard.model.helper.LinkHelper.getInstance(daoFactory);
            FormHelper formHelper = FormHelper.getInstance(daoFactory);
            Map<String, ReportFilter> srcFilterMap = linkHelper.getReportFilterMap(srcFilterList);
            DashBoardHelper dashboardHelper = DashBoardHelper.getInstance(daoFactory);
            ExtSessionHelper externSessionHelper = ExtSessionHelper.getInstance(daoFactory);
            ReportHelper reportHelper = ReportHelper.getInstance(daoFactory);
            // Récupération des liens sur la cross-table
            DbLinkFilter linkFilter = new DbLinkFilter();
            linkFilter.setSrcReport(report.getObjectID());
            List<Element> list = linkDao.list(linkFilter, 2, null, null, data);
            // Charge les liens
            for (int i = 0; i < list.size(); i++) {
                // Any exception here silently skips this link so the remaining links still load.
                try {
                    BeanLinkDefinition linkDef = (BeanLinkDefinition) list.get(i);
                    LinkFieldParam[] fields = null;
                    boolean valid = true;
                    // Récupération de la liste de filtres de destination
                    SessionType dstSessionType = SessionType.NONE;
                    String dstDocumentName = null;
                    List<ReportFilter> dstFilterList = null;
                    // Lecture des filtres de destination
                    if (linkDef.getDstReportOID() != null) {
                        AbstractBeanReport dstReport = reportHelper.getDefinition(linkDef.getDstReportName());
                        dstDocumentName = dstReport.getName();
                        dstSessionType = SessionType.DOCUMENT;
                        // These filter objects are changed below and then stored in the
                        // LinkDefinition, so each link keeps its own preset filter state.
                        dstFilterList = reportHelper.getLinkableFilterList(dstReport, data);
                    } else if (linkDef.getDstDashBoardOID() != null) {
                        BeanDashBoardDefinition dstDashboard = dashboardHelper.getDefinition(linkDef.getDstDashBoardName());
                        dstDocumentName = dstDashboard.getName();
                        dstSessionType = SessionType.DASHBOARD;
                        dstFilterList = dashboardHelper.getFilterList(dstDashboard.getFilterList(), data);
                    } else if (linkDef.getDstExtSessionOID() != null) {
                        BeanExtSessionDefinition dstExtSession = externSessionHelper.getDefinition(linkDef.getDstExtSessionName());
                        dstDocumentName = dstExtSession.getName();
                        dstSessionType = SessionType.EXTERN;
                        dstFilterList = externSessionHelper.getLinkableFilterList(dstExtSession.getParameterList(), null, data);
                    } else if (linkDef.getDstFormOID() != null) {
                        BeanFormDefinition dstForm = formHelper.getDefinition(linkDef.getDstFormName());
                        dstDocumentName = dstForm.getName();
                        dstSessionType = SessionType.FORM;
                        dstFilterList = formHelper.getFilterList(dstForm.getUsedFields());
                    } else {
                        valid = false;
                    }
                    // Vérification droit _LAU
                    if (valid) {
                        // A link is kept only when both a user and an execution context are known
                        // and the access level for the target is not 0.
                        if ((data.getUserOid() != null) && (data.getExecutionContextOid() != null)) {
                            int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), dstSessionType, dstDocumentName).getAccessLevel();
                            if (accessLevel == 0) {
                                valid = false; // Droit refusé
                            }
                        } else {
                            valid = false; // Pas de vue SYSTEME
                        }
                    }
                    // Built even for a dropped link. A null filter list yields an empty map.
                    Map<String, ReportFilter> dstFilterMap = linkHelper.getReportFilterMap(dstFilterList);
                    // Filtre les filtres
                    if (valid) {
                        List<BeanLinkField> filterFilterList = linkDef.getBeanLinkFilterFilterList();
                        // Stops at the first pair whose source or destination filter is missing,
                        // and drops the link.
                        for (int j = 0; (j < filterFilterList.size()) && valid; j++) {
                            BeanLinkField filterFilter = filterFilterList.get(j);
                            ReportFilter dstFilter = dstFilterMap.get(filterFilter.getDst());
                            ReportFilter srcFilter = srcFilterMap.get(filterFilter.getSrc());
                            if ((dstFilter != null) && (srcFilter != null)) {
                                // Copies the source filter's state onto the destination. An active
                                // source passes its values array by reference, and an inactive one
                                // clears the destination.
                                if (srcFilter.getUseFilter()) {
                                    dstFilter.setUseFilter(true);
                                    dstFilter.setValues(srcFilter.getValues());
                                } else {
                                    dstFilter.setUseFilter(false);
                                    dstFilter.setValues(null);
                                }
                            } else {
                                valid = false;
                            }
                        }
                    }
                    if (valid) {
                        // Source names are resolved later against the cross-table layout, so each
                        // param is built with a null field here.
                        List<BeanLinkField> fieldFilterList = linkDef.getBeanLinkFieldFilterList();
                        // Préparation des filtres
                        fields = new LinkFieldParam[fieldFilterList.size()];
                        // Ajout des champs à mettre à jour dans la liste des
                        // filtres
                        for (int j = 0; j < fieldFilterList.size(); j++) {
                            BeanLinkField fieldFilter = fieldFilterList.get(j);
                            ReportFilter dstFilter = dstFilterMap.get(fieldFilter.getDst());
                            // Every destination name must exist among the target's filters,
                            // otherwise the whole link is dropped.
                            if (dstFilter == null) {
                                valid = false;
                                break;
                            }
                            // On prépare le champ à mettre à jour
                            fields[j] = new LinkFieldParam(fieldFilter.getSrc(), fieldFilter.getDst(), null); 
                        }
                    }
                    if (valid) {
                        LinkDefinition link = new LinkDefinition();
                        link.setSessionType(dstSessionType);
                        link.setDocumentName(dstDocumentName);
                        link.setName(linkDef.getName());
                        // Description is looked up by the data locale and is null when that locale
                        // has no entry.
                        link.setDescription(linkDef.getDescriptionMap().get(data.getLocale()));
                        link.setFields(fields);
                        link.setReportFilterList(dstFilterList);
                        link.setDstInNewWnd(linkDef.isDstInNewWindow());
                        link.setFrmValRefresh(linkDef.isFrmValRefresh());
                        link.setPreview(linkDef.isPreview());
                        // On ajoute le lien à la liste des liens du champ
                        // concerné
                        List<LinkDefinition> ll = links.get(linkDef.getLinkedFieldName());
                        if (ll == null) {
                            ll = new ArrayList<LinkDefinition>();
                            links.put(linkDef.getLinkedFieldName(), ll);
                        }
                        ll.add(link);
                    }
                } catch (Exception e) {
                    // Un lien en erreur est ignoré
                }
            }
            for (List<LinkDefinition> ll : links.values()) {
                // On trie les liens
                Collections.sort(ll, comparator);
            }
        } catch (Exception e) {
            throw getDashboardException(e);
        }
    }

    private DashboardException getDashboardException(Exception e) {
        DashboardException de;
        // An existing DashboardException is reused rather than wrapped. Both cases are logged
        // before being returned.
        if (e instanceof DashboardException) {
            de = (DashboardException) e;
        } else {
            de = new DashboardException(e);
        }
        de.log(log);
        return de;
    }

    /**
     * <p>
     * Récupération des liens d'une valeur
     * </p>
     * 
     * @param colPath
     *            : chemin des colonnes
     * @param rowPath
     *            : chemin des lignes
     * @param dataFieldList
     *            : liste des valeurs
     * @return la description des liens
     */
    public CrossTableValue[] getLinkDefinition(TreePath<BeanReportCrossTableUsedField> colPath, TreePath<BeanReportCrossTableUsedField> rowPath,
            List<BeanReportDataUsedField> dataFieldList) {
        // Les cellules concernées par la valeur
        CrossTableValue cv[] = new CrossTableValue[dataFieldList.size()];
        // On crée une map avec toutes les valeurs possible du chemin du nom du
        // champ
        // associé au champ et à sa position
        Map<String, RefField> linkableFieldMap = new HashMap<String, RefField>();
        // Order matters: rows overwrite columns, and data fields overwrite both, when names
        // coincide.
        fill(linkableFieldMap, colPath, RefType.COL);
        fill(linkableFieldMap, rowPath, RefType.ROW);
        // On ajoute les champs de donnée
        for (int i = 0; i < dataFieldList.size(); i++) {
            BeanReportDataUsedField field = dataFieldList.get(i);
            // A data field's position is its index in dataFieldList.
            linkableFieldMap.put(field.getName(), new RefField(RefType.DATA, i));
        }
        // On trie les liens en fonction du champ
        int dataId = 0;
        for (BeanReportDataUsedField usedField : dataFieldList) {
            List<LinkDefinition> ll = links.get(usedField.getName());
            // Transformation de la liste
            List<LinkDefinition> ls = getLinkList(ll, linkableFieldMap);
            // La cellule de la valeur à mettre à jour
            CrossTableValue ctv = cv[dataId];
            if (ctv == null) {
                ctv = new CrossTableValue();
                cv[dataId] = ctv;
            }
            // getLinkList returns null rather than an empty list when no link survives.
            ctv.setLinks(ls);
            dataId++;
        }
        return cv;
    }

    /**
     * <p>
     * Met à jour la définition des liens dans un header
     * </p>
     * 
     * @param def
     * @param node
     * @param type
     */
    public void update(CrossTableHeaderDefinition def, TreeNode<BeanReportCrossTableUsedField> node, RefType type) {
        // Header nodes without a user object keep their current links.
        if (node.getUserObject() != null) {
            List<LinkDefinition> ll = links.get(node.getUserObject().getName());
            // On crée une map avec toutes les valeurs possible du chemin du nom
            // du champ
            // associé au champ et à sa position
            Map<String, RefField> linkableFieldMap = new HashMap<String, RefField>();
            // Positions count from this node, which is 0, up through its ancestors.
            fill(linkableFieldMap, node, 0, type);
            def.setLinks(getLinkList(ll, linkableFieldMap));
        }
    }

    /**
     * <p>
     * Remplie la liste des description de références "RefField" aux champs
     * </p>
     * 
     * @param linkableFieldMap
     * @param node
     * @param id
     * @param type
     */
    private void fill(Map<String, RefField> linkableFieldMap, TreeNode<BeanReportCrossTableUsedField> node, int id, RefType type) {
        // The id is the distance from the starting node: the node gets 0, its parent 1 and its
        // grandparent 2. Because the ancestor is put after the node, a repeated name keeps the
        // ancestor's position.
        if (node.getUserObject() != null) {
            BeanReportCrossTableUsedField usedField = node.getUserObject();
            linkableFieldMap.put(usedField.getName(), new RefField(type, id));
        }
        if (node.getParent() != null) {
            fill(linkableFieldMap, node.getParent(), id + 1, type);
        }
    }

    /**
     * <p>
     * Supprime les liens qui ne peuvent pas être utilisé à partir de la
     * description des champs développés
     * </p>
     * 
     * @param ll
     *            : liste de liens
     * @param linkableFieldMap
     *            : table de description des champs développés de la
     *            cross-table.
     * @return la liste des liens
     */
    private List<LinkDefinition> getLinkList(List<LinkDefinition> ll, Map<String, RefField> linkableFieldMap) {
        // Returns copies whose params carry the resolved RefField. A link is dropped if any source
        // name is absent from the map. The result is null instead of an empty list. The copies
        // share the original reportFilterList.
        if (ll == null) {
            return null;
        }
        List<LinkDefinition> ls = new ArrayList<LinkDefinition>();
        // On parcourt les liens
        for (LinkDefinition ld : ll) {
            boolean valid = true;
            // A link without params keeps null fields in its copy.
            LinkFieldParam newFields[] = null;
            // S'il y a des paramètres
            if (ld.getFields() != null) {
                newFields = new LinkFieldParam[ld.getFields().length];
                // On parcourt les paramètres
                int cpt = 0;
                for (LinkFieldParam p : ld.getFields()) {
                    // On récupère la description du champ final
                    RefField rf = linkableFieldMap.get(p.getSrcName());
                    if (rf == null) {
                        // Si la description est indisponible alors on invalide
                        // la définition
                        valid = false;
                        break;
                    }
                    // On ajoute le nouveau champ avec la description
                    newFields[cpt] = new LinkFieldParam(p.getSrcName(), p.getDstName(), rf);
                    cpt++;
                }
            }
            if (valid) {
                LinkDefinition newLD = new LinkDefinition();
                newLD.setName(ld.getName());
                newLD.setDescription(ld.getDescription());
                newLD.setDstInNewWnd(ld.isDstInNewWnd());
                newLD.setFrmValRefresh(ld.isFrmValRefresh());
                newLD.setPreview(ld.isPreview());
                newLD.setReportFilterList(ld.getReportFilterList());
                newLD.setSessionType(ld.getSessionType());
                newLD.setDocumentName(ld.getDocumentName());
                newLD.setSortOrder(ld.getSortOrder());
                newLD.setFields(newFields);
                ls.add(newLD);
            }

        }
        return ls.isEmpty() ? null : ls;
    }

    /**
     * <p>
     * Remplie la liste des description de références "RefField" aux champs
     * </p>
     * 
     * @param linkableFieldMap
     * @param path
     * @param type
     */
    private void fill(Map<String, RefField> linkableFieldMap, TreePath<BeanReportCrossTableUsedField> path, RefType type) {
        // Positions count down along the path. A path of three nodes gives 2, 1 and 0, and on a
        // repeated name the later element's position wins.
        int cpt = path.getPath().length;
        for (TreeNode<BeanReportCrossTableUsedField> node : path.getPath()) {
            cpt--;
            if (node.getUserObject() != null) {
                // On ajoute le nom du champ et la position
                linkableFieldMap.put(node.getUserObject().getName(), new RefField(type, cpt));
            }
        }
    }

}
