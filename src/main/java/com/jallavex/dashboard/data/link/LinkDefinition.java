package com.jallavex.dashboard.data.link;

import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.ReportFilter;

import java.util.List;

/**
 * Mutable description of one link as shown to the user. A copy is made per cross-table cell or
 * header once the source field names in fields have been resolved.
 */
public final class LinkDefinition {

    /**
     * Higher values sort first in LinkDefinitionComparator. The cross-table loader never sets it,
     * so it stays 0 there, and ordering falls back to description and then name.
     */
    public int                 sortOrder;

    private String             description;

    private String             name;

    /**
     * Destination filters of the linked document. LinkHelper.getLink iterates it without a null
     * check, so it must be non-null there. Copies made by getLinkList share this same list
     * instance.
     */
    private List<ReportFilter> reportFilterList;

    private boolean            dstInNewWnd;

    private boolean            frmValRefresh;

    /**
     * Flag indiquant si l'aperçu est activé sur le lien
     */
    private boolean            preview;

    /**
     * May be null when the link passes no field values. Each entry's destination name must match
     * the name of a filter in reportFilterList, because LinkHelper.getLink looks the filter up by
     * that name.
     */
    private LinkFieldParam[]   fields;

    private SessionType        sessionType;

    /**
     * Used together with sessionType to name the target document, and checked against the
     * execution context's access level when the link is loaded.
     */
    private String             documentName;

    /**
     * <p>
     * Permet de connaitre l'id d'ordre d'écran
     * </p>
     * 
     * @return l'id d'ordre de la colonne
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * <p>
     * Permet de définir l'id d'ordre d'écran
     * </p>
     * 
     * @param sortOrder
     *            : nouvel id d'ordre d'écran
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * <p>
     * Permet de connaitre le nom du lien
     * </p>
     * 
     * @return le nom du lien
     */
    public String getName() {
        return name;
    }

    /**
     * <p>
     * Permet de définir le name du lien
     * </p>
     * 
     * @param name
     *            : le nouveau nom du lien
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * <p>
     * Permet de connaitre la description du lien
     * </p>
     * 
     * @return la description du lien
     */
    public String getDescription() {
        return description;
    }

    /**
     * <p>
     * Permet de définir la description du lien
     * </p>
     * 
     * @param description
     *            : la nouvelle description du lien
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * <p>
     * Permet de connaitre les paramètres du lien
     * </p>
     * 
     * @return les paramètres du lien
     */
    public LinkFieldParam[] getFields() {
        // Returns the stored array itself, so changes made by a caller also change this
        // definition.
        return fields;
    }

    /**
     * <p>
     * Permet de définir les paramètres du lien
     * </p>
     * 
     * @param fields
     *            : les nouveaux paramètres du lien
     */
    public void setFields(LinkFieldParam[] fields) {
        this.fields = fields;
    }

    /**
     * <p>
     * Permet de connaitre le type de cible du lien
     * </p>
     * 
     * @return le type de cible du lien
     */
    public SessionType getSessionType() {
        return sessionType;
    }

    /**
     * <p>
     * Permet de définir le type de cible du lien
     * </p>
     * 
     * @param sessionType
     *            : le nouveau type de cible du lien
     */
    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * <p>
     * Permet de connaitre la liste de filtres du lien
     * </p>
     * 
     * @return la liste de filtres du lien
     */
    public List<ReportFilter> getReportFilterList() {
        return reportFilterList;
    }

    /**
     * <p>
     * Permet de définir la liste de filtres du lien
     * </p>
     * 
     * @param reportFilterList
     *            : la nouvelle liste de filtres du lien
     */
    public void setReportFilterList(List<ReportFilter> reportFilterList) {
        this.reportFilterList = reportFilterList;
    }

    /**
     * <p>
     * Permet de connaitre le flag indiquant si la cible doit s'ouvrir dans une
     * nouvelle fenêtre
     * </p>
     * 
     * @return
     */
    public boolean isDstInNewWnd() {
        return dstInNewWnd;
    }

    /**
     * <p>
     * Permet de définir le flag indiquant si la cible doit s'ouvrir dans une
     * nouvelle fenêtre
     * </p>
     * 
     * @param dstInNewWnd
     */
    public void setDstInNewWnd(boolean dstInNewWnd) {
        this.dstInNewWnd = dstInNewWnd;
    }

    /**
     * <p>
     * flag d'aperçu
     * </p>
     * 
     * @param preview
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * <p>
     * flag d'aperçu
     * </p>
     * 
     * @return
     */
    public boolean isPreview() {
        return preview;
    }

    /**
     * Passed through unchanged to the built Link.
     */
    public boolean isFrmValRefresh() {
        return frmValRefresh;
    }

    public void setFrmValRefresh(boolean frmValRefresh) {
        this.frmValRefresh = frmValRefresh;
    }

    /**
     * <p>
     * Permet de connaitre le document cible
     * </p>
     * 
     * @return
     */
    public String getDocumentName() {
        return documentName;
    }

    /**
     * <p>
     * Permet de définir le document cible
     * </p>
     * 
     * @param documentName
     */
    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

}
