/*
 * Chooses one of three fixed Dialect instances by the JDBC product name; the instances are shared
 * and hold only read-only maps and sets. A Dialect runs each statement after translate has
 * rewritten it word by word: outside single-quoted strings, each word is either swapped for
 * another column type in CREATE or ALTER TABLE statements, or passed through getIdentifier. H2
 * uses empty maps, so its statements are run unchanged.
 */
package com.jallavex.dashboard.util.sql;

import com.jallavex.dashboard.util.ResourceLocator;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Gives the {@link DatabaseStructure} fitting a database. It is a singleton. The scripts are written
 * in the dialect of the embedded database (H2); on PostgreSQL and on MariaDB (or MySQL) the structure
 * turns the few words that differ into that database's: the column types of the table definitions,
 * and the column names that are reserved words there, which it quotes.
 */
public final class DatabaseStructureFactory {
	/** The single instance. */
	private static final DatabaseStructureFactory INSTANCE = new DatabaseStructureFactory();
	/** The structure of H2 and of any other database: the statements as they are. */
	private static final DatabaseStructure H2 = new Dialect(Collections.<String, String>emptyMap(),
			Collections.<String>emptySet(), "");
	/** The structure of PostgreSQL. */
	private static final DatabaseStructure POSTGRESQL = new Dialect(words("BLOB", "BYTEA", "CLOB", "TEXT"),
			Collections.<String>emptySet(), "");
	/** The structure of MariaDB and MySQL: a VARCHAR needs a size, a TIMESTAMP would get a default. */
	private static final DatabaseStructure MARIADB = new Dialect(words("BLOB", "LONGBLOB", "CLOB", "LONGTEXT",
			"VARCHAR", "VARCHAR(255)", "TIMESTAMP", "DATETIME(6)"),
			new HashSet<String>(Arrays.asList("INDEX", "SCHEMA")), "`");

	/**
	 * Creates the factory.
	 */
	private DatabaseStructureFactory() {
		super();
	}

	/**
	 * Gets the single instance.
	 * @return the factory
	 */
	public static DatabaseStructureFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Gets the structure fitting the database of a connection, by its product name.
	 * @param resourceLocator the place of the scripts
	 * @param con the connection
	 * @param prefix the prefix of the table names
	 * @return the structure
	 * @throws SQLException if the database cannot be read
	 */
	public DatabaseStructure getDatabaseStructure(ResourceLocator resourceLocator, Connection con, String prefix)
			throws SQLException {
		// The match is on lower-case substrings, so "PostgreSQL" and "MySQL" are both recognised.
		// Any other product, H2 included, gets the structure that leaves statements unchanged.
		String product = con.getMetaData().getDatabaseProductName().toLowerCase(Locale.ROOT);
		if (product.contains("postgres")) {
			return POSTGRESQL;
		} else if (product.contains("mariadb") || product.contains("mysql")) {
			return MARIADB;
		}
		return H2;
	}

	/**
	 * Makes a map of words from pairs.
	 * @param pairs each word followed by the word it becomes
	 * @return the map
	 */
	private static Map<String, String> words(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		// The arguments are read two at a time, as a word and its replacement; an odd number of
		// arguments would fail at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * The structure of a database: the column types it names otherwise and the words it reserves.
	 */
	private static final class Dialect implements DatabaseStructure {
		/** The column types that differ, by the H2 type; a type with a size keeps the one given. */
		private final Map<String, String> types;
		/** The reserved words, in upper case, that are column names of the repository. */
		private final Set<String> reserved;
		/** The string that quotes a reserved word. */
		private final String quote;

		/**
		 * Creates a structure.
		 * @param types the column types that differ, by the H2 type
		 * @param reserved the reserved words, in upper case
		 * @param quote the string that quotes a reserved word
		 */
		Dialect(Map<String, String> types, Set<String> reserved, String quote) {
			this.types = types;
			this.reserved = reserved;
			this.quote = quote;
		}

		@Override
		public void execute(Connection connection, String sql) throws SQLException {
			Statement st = connection.createStatement();
			try {
				// The statement is closed in the finally block, so it is released even when
				// execution fails.
				st.execute(translate(sql));
			} finally {
				st.close();
			}
		}

		@Override
		public String getIdentifier(String identifier) {
			// The check ignores case but keeps the case given: on MariaDB "index" becomes `index`.
			// H2 and PostgreSQL reserve no words, so nothing is quoted there.
			return reserved.contains(identifier.toUpperCase(Locale.ROOT)) ? quote + identifier + quote : identifier;
		}

		/**
		 * Turns the words of a statement outside quotes: the types in a table definition, the reserved words.
		 * @param sql the statement in the dialect of H2
		 * @return the statement in the dialect of this database
		 */
		private String translate(String sql) {
			// The (?s) flag lets ".*" run across line breaks, so a multi-line definition still
			// matches. Only such statements get their types changed, so a word like CLOB elsewhere
			// is left as it is.
			boolean definition = sql.toUpperCase(Locale.ROOT).matches("(?s)\\s*(CREATE|ALTER) TABLE.*");
			StringBuilder sb = new StringBuilder();
			boolean quoted = false;
			int i = 0;
			while (i < sql.length()) {
				char c = sql.charAt(i);
				// Each single quote flips the flag, so a doubled quote inside a string flips it
				// twice and leaves it on.
				if (c == '\'') {
					quoted = !quoted;
				}
				// Characters outside words, and everything inside strings, are copied one at a
				// time. A word starts only at a letter.
				if (quoted || !Character.isLetter(c)) {
					sb.append(c);
					i++;
					continue;
				}
				int end = i;
				while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
					end++;
				}
				String word = sql.substring(i, end);
				String type = definition ? types.get(word.toUpperCase(Locale.ROOT)) : null;
				// A replacement that carries its own size is not used when the type already has
				// one. On MariaDB, "VARCHAR," becomes "VARCHAR(255)," while "VARCHAR(40)" stays as
				// it is, and "CLOB" becomes "LONGTEXT".
				if (type != null && !(type.endsWith(")") && sql.substring(end).trim().startsWith("("))) {
					sb.append(type);
				} else {
					sb.append(getIdentifier(word));
				}
				i = end;
			}
			return sb.toString();
		}
	}
}
