package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.db.DefaultDaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.util.ResourceLocator;
import com.jallavex.dashboard.util.ResourceLocatorFactory;
import com.jallavex.dashboard.util.sql.DatabaseStructure;
import com.jallavex.dashboard.util.sql.DatabaseStructureFactory;
import com.jallavex.dashboard.util.sql.SQLFileInputStream;
import com.jallavex.dashboard.util.sql.SQLInputStream;
import com.jallavex.dashboard.value.data.BeanLanguage;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Runs SQL scripts found through a ResourceLocator against the DataSource and records progress and
 * errors in msgList. importOK only ever goes from true to false, so one instance reports whether
 * any run made with it has failed.
 */
public class SQLImportHelper {
	protected final static Logger log = LogManager
			.getLogger(SQLImportHelper.class);
	private final DataSource dataSource;
	private final List<ExecutionMessage> msgList;
	private boolean simulate;
	private boolean importOK = true;
	private final ResourceLocator resourceLocator;
	private static final String PATH = "/com/jallavex/dashboard/resources/sql/";

	/**
	 * Method to call to import script from within the jar
	 * 
	 * @param ds
	 * @return
	 */
	public static final SQLImportHelper getInstance(DataSource ds) {
		// Scripts are looked up under PATH inside the jar.
		ResourceLocatorFactory factory = ResourceLocatorFactory.getInstance();
		return new SQLImportHelper(ds, factory.getJarResourceLocator(PATH));
	}

	/**
	 * Method to call to import a script from a zip file
	 * 
	 * @param ds
	 * @param data
	 * @return
	 * @throws IOException
	 */
	public static SQLImportHelper getInstance(DataSource ds, byte[] data)
			throws IOException {
		// Scripts are looked up inside the given zip archive bytes.
		ResourceLocatorFactory factory = ResourceLocatorFactory.getInstance();
		return new SQLImportHelper(ds, factory.getZipResourceLocator(data));
	}

	private SQLImportHelper(DataSource dataSource,
			final ResourceLocator resourceLocator) {
		this.dataSource = dataSource;
		this.msgList = new ArrayList<ExecutionMessage>();
		this.simulate = false;
		this.resourceLocator = resourceLocator;
	}

	/**
	 * Lance l'exécution du main.sql
	 */
	public void execute() throws DashboardException {
		execute("main.sql");
	}

	/**
	 * Lance l'exécution d'un script
	 * 
	 * @param file
	 */
	public void execute(String file) throws DashboardException {
		execute(Arrays.asList(file));
	}

