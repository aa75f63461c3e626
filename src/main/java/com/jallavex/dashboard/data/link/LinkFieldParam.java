package com.jallavex.dashboard.data.link;

/**
 * Immutable pairing of a source field name with a destination filter name. The field is null while
 * loading and is set only in the per-cell copies built by getLinkList.
 */
public final class LinkFieldParam {

    private final String   srcName;                  // Nom de l'élément dans
                                                      // le
                                                      // rapport source

    private final String   dstName;                  // Nom de l'élément dans
                                                      // le
                                                      // rapport de destination

    private final RefField field;                   // Description de la
                                                      // colonne ou ligne liée

    /**
     * <p>
     * Constructeur complet
     * </p>
     * 
     * @param srcName
     *            : nom de la donnée source
     * @param dstName
     *            : nom de la donnée de destination
     * @param field
     *            : Description du champ lié
     */
    public LinkFieldParam(String srcName, String dstName, RefField field) {
        // Any argument may be null. The cross-table loader passes a null field until layout
        // positions are known.
        this.srcName = srcName;
        this.dstName = dstName;
        this.field = field;
    }

    /**
     * <p>
     * Permet de connaitre le champ lié
     * </p>
     * 
     * @return le champ lié
     */
    public RefField getField() {
        return field;
    }

    /**
     * <p>
     * Permet de connaitre le nom source
     * </p>
     * 
     * @return le nom source
     */
    public String getSrcName() {
        return srcName;
    }

    /**
     * <p>
     * Permet de connaitre le nom de destination
     * </p>
     * 
     * @return le nomde destination
     */
    public String getDstName() {
        return dstName;
    }

}
