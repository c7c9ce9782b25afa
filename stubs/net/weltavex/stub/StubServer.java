/*
 * Stand-in for the weltavex data server, which can't be had here. It serves SessionController
 * and ActionInvoker, multiplexed, on 127.0.0.1 over an in-memory H2 database; StubService does
 * the work. Tests start it in-process; the README starts it for the example:
 * StubServer <port> <admin password> <admin SC>
 */
package net.weltavex.stub;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Date;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSONObject;

import net.weltavex.ClientUtilConfig;
import net.weltavex.core.ActionInvoker;
import net.weltavex.core.SessionController;
import net.weltavex.domain.DataPermissions;
import net.weltavex.domain.DataSchemas;
import net.weltavex.domain.Users;

import org.apache.thrift.TMultiplexedProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.ServerContext;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TServerEventHandler;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;

public class StubServer {
    /** The table of the users' records. */
    static final String RECORDS_TABLE = "records";

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final TServerSocket socket;
    private final TServer server;
    private final AtomicInteger connections = new AtomicInteger();

    public StubServer(int port, String adminPWD, String adminSC) throws Exception {
        ClientUtilConfig config = new ClientUtilConfig();
        Connection db = DriverManager.getConnection("jdbc:h2:mem:weltavex" + DATABASES.incrementAndGet()
                + ";MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
        try (Statement statement = db.createStatement()) {
            statement.execute(createTable(config.USERS_TABLE, Users.class));
            statement.execute(createTable(config.DATA_SCHEMAS_TABLE, DataSchemas.class));
            statement.execute(createTable(config.DATA_PERMISSIONS_TABLE, DataPermissions.class));
            statement.execute("CREATE TABLE " + RECORDS_TABLE + " (dsid VARCHAR, " + config.TF_DT_DTID
                    + " BIGINT AUTO_INCREMENT PRIMARY KEY, " + config.TF_DT_CT + " TIMESTAMP, " + config.TF_DT_CONTENT + " VARCHAR)");
        }
        try (PreparedStatement insert = db.prepareStatement(
                "INSERT INTO " + config.USERS_TABLE + " (uid, name, PWD, SC) VALUES (?, ?, ?, ?)")) {
            insert.setString(1, config.ADMIN_NAME);
            insert.setString(2, config.ADMIN_NAME);
            insert.setString(3, adminPWD);
            insert.setString(4, adminSC);
            insert.execute();
        }

        StubService service = new StubService(db, config);
        TMultiplexedProcessor processor = new TMultiplexedProcessor();
        processor.registerProcessor(config.SESSION_CONTROLLER_SERVICE, new SessionController.Processor<>(service));
        processor.registerProcessor(config.ACTION_INVOKER_SERVICE, new ActionInvoker.Processor<>(service));
        socket = new TServerSocket(new InetSocketAddress("127.0.0.1", port));
        server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(processor));
        server.setServerEventHandler(new TServerEventHandler() {
            public void preServe() {
            }

            public ServerContext createContext(TProtocol input, TProtocol output) {
                connections.incrementAndGet();
                return null;
            }

            public void deleteContext(ServerContext context, TProtocol input, TProtocol output) {
                connections.decrementAndGet();
            }

            public void processContext(ServerContext context, TTransport input, TTransport output) {
            }
        });
    }

    /** A table whose columns are the fields of the domain class, typed as their JSON form. */
    private static String createTable(String table, Class<?> domain) {
        StringJoiner columns = new StringJoiner(", ", "CREATE TABLE " + table + " (", ")");
        for (Field field : domain.getDeclaredFields()) {
            Class<?> type = field.getType();
            columns.add(field.getName() + (type == boolean.class ? " BOOLEAN" : type == Date.class ? " BIGINT"
                    : type == JSONObject.class ? " JSON" : " VARCHAR"));
        }
        return columns.toString();
    }

    /** The clients' connections that are open now. */
    public int openConnections() {
        return connections.get();
    }

    public int getPort() {
        return socket.getServerSocket().getLocalPort();
    }

    /** Serves in a background thread. */
    public void start() {
        Thread thread = new Thread(server::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("weltavex stand-in serving on 127.0.0.1:" + stub.getPort());
        stub.server.serve();
    }
}
