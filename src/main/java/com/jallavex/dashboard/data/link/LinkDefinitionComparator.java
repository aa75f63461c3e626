/*
 * Orders link definitions for display: higher sort order first, then by description, then by name,
 * with both text fields compared through a collator for the given locale.
 */
package com.jallavex.dashboard.data.link;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class LinkDefinitionComparator implements Comparator<LinkDefinition> {

    private final Collator collator;

    /**
     * <p>
     * Constructeur du Comparator
     * </p>
     * 
     * @param locale
     */
    public LinkDefinitionComparator(Locale locale) {
        collator = Collator.getInstance(locale);
    }

    @Override
    public int compare(LinkDefinition o1, LinkDefinition o2) {
        if (o1 == o2) {
            return 0;
        }
        // The subtraction is reversed so that higher orders come first: with o1 at 5 and o2 at 2,
        // diff is 2 - 5 = -3, which places o1 ahead.
        int diff = o2.getSortOrder() - o1.getSortOrder();
        if (diff != 0) {
            return diff;
        }
        diff = collator.compare(o1.getDescription(), o2.getDescription());
        if (diff != 0) {
            return diff;
        }
        return collator.compare(o1.getName(), o2.getName());
    }

}
