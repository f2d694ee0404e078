/*
 * Declares abstract operations over header builders, TLS setup on an SSLSocket, a response
 * builder, a connection pool with its sockets, connections and streams, address comparison and
 * wrapping of IOExceptions from an exchange, each taking its subjects as parameters.
 */
package hooks;

import connection.Connection;
import connection.Route;
import connection.Stream;

import http.Address2;
import http.ConnectionPool;
import http.ConnectionSpec;
import http.Exchange;
import http.HeaderBlock;
import http.Response2;
import battery.health.SmartChargeHelper;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class ConnectionBridge {

    /**
     * Shared implementation reached by callers; as a static field it is null until some code
     * assigns a concrete subclass, so calls made before that fail.
     */
    public static ConnectionBridge instance;

    public abstract void addLine(HeaderBlock.SwitchCardHolder builder, String line);

    public abstract void addPair(HeaderBlock.SwitchCardHolder builder, String name, String value);

    public abstract void applyTls(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback);

    public abstract int code(Response2.Builder responseBuilder);

    public abstract boolean isReusable(ConnectionPool pool, Connection connection);

    public abstract Socket openSocket(ConnectionPool connectionPool, Address2 address, Route route);

    public abstract boolean equalAddresses(Address2 a, Address2 b);

    public abstract Connection acquire(ConnectionPool pool, Address2 address, Route route, SmartChargeHelper streamAllocation);

    public abstract void release(ConnectionPool connectionPool, Connection connection);

    public abstract Stream newStream(ConnectionPool connectionPool);

    public abstract IOException wrapError(Exchange exchange, IOException e);
}