	/**
	 * Lance l'exécution d'un script
	 * 
	 * @param files
	 */
	public void execute(List<String> files) throws DashboardException {
		// One connection serves every file and is closed in finally even when a script fails.
		// handleException means callers only see Dashboard exceptions.
		try {

			Connection con = dataSource.getConnection();
			try {
				execute(con, files);
			} finally {
				con.close();
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Lance l'exécution d'un script sur une connexion
	 * 
	 * @param con
	 * @param files
	 */
	private void execute(Connection con, List<String> files)
			throws DashboardException {
		try {
			// The DatabaseStructure is built once and shared by every listed file and every nested
			// #include, which all run on this same connection.
			DatabaseStructure ds = DatabaseStructureFactory.getInstance()
					.getDatabaseStructure(resourceLocator, con, "");
			for (String file : files) {
				execute(con, ds, file);
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Reads a script line by line. Lines starting with a '#' directive are handled here, and any
	 * other line goes to ds.execute as one statement. Error mode and trace are local, so each
	 * file, included ones too, starts with trace off and errors continuing.
	 */
	private void execute(Connection con, DatabaseStructure ds, String filename)
			throws DashboardException {
		SQLInputStream is = null;
		String line = null;
		try {
			msgList.add(new ExecutionMessageStd("Opening file '" + filename
					+ "'."));
			is = getSQLInputStream(filename);
			// getSQLInputStream turns any open failure into null, and this turns that null into
			// the "fileNotFound" error.
			if (is == null) {
				importOK = false;
				throw ExceptionHelper.getInstance(Locale.getDefault())
						.createDashboardException("fileNotFound",
								new String[] { filename }, null);
			}
			boolean ignore = false;
			boolean onErrorStop = false;
			boolean showSQL = false;
			while ((line = is.readLine()) != null) {
				// substring(9) drops "#include" plus one separator, so "#include sub.sql" runs
				// "sub.sql" on the same connection and structure.
				if (line.startsWith("#include")) {
					try {
						execute(con, ds, line.substring(9));
					} catch (Exception e) {
						// In stop mode a failing include also ends this file. Otherwise it is
						// recorded and the loop goes on.
						if (onErrorStop) {
							throw e;
						} else {
							msgList.add(new ExecutionMessageStd(e.getMessage()));
							importOK = false;
						}
					}
				} else if (line.startsWith("#import")) {
					// substring(8) drops "#import" plus one separator. The file is imported as
					// language properties without overwrite, and its own failures are only logged,
					// so they never stop the script.
					importData(con, line.substring(8), Boolean.FALSE);
				} else if (line.startsWith("#echo")) {
					Trace(line, msgList);
				} else if (line.startsWith("#trace on")) {
					msgList.add(new ExecutionMessageStd("trace on"));
					showSQL = (true);
				} else if (line.startsWith("#trace off")) {
					msgList.add(new ExecutionMessageStd("trace off"));
					showSQL = false;
				} else if (line.startsWith("#on error stop")) {
					onErrorStop = true;
				} else if (line.startsWith("#on error continue")) {
					onErrorStop = false;
				} else if (line.startsWith("#echo")) {
					msgList.add(new ExecutionMessageStd("#"));
				} else if (!ignore) {
					if (showSQL && line != null)
						msgList.add(new ExecutionMessageStd(line));
					try {
						// In simulate mode the statement is only recorded, never executed.
						if (simulate) {
							msgList.add(new ExecutionMessageStd(line));
						} else {
							ds.execute(con, line);
						}
					} catch (Exception ex) {
						if (onErrorStop) {
							throw ex;
						} else {
							// A failed statement in continue mode is recorded with severity 2. The
							// statement text is added only when trace is off, because trace on has
							// already recorded it.
							msgList.add(new ExecutionMessageStd(2, ex
									.getMessage()));
							importOK = false;
							if (!showSQL && line != null)
								msgList.add(new ExecutionMessageStd(line));
							msgList.add(new ExecutionMessageStd(
									"Continuing process..."));
						}
					}
				}
			}
		} catch (Exception e) {
			// Anything escaping the loop, including a rethrow in stop mode, is recorded with
			// severity 3 as "file:current line". Errors while building that message are ignored,
			// so the original exception is the one rethrown.
			try {
				StringBuffer msg = new StringBuffer();
				msg.append(e.toString()).append(" (");
				if (filename != null) {
					msg.append(filename);
				}
				if (is != null) {
					msg.append(":").append(is.getCurrentLine());
				}
				msg.append(")");
				msgList.add(new ExecutionMessageStd(3, msg.toString()));
				msgList.add(new ExecutionMessageStd("Process stopped..."));
				importOK = false;
			} catch (Exception e1) {
				// nothing
			}
			handleException(e);
		} finally {
			// Close errors are swallowed so they cannot replace the exception already propagating.
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
				// nothing
			}
		}
	}

	/**
	 * Drops the six characters of "#echo " and records the rest.
	 */
	private void Trace(String line, List<ExecutionMessage> msgList) {
		if (line == null)
			return;
		msgList.add(new ExecutionMessageStd(line.length() > 6 ? line.substring(6) : ""));
	}

	/**
	 * Dashboard exceptions pass through unchanged. Anything else is logged and wrapped in
	 * DashboardRuntimeException.
	 */
	protected void handleException(Exception e) throws DashboardException {
		if (e instanceof DashboardException) {
			throw (DashboardException) e;
		} else if (e instanceof DashboardRuntimeException) {
			throw (DashboardRuntimeException) e;
		} else {
			log.error(e, e);
			throw new DashboardRuntimeException(e);
		}
	}

	/**
	 * Method which returns an input stream on a file.
	 * 
	 * @param filename
	 *            filename to read
	 * @return the sql input stream
	 */
	public SQLInputStream getSQLInputStream(String filename) {
		try {
			// Scripts are decoded as UTF-8. Any failure to open the resource yields null rather
			// than an exception.
			return new SQLFileInputStream(getInputStream(filename), "UTF-8");// $NON-NLS-1$
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Method which returns an input stream on a file. The method is protected
	 * to let enable a call back
	 * 
	 * @param filename
	 *            filename to read
	 * @return the input stream
	 */
	protected InputStream getInputStream(String filename) {
		return resourceLocator.getInputStream(filename);
	}

	/**
	 * Permet d'importer des données dans la base. Cela ne remplit que la table
	 * DBLanguage
	 * 
	 * @param filenames
	 * @param overwrite
	 *            : true si on écrase les langues existantes
	 * @throws DashboardException
	 */
	public void importData(List<String> filenames, Boolean overwrite)
			throws DashboardException {
		// Unlike execute, any failure here comes back wrapped in a checked DashboardException.
		try {
			Connection con = dataSource.getConnection();
			try {
				importData(con, filenames, overwrite);
			} finally {
				con.close();
			}
		} catch (Exception e) {
			throw new DashboardException(e);
		}
	}

	/**
	 * Permet d'importer des données dans la base. Cela ne remplit que la table
	 * DBLanguage
	 * 
	 * @param con
	 * @param filenames
	 * @param overwrite
	 *            : true si on écrase les langues existantes
	 */
	private void importData(Connection con, List<String> filenames,
			Boolean overwrite) {
		// Each file is a properties file. Its "languageOid" entry picks the target language and is
		// removed so it is not saved as a key. The other pairs are saved only for an active
		// language. A failing file is logged and skipped so the rest still import.
		LanguageDao languageDao = DefaultDaoFactory.getInstance()
				.getLanguageDao();
		for (String filename : filenames) {
			try {
				InputStream is = getInputStream(filename);
				try {
					Properties prop = new Properties();
					prop.load(is);
					int languageOid = Integer.parseInt((String) prop
							.remove("languageOid")); //$NON-NLS-1$
					BeanLanguage language = (BeanLanguage) languageDao
							.getCore(languageOid);
					if (language.isActive()) {
						Map<String, String> map = new HashMap<String, String>();
						for (Map.Entry<Object, Object> entry : prop.entrySet()) {
							map.put((String) entry.getKey(), (String) entry
									.getValue());
						}
						languageDao.save(con, languageOid, overwrite, map);
					}
				} finally {
					is.close();
				}
			} catch (Exception e) {
				// on ignore
				log.info(e);
			}
		}
		// Runs once after all files, even if every file failed.
		try {
			languageDao.check(con);
		} catch (Exception e) {
			log.info(e);
		}
	}

	/**
	 * Permet d'importer des données dans la base à partir d'un fichier de
	 * langue. Cela ne remplit que la table DBLanguage
	 * 
	 * @param filename
	 * @param overwrite
	 * @param fromLanguageOid
	 */
	public void importData(String filename, Boolean overwrite,
			Integer fromLanguageOid) throws SQLException {
		Connection con = dataSource.getConnection();
		try {
			importData(con, filename, overwrite, fromLanguageOid);
		} finally {
			con.close();
		}
	}

	/**
	 * Permet d'importer des données dans la base. Cela ne remplit que la table
	 * DBLanguage
	 * 
	 * @param con
	 * @param filename
	 * @param overwrite
	 *            : true si on écrase les langues existantes
	 */
	private void importData(Connection con, String filename, Boolean overwrite) {
		importData(con, filename, overwrite, null);
	}

	/**
	 * Permet d'importer des données dans la base. Cela ne remplit que la table
	 * DBLanguage
	 * 
	 * @param con
	 * @param filename
	 * @param overwrite
	 *            : true si on écrase les langues existantes
	 * @param fromLanguageOid
	 */
	private void importData(Connection con, String filename, Boolean overwrite,
			Integer fromLanguageOid) {
		LanguageDao languageDao = DefaultDaoFactory.getInstance()
				.getLanguageDao();
		try {
			InputStream is = getInputStream(filename);
			try {
				Properties prop = new Properties();
				prop.load(is);
				int languageOid = Integer.parseInt((String) prop
						.remove("languageOid")); //$NON-NLS-1$
				BeanLanguage language = (BeanLanguage) languageDao
						.getCore(languageOid);
				if (language.isActive()) {
					Map<String, String> map;
					// fromLanguageOid is unboxed here, so the comparison is by value. With a
					// different source language, the map starts from that language's data and the
					// file's entries override it, so a file only needs the keys that differ.
					if (fromLanguageOid == null
							|| fromLanguageOid == languageOid) {
						map = new HashMap<String, String>();
					} else {
						map = languageDao.getData(fromLanguageOid);
					}
					for (Map.Entry<Object, Object> entry : prop.entrySet()) {
						map.put((String) entry.getKey(), (String) entry
								.getValue());
					}
					languageDao.save(con, languageOid, overwrite, map);
				}
			} finally {
				is.close();
			}
		} catch (Exception e) {
			// on ignore
			log.error(e);
		}
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public List<ExecutionMessage> getMsgList() {
		return msgList;
	}

	public boolean isImportOK() {
		return importOK;
	}
}
