/*
 * Wraps the next facade in the chain to time and trace every request. The request is forwarded
 * first, and the elapsed time feeds a long-running-request log. When connection tracing is on, the
 * trace DAO records document openings, logins and logouts, and old trace data is purged at most
 * once per day. Lifecycle requests refresh the JDBC leak-trace flag from the datasource
 * configuration; while that flag is set, every request logs all connection, statement and
 * result-set traces the traced datasource holds. Settings come from init; until it runs, every
 * flag stays false and every number stays 0.
 */
package com.jallavex.dashboard.business;

import com.jallavex.dashboard.dao.ConnectionTraceDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.db.RequestContext;
import com.jallavex.dashboard.ext.AbstractFacade;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.ConnectionTrace;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.persistence.DatasourceTrace;
import com.jallavex.dashboard.persistence.ResultSetTrace;
import com.jallavex.dashboard.persistence.StatementTrace;
import com.jallavex.dashboard.value.DocumentRequest;
import com.jallavex.dashboard.value.DocumentResponse;
import com.jallavex.dashboard.value.ExecutionContext;
import com.jallavex.dashboard.value.LifeCycleRequest;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.LogoutRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.data.SecurityAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TraceFacade extends AbstractFacade {
    private static final Logger log = LogManager.getLogger(TraceFacade.class);
    private boolean debug;
    /**
     * A negative value turns the long-request log off. The value is compared as is with a duration
     * measured in nanoseconds.
     */
    private int logLongRunningRequestThreshold;
    private boolean connectionTrace;
    /**
     * Passed unchanged to cleanData; purging runs only when this is above zero.
     */
    private int connectionTraceHistory;
    /**
     * Epoch milliseconds after which the next purge may run. The value 0 means no purge has run
     * yet, so the first traced request triggers one.
     */
    private long nextClean;
    /**
     * Changed only when a LifeCycleRequest passes through, so it stays false until one does.
     */
    private boolean traceJdbcLeak;

    public TraceFacade(DashboardFacade dashboardFacade) {
        super(dashboardFacade);
    }

    /**
     * Exceptions from the wrapped facade are logged only in debug mode and then rethrown, so the
     * tracing below never runs for a failed request. The finally block still computes the duration
     * and may log the request context.
     */
    @Override
    public Response dashboardRequest(Request value) throws DashboardException {
        long start = System.nanoTime();
        long duration = 0l;

        if (debug) {
            log.info("Request " + start + " : " + value.getClass().toString());
        }
        Response response = null;
        try {
            response = getFacade().dashboardRequest(value);
        } catch (DashboardException e) {
            if (debug) {
                log.error(e, e);
            }
            throw e;
        } catch (RuntimeException e) {
            if (debug) {
                log.error(e, e);
            }
            throw e;
        } finally {
            duration = System.nanoTime() - start;

            // Example: with a threshold of 1000000, a 2 ms request (2000000 ns) logs the current
            // RequestContext, if one is available.
            if (logLongRunningRequestThreshold >= 0 && duration > logLongRunningRequestThreshold) {
                RequestContext context = RequestContext.getCurrentInstance();
                if (context != null) {
                    log.info(context.toString());
                }
            }
        }
        // Errors raised while tracing are caught below and only logged, so the caller still
        // receives the response.
        try {
            if (connectionTrace) {
                DaoFactory factory = DaoFactory.getInstance();
                // A DocumentResponse is taken to answer a DocumentRequest; the cast of value
                // relies on that pairing.
                if (response instanceof DocumentResponse) {
                    DocumentRequest request = (DocumentRequest) value;
                    DocumentResponse docResponse = (DocumentResponse) response;

                    String userSessionGuid = request.getUserSessionGuid();
                    SessionType documentType = request.getDocumentType();
                    SecurityAdapter doc = docResponse.getDocument();
                    String documentName = null;
                    if (doc != null) {
                        Element elt = doc.getElement();
                        if (elt != null) {
                            documentName = elt.getName();
                        }
                    }
                    boolean onDashBoard = request.isDocumentFromDashboard();
                    // Nothing is saved without a session GUID, a document type and a name, and
                    // preview requests are never recorded.
                    if (userSessionGuid == null) {
                        log.debug("TraceFacade: userSessionGuid is null on DocumentRequest");
                    } else if (documentType == null || documentName == null) {
                        log.warn("TraceFacade: documentType or documentName is null on DocumentRequest");
                    } else if (!request.isPreview()) {
                        ConnectionTraceDao connectionTraceDao = factory.getConnectionTraceDao();
                        connectionTraceDao.saveDocuments(userSessionGuid, documentType, documentName, onDashBoard, duration);
                    }

                } else if (value instanceof LoginRequest) {
                    LoginRequest logRequest = (LoginRequest) value;
                    // Only LOGIN actions whose response is a LoginResponse are recorded; other
                    // login actions leave no trace.
                    if (logRequest.getAction() == LoginRequest.Action.LOGIN && response instanceof LoginResponse) {
                        LoginResponse logResponse = (LoginResponse) response;
                        String userSessionGuid = logResponse.getUserSessionGuid();
                        String userName = logResponse.getUserName();
                        ExecutionContext ec = logResponse.getDefaultExecutionContext();
                        String entityName = ec.getEntityName();
                        String workspaceName = ec.getWorkspaceName();
                        Date connectionDate = logResponse.getConnectionDate();
                        Integer connectionType = logResponse.getConnectionType();
                        if (userSessionGuid == null) {
                            log.debug("TraceFacade: userSessionGuid is null on LoginRequest");
                        } else if (userName == null || entityName == null || workspaceName == null || connectionDate == null
                                || connectionType == null) {
                            log.warn(
                                    "TraceFacade: userName, entityName, workspaceName, connectionDate or connectionType is null on LoginResponse");
                        } else {
                            ConnectionTraceDao connectionTraceDao = factory.getConnectionTraceDao();
                            connectionTraceDao.saveConnection(userSessionGuid, userName, workspaceName, entityName, connectionDate, connectionType);
                        }
                    }
                } else if (value instanceof LogoutRequest) {
                    LogoutRequest request = (LogoutRequest) value;
                    String userSessionGuid = request.getUserSessionGuid();
                    // The disconnection time is taken here, after the wrapped facade has already
                    // handled the logout.
                    Date disconnectionDate = new Date();

                    if (userSessionGuid == null) {
                        log.debug("TraceFacade: userSessionGuid is null on LogoutRequest");
                    } else {
                        ConnectionTraceDao connectionTraceDao = factory.getConnectionTraceDao();
                        connectionTraceDao.saveDisconnection(userSessionGuid, disconnectionDate);
                    }
                }

                if (connectionTraceHistory > 0) {
                    boolean execution = false;
                    // Example: the first traced request sees nextClean at 0, sets it to now plus
                    // one calendar day and purges; requests during the following day skip the
                    // purge.
                    if (nextClean == 0 || nextClean < System.currentTimeMillis()) {
                        // prochaine execution dans 24h
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        cal.add(Calendar.DATE, 1);
                        nextClean = cal.getTimeInMillis();
                        execution = true;
                    }
                    if (execution) {
                        // purge de la tables des connections
                        ConnectionTraceDao connectionTraceDao = factory.getConnectionTraceDao();
                        connectionTraceDao.cleanData(connectionTraceHistory);
                    }
                }
            }

            // The leak flag is read from configuration only on lifecycle requests, so a changed
            // setting takes effect at the next one.
            if (value instanceof LifeCycleRequest) {
                Configuration configuration = Configuration.getInstance();
                DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
                traceJdbcLeak = dsc.isTraceJdbcLeak();
            }
            if (traceJdbcLeak) {
                Configuration configuration = Configuration.getInstance();
                DataSourceConfiguration dsc = configuration.getDataSourceConfiguration();
                DataSource ds = dsc.getDataSource();
                // Leak traces exist only when the configured DataSource is a DatasourceTrace.
                // Every listed connection, statement and result-set trace is logged at error level
                // on each request.
                if (ds instanceof DatasourceTrace) {
                    DatasourceTrace dst = (DatasourceTrace) ds;
                    for (ConnectionTrace con : dst.getConnectionList()) {
                        log.error(con.getTrace());
                    }
                    for (StatementTrace con : dst.getStatementList()) {
                        log.error(con.getTrace());
                    }
                    for (ResultSetTrace con : dst.getResultSetList()) {
                        log.error(con.getTrace());
                    }
                }
            }

        } catch (DashboardRuntimeException e) {
            // Tracing errors are logged as warnings, and the response already obtained from the
            // wrapped facade is returned.
            log.warn(e);
            return response;
        } catch (RuntimeException e) {
            log.warn(e);
            return response;
        } finally {
            // This debug timing also covers the tracing work, so it can exceed the duration used
            // for the threshold and stored with document traces.
            if (debug) {
                long end = System.nanoTime();
                log.info("Request " + start + " duration " + (end - start) / 1000000.0 + "ms");
            }
        }
        return response;
    }

    /**
     * Any failure resets all four settings to their off values, including those already parsed
     * successfully.
     */
    public void init(Map<String, String> properties) {
        try {
            debug = getProperty(properties, "debug", false);
            connectionTrace = getProperty(properties, "connectionTrace", false);
            connectionTraceHistory = getProperty(properties, "connectionTraceHistory", -1);
            logLongRunningRequestThreshold = getProperty(properties, "logLongRunningRequestThreshold", -1);

        } catch (Exception e) {
            log.warn("Error while initializing TraceFacade");
            debug = false;
            connectionTrace = false;
            connectionTraceHistory = -1;
            logLongRunningRequestThreshold = -1;
        }
    }

    /**
     * A missing key yields the default, while a non-numeric value throws NumberFormatException,
     * which init catches.
     */
    private int getProperty(Map<String, String> properties, String key, int defValue) {
        String v = properties.get(key);
        if (v == null)
            return defValue;
        return Integer.parseInt(v);
    }

    /**
     * Any value other than "true" in any letter case yields false, so this overload never throws
     * on bad text.
     */
    private boolean getProperty(Map<String, String> properties, String key, boolean defValue) {
        String v = properties.get(key);
        if (v == null)
            return defValue;
        return Boolean.parseBoolean(v);
    }

}
