/*
 * Resolves a user's Locale and TimeZone. With no user, the configured default Locale is returned.
 * Otherwise, the user's language record is loaded through the DAO factory's LanguageDao.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.data.BeanUser;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleHelper {

	public static final Locale getLocale (final DaoFactory daoFactory, final BeanUser user) throws DashboardException {
		if (user == null) {
			final Configuration configuration= Configuration.getInstance();
			return configuration.getDefaultLocale();
		} else {
			final LanguageDao languageDao= daoFactory.getLanguageDao();
			final BeanLanguage language= (BeanLanguage) languageDao.getCore(user.getLanguageOID());
			// Only the language code is passed, so the Locale has no country or variant.
			return new Locale(language.getLanguage());
		}
	}
	
	public static final TimeZone getTimeZone (final BeanUser user) {
		// The user must be non-null here, unlike in getLocale. TimeZone.getTimeZone falls back to
		// GMT for an unrecognised ID.
		return TimeZone.getTimeZone(user.getTimeZone());
	}
}
