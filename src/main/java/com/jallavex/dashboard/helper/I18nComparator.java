package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.I18n;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * I18n objects comparator : a<code>I18n</code> object is compared
 * to another by using the label of the object in a specific <code>Locale</code>
 * The comparison takes into account accented caracters by using <code>Collator</code>
 */
public final class I18nComparator implements Comparator<I18n> {
	private final Locale locale;
	private final Collator collator;

	/**
	 * Constructor.
	 * @param locale the <code>Locale</code> to use
	 */
	public I18nComparator(final Locale locale) {
		this.locale = locale;
		this.collator = Collator.getInstance(locale);
	}
	
	@Override
	public int compare(I18n o1, I18n o2) {
		// Map values must be Strings. Any other type throws ClassCastException.
		String d1 = o1.getDescriptionMap().get(locale);
		String d2 = o2.getDescriptionMap().get(locale);
		if (d1 == null) {
			d1 = "";
		}
		if (d2 == null) {
			d2 = "";
		}
		return this.collator.compare(d1, d2);
	}

}
