/*
 * Manages languages and their translated texts. It lists the language codes, reads one language's
 * texts as a key-to-value map and saves texts with or without overwriting. It deletes texts by key
 * or when their language is gone, and collects the description keys used in any table. It also
 * fills the descriptions of seed rows through the completeSeedRow hook, with a static helper that
 * is reachable from the rest of the package.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbLanguageFilter;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanLanguage;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The languages (table BA_Language) and their texts by key (table BA_LanguageText).
 */
public class DbLanguageDao extends AbstractDbDao implements LanguageDao {

	/**
	 * Creates the DAO.
	 */
	public DbLanguageDao() {
		super("BA_Language", BeanLanguage.class, BeanLanguage.class);
	}

	/**
	 * A seed row gets the description texts of its key.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
		addDescriptions(con, bean);
	}

	/**
	 * Fills the description map of a seed row, which holds only a description key, with the texts
	 * of that key in each language, so that the object can be saved again (helpers that demand a
	 * description) or exported with its descriptions.
	 * @param con the connection
	 * @param bean the bean read from a seed row
	 * @throws SQLException on a database error
	 */
	static void addDescriptions(Connection con, Bean bean) throws SQLException {
		// A bean with no key has nothing to look up, and one whose map is already filled is left
		// as it is.
		if (bean.getDescriptionKey() == null || !bean.getDescriptionMap().isEmpty()) {
			return;
		}
		PreparedStatement ps = con.prepareStatement("SELECT l.Language, t.TextValue FROM BA_LanguageText t"
				+ " JOIN BA_Language l ON l.ObjectID = t.LanguageOID WHERE t.TextKey = ? AND l.Language IS NOT NULL");
		try {
			ps.setString(1, bean.getDescriptionKey());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// The locale is built from the language column only; a key with texts in "en" and
				// "fr" gives two entries.
				bean.getDescriptionMap().put(new Locale(rs.getString(1)), rs.getString(2));
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Removes the texts of the languages that are not stored any more.
	 * @param connection the connection
	 */
	@Override
	public void check(Connection connection) {
		try {
			// Texts whose LanguageOID matches no language row are removed, on the caller's
			// connection.
			update(connection, "DELETE FROM BA_LanguageText WHERE LanguageOID NOT IN (SELECT ObjectID FROM BA_Language)");
		} catch (SQLException e) {
			throw sqlError(e);
		}
	}

	@Override
	public void deleteData(Set<String> keySet) {
		for (String key : keySet) {
			// One delete per key; an empty set issues no statement.
			update("DELETE FROM BA_LanguageText WHERE TextKey = ?", key);
		}
	}

	@Override
	public Map<String, String> getData(Integer languageOid) {
		Map<String, String> map = new HashMap<String, String>();
		for (Object[] row : query("SELECT TextKey, TextValue FROM BA_LanguageText WHERE LanguageOID = ?", languageOid)) {
			map.put((String) row[0], (String) row[1]);
		}
		return map;
	}

	@Override
	public Map<String, String> getData(Locale locale) {
		// Only the language part of the locale is compared, so fr_CA looks for "fr". A code that
		// is not stored gives an empty map, and if several rows match, the first one is used.
		List<Object[]> rows = query("SELECT ObjectID FROM BA_Language WHERE Language = ?", locale.getLanguage());
		if (rows.isEmpty()) {
			return new HashMap<String, String>();
		}
		return getData(Integer.valueOf(toInt(rows.get(0)[0])));
	}

	@Override
	public List<Locale> getLocaleList() {
		List<Locale> list = new ArrayList<Locale>();
		// Ordered by ObjectID rather than by code.
		for (Object[] row : query("SELECT Language FROM BA_Language WHERE Language IS NOT NULL ORDER BY ObjectID")) {
			list.add(new Locale((String) row[0]));
		}
		return list;
	}

	/**
	 * Gets the description keys of the objects of every table that has a DescriptionKey column.
	 * @return the keys
	 */
	@Override
	public Set<String> getUsedKeys() {
		Set<String> keys = new HashSet<String>();
		List<String> tables = new ArrayList<String>();
		Connection con = null;
		try {
			con = getDataSource().getConnection();
			DatabaseMetaData md = con.getMetaData();
			// Every table, in any catalog and schema, that has a column named DESCRIPTIONKEY is
			// listed. The name is passed in upper case because the metadata lookup compares it
			// with the name as stored.
			ResultSet rs = md.getColumns(null, null, "%", "DESCRIPTIONKEY");
			try {
				while (rs.next()) {
					tables.add(rs.getString("TABLE_NAME"));
				}
			} finally {
				rs.close();
			}
			for (String table : tables) {
				// These queries reuse the same connection, which the finally block closes whatever
				// happens.
				for (Object[] row : query(con, "SELECT DISTINCT DescriptionKey FROM " + table
						+ " WHERE DescriptionKey IS NOT NULL")) {
					keys.add((String) row[0]);
				}
			}
		} catch (SQLException e) {
			throw sqlError(e);
		} finally {
			close(con);
		}
		return keys;
	}

	@Override
	public void save(Connection connection, int languageOid, Boolean overwrite, Map<String, String> data) {
		try {
			Set<String> stored = new HashSet<String>();
			Integer oid = Integer.valueOf(languageOid);
			// The keys already stored for the language are read once, so each entry needs only one
			// statement.
			for (Object[] row : query(connection, "SELECT TextKey FROM BA_LanguageText WHERE LanguageOID = ?", oid)) {
				stored.add((String) row[0]);
			}
			for (Map.Entry<String, String> e : data.entrySet()) {
				// New keys are always inserted, and existing ones are updated only when overwrite
				// is TRUE, with null counting as false. For example, with stored keys {a} and data
				// {a, b}, overwrite false inserts b and leaves a unchanged.
				if (!stored.contains(e.getKey())) {
					update(connection, "INSERT INTO BA_LanguageText (LanguageOID, TextKey, TextValue) VALUES (?, ?, ?)",
							oid, e.getKey(), e.getValue());
				} else if (Boolean.TRUE.equals(overwrite)) {
					update(connection, "UPDATE BA_LanguageText SET TextValue = ? WHERE LanguageOID = ? AND TextKey = ?",
							e.getValue(), oid, e.getKey());
				}
			}
		} catch (SQLException e) {
			throw sqlError(e);
		}
	}

	/**
	 * The language a user or the settings use.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbLanguageFilter) {
			DbLanguageFilter f = (DbLanguageFilter) filter;
			if (f.getUsedByUser() != null) {
				where.append(" AND ObjectID IN (SELECT LanguageOID FROM BA_User WHERE ObjectID = ?)");
				params.add(f.getUsedByUser());
			}
			if (f.getUsedByJallavexInfo() != null) {
				where.append(" AND ObjectID IN (SELECT LanguageOID FROM BA_PRPInfo WHERE ObjectID = ?)");
				params.add(f.getUsedByJallavexInfo());
			}
		}
	}
}
