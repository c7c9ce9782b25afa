/*
 * Stand-in for the weltavex data server's SessionController and ActionInvoker, written from
 * ClientUtil's calls: sessions and their action codes in memory, the data in StubServer's H2 tables.
 */
package net.weltavex.stub;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.weltavex.ClientUtilConfig;
import net.weltavex.commons.Encrypt;
import net.weltavex.core.Account;
import net.weltavex.core.ActionInvoker;
import net.weltavex.core.Argument;
import net.weltavex.core.Result;
import net.weltavex.core.ResultStatus;
import net.weltavex.core.SessionController;

class StubService implements SessionController.Iface, ActionInvoker.Iface {
    /** A session's user and what its action codes allow: code to {table, dsid or null, operation}. */
    private static class Session {
        final String PWD;
        final String SC;
        final Map<String, String[]> actions = new HashMap<>();

        Session(String PWD, String SC) {
            this.PWD = PWD;
            this.SC = SC;
        }

        String allow(String table, String dsid, String operation) {
            String code = UUID.randomUUID().toString();
            actions.put(code, new String[] {table, dsid, operation});
            return code;
        }
    }

    private final Connection db;
    private final ClientUtilConfig config;
    private final Map<String, Session> sessions = new HashMap<>();

    StubService(Connection db, ClientUtilConfig config) {
        this.db = db;
        this.config = config;
    }

    @Override
    public synchronized Result checkin(Account account) {
        try {
            List<JSONObject> users = select("SELECT PWD, SC, uid FROM " + config.USERS_TABLE + " WHERE name = ?", account.getName());
            JSONObject user = users.isEmpty() ? null : users.get(0);
            if (user == null || !passwordMatches(account.getPassword(), user.getString("PWD"), user.getString("SC"))) {
                return result(ResultStatus.WARN, "wrong name or password");
            }
            Session session = new Session(user.getString("PWD"), user.getString("SC"));
            JSONObject dpMap = new JSONObject();
            if (account.getName().equals(config.ADMIN_NAME)) {
                for (String table : new String[] {config.USERS_TABLE, config.DATA_SCHEMAS_TABLE, config.DATA_PERMISSIONS_TABLE}) {
                    for (String operation : new String[] {config.CREATE, config.QUERY, config.DELETE}) {
                        dpMap.put(table + config.SPOT_SEPERATOR + operation, session.allow(table, null, operation));
                    }
                }
            } else {
                for (JSONObject permission : select("SELECT s.namespace, s.dsid, p.DC, p.DQ, p.DD FROM " + config.DATA_PERMISSIONS_TABLE
                        + " p JOIN " + config.DATA_SCHEMAS_TABLE + " s ON p.dsid = s.dsid WHERE p.uid = ?", user.getString("uid"))) {
                    String dsid = permission.getString("dsid");
                    String resource = (permission.getString("namespace") + config.SPOT_SEPERATOR + dsid).toLowerCase() + config.SPOT_SEPERATOR;
                    String[][] grants = {{"DC", config.DATA_CREATE}, {"DQ", config.DATA_QUERY}, {"DD", config.DATA_DELETE}};
                    for (String[] grant : grants) {
                        if (permission.getBooleanValue(grant[0])) {
                            dpMap.put(resource + grant[1], session.allow(StubServer.RECORDS_TABLE, dsid, grant[1]));
                        }
                    }
                }
            }
            String SID = UUID.randomUUID().toString();
            sessions.put(SID, session);
            dpMap.put(config.SID, SID);
            return result(ResultStatus.SUCCESS, "checked in", dpMap.toJSONString());
        } catch (SQLException e) {
            return result(ResultStatus.ERROR, e.getMessage());
        }
    }

    @Override
    public synchronized Result checkout(Account account) {
        Session session = sessions.get(account.getName());
        if (session == null || !passwordMatches(account.getPassword(), session.PWD, session.SC)) {
            return result(ResultStatus.WARN, "unknown session or wrong password");
        }
        sessions.remove(account.getName());
        return result(ResultStatus.SUCCESS, "checked out");
    }

