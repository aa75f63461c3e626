/*
 * Records each sent message as one row in BA_MsgHist. insert reads its values from a map keyed by
 * this class's constants, takes a connection from the configured DataSource, and binds six
 * parameters through PreparedStatementHelper before executing the update. SQL errors are wrapped
 * in DashboardRuntimeException, and the statement and connection are closed whatever the outcome.
 */
package com.jallavex.dashboard.message;

import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.persistence.DataSourceConfiguration;
import com.jallavex.dashboard.util.sql.PreparedStatementHelper;
import com.jallavex.dashboard.value.data.BeanMessageProv;
import com.jallavex.dashboard.value.data.BeanMessageType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

/**
 * <p>
 * Helper to manage messages history.
 */
public class MessageHistoryHelper {
    /**
     * These key strings differ from those in AbstractSendMessage, so maps must be built with these
     * constants.
     */
    public static final String ENTITY = "Entity";
    public static final String USER = "User";
    public static final String TASK = "Task";
    public static final String MESSAGE_TYPE = "Message Type";
    public static final String MESSAGE_PROV = "Message Prov";
    public static final String DATE = "Date";

    /**
     * Inserts message into the message history table
     * @param map map with ENTITY, USER, TASK, MESSAGE_TYPE, MESSAGE_PROV and DATE parameters and values
     */
    public static void insert(Map<String, Object> map) throws DashboardRuntimeException {
        String entity = (String)map.get(ENTITY);
        String user = (String)map.get(USER);
        String task = (String)map.get(TASK);
        BeanMessageType messageType = (BeanMessageType)map.get(MESSAGE_TYPE);
        BeanMessageProv messageProv = (BeanMessageProv)map.get(MESSAGE_PROV);
        Date date = (Date)map.get(DATE);

        String request = "";
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            Configuration configuration = Configuration.getInstance();
            DataSourceConfiguration dsConf = configuration.getDataSourceConfiguration();

            // The query timeout and transaction isolation come from the data source configuration.
            PreparedStatementHelper helper = PreparedStatementHelper.getInstance(dsConf.getQueryTimeOut(), dsConf.getDefaultTransactionIsolation());

            DataSource ds = dsConf.getDataSource();
            con = ds.getConnection();

            request = "INSERT INTO BA_MsgHist (EntityName, UserName, TaskName, MsgTypeName, MsgProvName, SendDate) VALUES (?, ?, ?, ?, ?, ?)";
            stmt = helper.prepareStatement(con, request);
            helper.setParameter(stmt, 1, entity);
            helper.setParameter(stmt, 2, user);
            helper.setParameter(stmt, 3, task);
            // messageType and messageProv must be non-null. A NullPointerException here is not a
            // SQLException, so it passes through unwrapped, although the finally block still
            // closes the statement and connection.
            helper.setParameter(stmt, 4, messageType.getName());
            helper.setParameter(stmt, 5, messageProv.getName());
            helper.setParameter(stmt, 6, date);
            stmt.executeUpdate();
        } catch (SQLException e) {
            // Only SQL failures are converted. Other exceptions propagate as they are.
            throw new DashboardRuntimeException(ErrorCode.SQL_ERROR, e.getMessage(), e);
        } finally {
            // Each close has its own try, so a failing statement close still lets the connection
            // close. Close errors are discarded.
            try { 
                if (stmt != null) { 
                    stmt.close(); 
                }
            } catch (Exception e) {}

            try { 
                if (con != null) { 
                    con.close(); 
                }
            } catch (Exception e) { }
        }
    }
}
