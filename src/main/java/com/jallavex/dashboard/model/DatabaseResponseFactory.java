/*
 * Answers database requests for the dashboard. create picks a branch from the request's output
 * code: browse metadata (table types, catalogs, schemas, tables, columns), describe JDBC driver
 * properties, test a connection, or list the functions the database supports. A world definition
 * is taken from the request or loaded by name. It is combined with its driver definition and
 * evaluation data into a WorldHelper, which supplies the connection. When the request names no
 * world, browsing reads the saved-query data dictionary instead of live metadata. Every connection
 * and result set opened here is closed in a finally block, and most metadata failures are logged
 * and skipped so a partial answer still returns.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.db.operator.ConnectionHelper;
import com.jallavex.dashboard.db.operator.WorldHelper;
import com.jallavex.dashboard.helper.ExpressionEvaluationDataHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.IQueryDefinition;
import com.jallavex.dashboard.model.helper.JdbcDriverHelper;
import com.jallavex.dashboard.model.helper.QueryHelper;
import com.jallavex.dashboard.value.DatabaseRequest;
import com.jallavex.dashboard.value.DatabaseResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanQuery;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.BeanWorldDriverProperty;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.IDBInfo;
import com.jallavex.dashboard.value.util.IPoolDBInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

class DatabaseResponseFactory extends ResponseFactory{

	public Response create(Request request, ExpressionEvaluationData data, DaoFactory daoFactory) throws DashboardException{
		DatabaseRequest databaseRequest = (DatabaseRequest)request;
		DatabaseResponse response = new DatabaseResponse();
		try{
			// Output defaults to 2, metadata browsing, when the request leaves it null. A code
			// outside 2 to 5 matches no case, so an empty response is returned.
			Integer output = 2;
			if (databaseRequest.getOutput() != null){
				output = databaseRequest.getOutput();
			}
			switch(output.intValue()){
			   case 2:
			   // Live metadata needs a world object or a non-empty world name; with neither, the
			   // map is built from the data dictionary of saved queries.
			   if ((databaseRequest.getWorld() == null) && ((databaseRequest.getWorldName() == null) || databaseRequest.getWorldName().isEmpty())){
			      response.setMap(getMapFromDataDict(daoFactory, databaseRequest));
			   }else{
			     response.setMap(getMap(daoFactory, databaseRequest));
			   }
			   break;
			   case 3:
			   driverInfo(daoFactory, databaseRequest, response);
			   break;
			   case 4:
			   testConnection(daoFactory, databaseRequest, response, data);
			   break;
			   case 5:
			   response.setFunctionList(getFunctionList(daoFactory, databaseRequest, data));
			   break;
			}
			return response;
		}catch(Exception e) {
			// Every failure, including those rethrown by the helpers below, leaves through
			// getException.
			throw getException(e);
		}
	}

	/**
	 * Returns up to four lists in this order: string, numeric, time/date and system functions.
	 * Each is split from the driver's comma-separated string. A category whose call fails is
	 * logged and left out, so the result can hold fewer than four lists and later categories move
	 * up.
	 */
	private List<List<String>> getFunctionList(DaoFactory daoFactory, DatabaseRequest request, ExpressionEvaluationData data) throws DashboardException{
		List<List<String>> list = new ArrayList<List<String>>();
		try{
			Connection con = getConnection(daoFactory, request, data);
			try{
				DatabaseMetaData dmd = con.getMetaData();
				try{
					list.add(getList(dmd.getStringFunctions()));
				}catch(Exception ex){
					log.error(ex);
				}
				try{
					list.add(getList(dmd.getNumericFunctions()));
				}catch(Exception ex){
					log.error(ex);
				}
				try{
					list.add(getList(dmd.getTimeDateFunctions()));
				}catch(Exception ex){
					log.error(ex);
				}
				try{
					list.add(getList(dmd.getSystemFunctions()));
				}catch(Exception ex){
					log.error(ex);
				}
			}finally{
				con.close();
			}
			return list;
		}catch(Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Builds evaluation data from the request's user session GUID and execution context.
	 * driverInfo and the metadata maps use it, while the test and function paths use the data
	 * passed to create.
	 */
	private ExpressionEvaluationData getData(DaoFactory daoFactory, DatabaseRequest request) throws DashboardException{
		ExpressionEvaluationDataHelper helper = ExpressionEvaluationDataHelper.getInstance(daoFactory);
		return helper.getExpressionEvaluationData(request.getUserSessionGuid(), request.getExecutionContext());
	}

	/**
	 * Fills the response list with product name, product version, driver name and driver version,
	 * using placeholder text when a getter fails or returns null. When the world limits itself to
	 * a catalog and schema, it then reports whether they exist. The connection is valid only if
	 * every step through closing it succeeds. SQL and other exceptions become messages in the list
	 * with validity false, while DashboardException propagates.
	 */
	private void testConnection(DaoFactory daoFactory, DatabaseRequest request, DatabaseResponse response, ExpressionEvaluationData data) throws DashboardException {
		List<String> list = new ArrayList<String>();
		try{
			WorldHelper worldHelper = getWorldHelper(daoFactory, request, data);
			Connection con = ConnectionHelper.getInstance(worldHelper).getConnection();
			try{
				DatabaseMetaData dmd = con.getMetaData();
				if (dmd != null) {
				   String value = null;
				   try{
				   	   value = dmd.getDatabaseProductName();
				   }catch(Exception e){
					   log.error(e);
				   }
				   if (value != null){
			           list.add(value);
				   }else{
					   list.add("Unknown database product");
				   }
				   // Reset before each getter so that a failed call yields the placeholder and not
				   // the previous field's value.
				   value = null;
				   try{
				   	   value = dmd.getDatabaseProductVersion();
				   }catch(Exception e){
					   log.error(e);
				   }
				   if (value != null){
			           list.add(value);
				   }else{
					   list.add("Unknown product version");
				   }
				   value = null;
				   try{
				   	   value = dmd.getDriverName();
				   }catch(Exception e){
					   log.error(e);
				   }
				   if (value != null){
			           list.add(value);
				   }else{
					   list.add("Unknown driver name");
				   }
				   value = null;
				   try{
				   	   value = dmd.getDriverVersion();
				   }catch(Exception e){
					   log.error(e);
				   }				   
				   if (value != null){
			           list.add(value);
				   }else{
					   list.add("Unknown driver version");
				   }
				}else{
					list.add("No meta data");
				}
				if (worldHelper.getLimitToCatalogSchema()){
				   String catalog = worldHelper.getCatalog(null);
				   String schema = worldHelper.getSchema(null);
				   // Both map builders catch their own errors. A driver without schema support
				   // therefore gives an empty map, and the check reports "Catalog not found" with
				   // no proposal.
				   Map<String,Set<String>> catalogSchemaMap = getCatalogSchemaMap(dmd);
				   // Catalogs that own no schemas are added as keys with empty sets, so such a
				   // catalog still counts as found.
				   addCatalogs(dmd, catalogSchemaMap);
				   // Schemas reported with no catalog are stored under a null key, which HashMap
				   // allows, so a null configured catalog matches them.
				   Set<String> schemaSet = catalogSchemaMap.get(catalog);
				   if (schemaSet == null){
					   list.add("Catalog not found");
					   Set<String> catalogSet = catalogSchemaMap.keySet();
					   // Case-insensitive fallback, e.g. configured "sales" with "SALES" present
					   // suggests "SALES"; failing that, every known catalog is proposed as a
					   // comma list.
					   String expectedCatalog = getIgnoreCase(catalogSet, catalog);

					   if (expectedCatalog != null){
						   list.add("Try catalog '" + expectedCatalog + "'");
					   }else{
						   String catalogList = getString(catalogSet);
						   if (catalogList != null){
						      list.add("Proposed catalog : " + getString(catalogSet));
						   }
					   }
				   }else{
					   list.add("Catalog found '" + catalog + "'");
					   // Schemas listed under the empty catalog name are merged into the found
					   // catalog's set before the lookup, so they count for any catalog.
					   if (catalogSchemaMap.containsKey("")){
					      schemaSet.addAll(catalogSchemaMap.get(""));
					   }
					   if (schemaSet.contains(schema)){
						   list.add("Schema found '" + schema + "'");
					   }else{
						   list.add("Schema not found");
						   String expectedSchema = getIgnoreCase(schemaSet, schema);
						   if (expectedSchema != null){
							   list.add("Try schema '" + expectedSchema + "'");
						   }else{
							   String schemaList = getString(schemaSet);
							   if (schemaList != null){
								  list.add("Proposed schema : " + getString(schemaSet));
							   }
						   }
					   }
				   }
				}
			}finally{
				con.close();
			}
			response.setConnectionValid(true);
		}catch (DashboardException de){
			throw de;
		}catch (SQLException e) {
			   log.info("SQLState: " + e.getSQLState());
			   SQLException sqle = e;
			   // Walks the chain of SQLExceptions and adds each message to the list; the cap of
			   // ten bounds the walk.
			   for(int cpt = 0; sqle != null && cpt < 10; cpt++){
                  log.error(sqle);
	              list.add(sqle.getMessage());
			      sqle = sqle.getNextException();
			   }
			   response.setConnectionValid(false);
		}catch (Exception e){
			   log.error(e);
			   list.add(e.getMessage());				
			   response.setConnectionValid(false);
		}
		response.setList(list);
	}

	/**
	 * Adds each catalog name as a key with an empty schema set unless the key is already present.
	 * On error it logs and keeps what was added so far.
	 */
	private void addCatalogs(DatabaseMetaData dmd, Map<String,Set<String>> catalogSchemaMap) {
		try{
			ResultSet rs = dmd.getCatalogs();
			try{
				while(rs.next()){
					String schema = rs.getString(1);
					if (!catalogSchemaMap.containsKey(schema))
						catalogSchemaMap.put(schema, new HashSet<String>());
				}
			}finally{
				rs.close();
			}
		}catch(Exception e) {
			log.error(e);
		}
	}

	/**
	 * Joins entries with ", " in the set's iteration order, which HashSet does not fix. Returns
	 * null for an empty set so that callers skip the proposal line.
	 */
	private String getString(Set<String> set){
		StringBuffer str = new StringBuffer();
		boolean first = true;
		Iterator<String> it = set.iterator();
		while (it.hasNext()){
			String entry = it.next();
			if (first){
				first = false;
			}else{
				str.append(", ");
			}
			str.append(entry);
		}
		if (first){
			return null;
		}
		return str.toString();
	}

	/**
	 * Returns the first entry equal to value ignoring case. A null value never matches, because
	 * equalsIgnoreCase(null) is false.
	 */
	private String getIgnoreCase(Set<String> set, String value){
		Iterator<String> it = set.iterator();
		while (it.hasNext()){
			String entry = it.next();
			if (entry.equalsIgnoreCase(value)) return entry;
		}
		return null;
	}

	/**
	 * Groups schema names (column 1) under their catalog (column 2). If reading column 2 throws,
	 * the error is swallowed and those schemas go under a null catalog. If the whole call fails, a
	 * warning is logged and the partial map is returned.
	 */
	private Map<String,Set<String>> getCatalogSchemaMap(DatabaseMetaData dmd) {
		Map<String,Set<String>> catalogSchemaMap = new HashMap<String,Set<String>>();
		try{
			ResultSet rs = dmd.getSchemas();
			try{
				while(rs.next()){
					String schema = rs.getString(1);
					String catalog = null;
					try{
						catalog = rs.getString(2);
					}catch(Exception e) {
					}
					Set<String> schemaSet = catalogSchemaMap.get(catalog);
					if (schemaSet == null){
						schemaSet = new HashSet<String>();
						catalogSchemaMap.put(catalog, schemaSet);
					}
					schemaSet.add(schema);
				}
			}finally{
				rs.close();
			}
		}catch(Exception e) {
			log.warn(e);
		}
		return catalogSchemaMap;
	}

	/**
	 * Loads the driver definition through the JDBC driver DAO, whereas getWorldHelper goes through
	 * JdbcDriverHelper. A null world fails at once with MISSING_ERROR.
	 */
	private BeanJDBCDriverDefinition getDriver(DaoFactory daoFactory, BeanWorldDefinition world){
		if (world == null) throw new DashboardRuntimeException(ErrorCode.MISSING_ERROR, "A world is needed");
		JdbcDriverDao driverDao = daoFactory.getJdbcDriverDao();
		BeanJDBCDriverDefinition driver = (BeanJDBCDriverDefinition)driverDao.getDefinition(world.getDriverName());
		return driver;
	}

	/**
	 * Indexes the world's saved properties by name; with duplicate names the last one wins, and a
	 * null list gives an empty map.
	 */
	private Map<String, BeanWorldDriverProperty> getDriverPropertyMap(BeanWorldDefinition world){
		List<BeanWorldDriverProperty> list = world.getDriverPropertyInfoList();
		if (list != null){
			Map<String, BeanWorldDriverProperty> map = new HashMap<String, BeanWorldDriverProperty>(list.size());
		    for (int i=0; i<list.size(); i++){
			     BeanWorldDriverProperty prop = list.get(i);
			     map.put(prop.getName(), prop);
			}
			return map;
		}
		return new HashMap<String, BeanWorldDriverProperty>();
	}

	/**
	 * Asks the JDBC driver registered for the world's URL which connection properties it accepts,
	 * leaving out user and password. A saved property keeps its value but takes the driver's
	 * description, choices and required flag; a new one takes the driver's default value. Required
	 * properties are marked used. Any failure is only logged, and the response then carries no
	 * property list.
	 */
	private void driverInfo(DaoFactory daoFactory, DatabaseRequest databaseRequest, DatabaseResponse response) {
	DriverPropertyInfo[] infos;
	String name;
    BeanWorldDriverProperty property;
    Map<String, BeanWorldDriverProperty> worldDriverPropertyMap;
	BeanWorldDefinition world = databaseRequest.getWorld();
	try{
		  List<BeanWorldDriverProperty> list = new ArrayList<BeanWorldDriverProperty>();
		  BeanJDBCDriverDefinition driver = getDriver(daoFactory, world);
		  worldDriverPropertyMap = getDriverPropertyMap(world);
		  ExpressionEvaluationData data = getData(daoFactory, databaseRequest);
		  WorldHelper wh = WorldHelper.getInstance(world, driver, data);
		  // DriverManager returns the registered driver that accepts the evaluated URL, or throws
		  // SQLException, which the catch logs.
		  Driver jdbcDriver = DriverManager.getDriver(wh.getURL());
		  Properties info = new Properties();
		  // Properties rejects null values, so a null user or password ends in the logged failure.
		  info.setProperty("user", wh.getUser());
		  info.setProperty("password", wh.getPassword());
		  infos = jdbcDriver.getPropertyInfo(world.getUrl(), info);
		  for (int i = 0; i < infos.length; i++) {
              DriverPropertyInfo  dpf =  infos[i];
			  name = dpf.name;
			  if ((!name.equals("user")) && (!name.equals("password"))){
				  property = worldDriverPropertyMap.get(name);
				  if (property == null){
					  property = new BeanWorldDriverProperty();
					  property.setName(name);
					  property.setValue(dpf.value);
				  }
				  property.setDescription(infos[i].description);
				  property.setChoices(infos[i].choices);
				  boolean req = dpf.required;
				  property.setRequired(req);
				  if (req){
					  property.setUsed(req);
				  }
				  list.add(property);
			  }
		  }
		  response.setDriverPropertyList(list);
	  }catch (Exception e) {
		  log.error(e);
	  }
  }

	/**
	 * Splits on commas without trimming, so "ABS, ACOS" gives "ABS" and " ACOS"; a null string
	 * gives an empty list.
	 */
	private List<String> getList(String list){
		List<String> newList = new ArrayList<String>();
		if (list != null){
		   StringTokenizer st = new StringTokenizer(list, ",");
		   while (st.hasMoreTokens()){
			   newList.add(st.nextToken());
		   }
		}
		return newList;
	}

	/**
	 * The request's world object wins over its name; only when the object is null is the name
	 * looked up through the world DAO. An empty name still goes to the DAO.
	 */
	private BeanWorldDefinition getWorld(DaoFactory daoFactory, DatabaseRequest request) {
		if ((request.getWorldName() == null) && (request.getWorld() == null)) throw new DashboardRuntimeException(ErrorCode.MISSING_ERROR, "A world is needed");
		if (request.getWorld() == null){
			WorldDao worldDao = daoFactory.getWorldDao();
			BeanWorldDefinition world = (BeanWorldDefinition)worldDao.getDefinition(request.getWorldName());
			return world;
		}
		return request.getWorld();
	}

	private Connection getConnection(DaoFactory daoFactory, DatabaseRequest request, ExpressionEvaluationData data) throws DashboardException, SQLException{
		WorldHelper worldHelper = getWorldHelper(daoFactory, request, data);
		return ConnectionHelper.getInstance(worldHelper).getConnection();
	}

	/**
	 * Resolves the world, then its driver definition, and combines both with the data into the
	 * WorldHelper that ConnectionHelper opens.
	 */
	private WorldHelper getWorldHelper(DaoFactory daoFactory, DatabaseRequest request, ExpressionEvaluationData data) throws DashboardException{
		BeanWorldDefinition world = getWorld(daoFactory, request);
		JdbcDriverHelper driverHelper = JdbcDriverHelper.getInstance(daoFactory);
		BeanJDBCDriverDefinition driver = driverHelper.getDefinition(world.getDriverName());
		return WorldHelper.getInstance(world, driver, data);
	}

	/**
	 * Returns a key-to-label map for one level of the metadata tree: 1 table types, 2 catalogs, 3
	 * schemas, 4 tables, 5 columns, with 2 as default. The request data holds the table type at
	 * index 1, catalog at 2, schema at 3 and table at 4. The connection comes from the pool info
	 * of the WorldHelper.
	 */
	private Map<String, String> getMap(DaoFactory daoFactory, DatabaseRequest request) throws DashboardException{
		try{
			int level = 2;

			if (request.getLevel() != null) {
				level = request.getLevel();
			}
			BeanWorldDefinition world = getWorld(daoFactory, request);
			ExpressionEvaluationData data = getData(daoFactory, request);
			WorldHelper worldHelper = WorldHelper.getInstance(daoFactory, world, data);
			IPoolDBInfo poolDbInfo = worldHelper.getPoolDbInfo();
			IDBInfo dbInfo = poolDbInfo.getDBInfo();
			Connection con = ConnectionHelper.getConnection(poolDbInfo);
			try{
				 DatabaseMetaData dmd = con.getMetaData();
			     // Indices 2 and 3 are read at every level, so the data array must hold at least
			     // four entries, and five for level 5.
			     String catalog = request.getData()[2];
			     // With the limit flag set, the world's configured catalog and schema replace the
			     // request's. Levels 2 and 3 then return only that one value, or an empty map when
			     // it is null or empty.
			     if (world.getLimitToCatalogSchema()){
				    catalog = dbInfo.getCatalog();
			     }
			     String schema = request.getData()[3];
			     if (world.getLimitToCatalogSchema()){
			    	schema = dbInfo.getSchema();
			     }
				 switch (level) {
				   case 1:
					   ResultSet rs = dmd.getTableTypes();
					   try{
					      // Returning inside try still runs both finally blocks, closing the
					      // result set first and then the connection.
					      return getMap(rs);
					   }finally{
						  rs.close();
					   }
				   case 2:
					   if (world.getLimitToCatalogSchema()){
						  Map<String, String> map = new HashMap<String, String>();
						  if ((! "".equals(catalog)) && (catalog != null)){
						      map.put(catalog, catalog);
						  }
						  return map;
					   }else{
					      rs = dmd.getCatalogs();
				          try{					      
					         return getMap(rs);
				          }finally{
				    	     rs.close();
				          }
					   }

				   case 3:
					   if (world.getLimitToCatalogSchema()){
						   Map<String, String> map = new HashMap<String, String>();
						   if ((! "".equals(schema)) && (schema != null)){
						       map.put(schema, schema);
						   }
						   	return map;
						 }else{
							 rs = dmd.getSchemas();
					   	     try{
						         return getMap(rs);
					   	     }finally{
					   		     rs.close();
					   	     }
						 }
				   case 4:
					   String[] types = null;  //null lists every table type
					   // A null type keeps types null; otherwise only that one type is listed,
					   // e.g. "VIEW".
					   String tmp = request.getData()[1];
					   if (tmp != null){
						   types = new String[]{tmp};
					   }
					   return getTableMap(dmd, catalog, schema, types);
				   case 5:
					   return getFieldMap(dmd, catalog, schema, request.getData()[4]);
				 }
			}finally{
			    con.close();
			}
			// Reached only for a level outside 1 to 5.
			return null;
		}catch(SQLException e) {
			throw new DashboardException(e);
		}
	}

	/**
	 * Data-dictionary version of the levels. Level 1 gives query categories with labels from the
	 * Messages bundle in the data's locale. Levels 2 and 3 are always empty. Level 4 lists saved
	 * queries of a category, and level 5 lists the fields of one query. Any other level returns
	 * null.
	 */
	private Map<String, String> getMapFromDataDict(DaoFactory daoFactory, DatabaseRequest request) throws DashboardException{
		try{
		  ExpressionEvaluationData data = getData(daoFactory, request);
		  request.getOwnerEntityName();
		  int level = 2;

		  if (request.getLevel() != null) {
			level = request.getLevel();
		  }
		  switch (level) {
		  case 1:
			   Map<String, String> map = new HashMap<String, String>();
  			   ResourceBundle bundle = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", data.getLocale());
			   map.put("ALL", bundle.getString("queryAll"));
			   map.put("DS", bundle.getString("queryDS"));
			   map.put("SQL", bundle.getString("querySql"));
			   return map;
		  case 2: return new HashMap<String, String>(); 
		  case 3: return new HashMap<String, String>();
		  case 4:
			   String type = request.getData()[1];
			   return getTableMapFromDataDict(daoFactory, type, data);
		  case 5:
			   return getFieldMapFromDataDict(daoFactory, request.getData()[4], data);
	      }
   	return null;
  	}catch(DashboardException e) {
  		throw e;
  	}
  }

	/**
	 * Maps each field of the named query's final definition to its description in the caller's
	 * locale; a missing translation gives a null label.
	 */
	private Map<String, String> getFieldMapFromDataDict(DaoFactory daoFactory, String queryName, ExpressionEvaluationData data) throws DashboardException{
	    QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
	    IQueryDefinition query = queryHelper.getFinal(queryName);
		Map<String,String> map = new HashMap<String, String>();
		for (BeanQuerySQLField field: query.getBeanQuerySQLFieldList()){
			map.put(field.getName(), field.getDescriptionMap().get(data.getLocale()));
		}
		return map;
	}

	/**
	 * Type "DS" sets query type 2 and "SQL" sets 1; any other value, including "ALL", leaves the
	 * query type unset. The filter is restricted to queries owned by the entity in the evaluation
	 * data.
	 */
	private Map<String, String> getTableMapFromDataDict(DaoFactory daoFactory, String type, ExpressionEvaluationData data) throws DashboardException{
		DbQueryFilter filter = new DbQueryFilter();
		filter.setForQuery(Boolean.TRUE);
		if ("DS".equals(type)){
		   filter.setQueryType(2);
		}else if ("SQL".equals(type)) {
		   filter.setQueryType(1);
		}
		filter.setOwnerEntityOid(data.getEntityOid());
		filter.setSelectForDisplayType(4);
		
	    QueryHelper queryHelper = QueryHelper.getInstance(daoFactory);
	    List<Element> queryList = queryHelper.getCoreList(filter, data);
		Map<String,String> map = new HashMap<String, String>();
		for (Element elt : queryList){
			BeanQuery bq = (BeanQuery)elt;
		    map.put(bq.getName(), bq.getDescriptionMap().get(data.getLocale()));
		}
		return map;
	}

	/**
	 * Column 1 serves as both key and label, so duplicate values collapse into one entry; a null
	 * result set gives an empty map.
	 */
	private Map<String, String> getMap(ResultSet rs) throws SQLException{
		Map<String, String> map = new HashMap<String, String>();
		if (rs != null){
			while(rs.next()){
				map.put(rs.getString(1), rs.getString(1));
			}
		}
		return map;
	}

	/**
	 * Uses table name (column 3) as key and remarks (column 5) as label, falling back to the name
	 * when remarks are null or empty. For example, ORDERS with remark "Customer orders" maps to
	 * the remark. Equal table names from different schemas collapse into one key.
	 */
	private Map<String, String> getTableMap(DatabaseMetaData dmd, String catalog, String schema, String[] types) throws SQLException {
		Map<String, String> map = new HashMap<String, String>();
		ResultSet rs = dmd.getTables(catalog, schema, null, types);
		try{
			while(rs.next()) {
				map.put(rs.getString(3), ((rs.getString(5) != null) && !"".equals(rs.getString(5))?rs.getString(5):rs.getString(3)));
			}
		}finally{
			rs.close();
		}
		return map;
	}

	/**
	 * Uses column name (column 4) as key and remarks (column 12) as label, with the same fallback
	 * to the name. A null table returns an empty map without querying.
	 */
	private Map<String, String> getFieldMap(DatabaseMetaData dmd, String catalog, String schema, String table) throws SQLException {
		Map<String, String> map = new HashMap<String, String>();
		if (table != null){
			ResultSet rs = dmd.getColumns(catalog, schema, table, null);
			try{
				while(rs.next()) {
					map.put(rs.getString(4), ((rs.getString(12) != null) && !"".equals(rs.getString(12))?rs.getString(12):rs.getString(4)));
				}
			}finally{
				rs.close();
			}
		}
		return map;
	}

}