    @Override
    public synchronized Result call(Argument argument) {
        Session session = sessions.get(argument.getSID());
        String[] action = session == null ? null : session.actions.get(argument.getActionCode());
        if (action == null) {
            return result(ResultStatus.FAILED, "unknown session or action code");
        }
        String table = action[0];
        String dsid = action[1];
        String operation = action[2];
        try {
            byte[] content = argument.getContent();
            if (ClientUtilConfig.AES_ENCRYPTED.equals(argument.getEncrypted())) {
                content = Encrypt.AESDecrpt(content);
            }
            JSONObject json = JSON.parseObject(new String(content));
            JSONObject answer = new JSONObject();

            if (operation.equals(config.CREATE)) {
                insert(table, json);

            } else if (operation.equals(config.DATA_CREATE)) {
                Object data = json.get(config.TF_DT_CONTENT);
                JSONObject record = new JSONObject();
                record.put("dsid", dsid);
                record.put(config.TF_DT_CT, new Timestamp(System.currentTimeMillis()));
                record.put(config.TF_DT_CONTENT, data instanceof String ? data : JSON.toJSONString(data));
                insert(table, record);

            } else if (operation.equals(config.QUERY) || operation.equals(config.DATA_QUERY)) {
                List<Object> parameters = new ArrayList<>();
                String sql = "SELECT * FROM " + table + where(dsid, json.getString(config.CONDITION), parameters);
                if (json.getString(config.FIELDORDER_FIELD) != null) {
                    sql += " ORDER BY " + json.getString(config.FIELDORDER_FIELD) + " " + json.getString(config.FIELDORDER_ORDER);
                }
                // MySQL's LIMIT, as Range was written for: start alone takes the first rows, start and count skip and take
                String start = json.getString(config.RANGE_START);
                String count = json.getString(config.RANGE_COUNT);
                if (start != null) {
                    sql += " LIMIT ? OFFSET ?";
                    parameters.add(new BigInteger(count == null ? start : count).min(BigInteger.valueOf(Long.MAX_VALUE)).longValue());
                    parameters.add(count == null ? 0L : Long.parseLong(start));
                }
                answer.put(argument.getSID(), select(sql, parameters.toArray()));

            } else if (operation.equals(config.DELETE) || operation.equals(config.DATA_DELETE)) {
                List<Object> parameters = new ArrayList<>();
                answer.put(config.DELETE, update("DELETE FROM " + table + where(dsid, json.getString(config.CONDITION), parameters),
                        parameters.toArray()));
            }
            return result(ResultStatus.SUCCESS, operation + " done", answer.toJSONString());
        } catch (Exception e) {
            return result(ResultStatus.ERROR, String.valueOf(e.getMessage()));
        }
    }

    /** The password is RN and SHA256(SHA512(PWD + SC) + RN) joined by "_", in either order. */
    private boolean passwordMatches(String password, String PWD, String SC) {
        String[] parts = password.split(config.UNDERLINE_SEPERATOR);
        String SPWD = Encrypt.SHA512(PWD + SC);
        return parts.length == 2 && (parts[0].equals(Encrypt.SHA256(SPWD + parts[1])) || parts[1].equals(Encrypt.SHA256(SPWD + parts[0])));
    }

    /** A record data operation sees only its schema's records; an empty condition, all rows. */
    private static String where(String dsid, String condition, List<Object> parameters) {
        List<String> terms = new ArrayList<>();
        if (dsid != null) {
            terms.add("dsid = ?");
            parameters.add(dsid);
        }
        if (condition != null && !condition.trim().isEmpty()) {
            terms.add("(" + condition + ")");
        }
        return terms.isEmpty() ? "" : " WHERE " + String.join(" AND ", terms);
    }

    private void insert(String table, JSONObject row) throws SQLException {
        StringJoiner columns = new StringJoiner(", ", "INSERT INTO " + table + " (", ")");
        StringJoiner values = new StringJoiner(", ", " VALUES (", ")");
        List<Object> parameters = new ArrayList<>();
        for (Map.Entry<String, Object> entry : row.entrySet()) {
            columns.add(entry.getKey());
            boolean isJSON = entry.getValue() instanceof JSONObject || entry.getValue() instanceof JSONArray;
            values.add(isJSON ? "? FORMAT JSON" : "?");
            parameters.add(isJSON ? JSON.toJSONString(entry.getValue()) : entry.getValue());
        }
        update(columns.toString() + values, parameters.toArray());
    }

    private int update(String sql, Object... parameters) throws SQLException {
        try (PreparedStatement statement = prepare(sql, parameters)) {
            return statement.executeUpdate();
        }
    }

    /** The rows as column-to-value objects, each value in the JSON form it came in. */
    private List<JSONObject> select(String sql, Object... parameters) throws SQLException {
        List<JSONObject> rows = new ArrayList<>();
        try (PreparedStatement statement = prepare(sql, parameters); ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData meta = resultSet.getMetaData();
            while (resultSet.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    boolean isJSON = "JSON".equals(meta.getColumnTypeName(i)) && resultSet.getObject(i) != null;
                    row.put(meta.getColumnLabel(i), isJSON ? JSON.parse(resultSet.getString(i)) : resultSet.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private PreparedStatement prepare(String sql, Object... parameters) throws SQLException {
        PreparedStatement statement = db.prepareStatement(sql);
        for (int i = 0; i < parameters.length; i++) {
            statement.setObject(i + 1, parameters[i]);
        }
        return statement;
    }

    private static Result result(ResultStatus status, String message) {
        return result(status, message, message);
    }

    private static Result result(ResultStatus status, String message, String content) {
        return new Result().setStatus(status).setMessage(message).setContent(content.getBytes());
    }
}
