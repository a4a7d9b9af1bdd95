/*
 * Stand-in for android.net.http.AndroidHttpClient, which newer Android SDKs no longer ship: an
 * HttpClient that hands on to Apache httpclient 4.5, with the members the label verifier calls.
 */
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidHttpClient implements HttpClient {

    private final DefaultHttpClient fDelegate;

    private AndroidHttpClient(ClientConnectionManager connections, HttpParams params) {
        fDelegate = new DefaultHttpClient(connections, params);
    }

    /** A client that sends userAgent and leaves redirects to the caller. */
    public static AndroidHttpClient newInstance(String userAgent) {
        // No timeouts are set, unlike Android's AndroidHttpClient, which sets 60-second connect
        // and socket timeouts. Here HttpConnectionParams gives 0 for both, so Sockets waits on
        // connect and read without limit.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpClientParams.setRedirecting(params, false);
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", 80, new Sockets()));
        schemes.register(new Scheme("https", 443, new TlsSockets()));
        return new AndroidHttpClient(new PoolingClientConnectionManager(schemes), params);
    }

    /** Closes the connections; the client cannot be used afterwards. */
    public void close() {
        fDelegate.getConnectionManager().shutdown();
    }

    @Override
    public HttpParams getParams() {
        return fDelegate.getParams();
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return fDelegate.getConnectionManager();
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return fDelegate.execute(request);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return fDelegate.execute(request, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return fDelegate.execute(target, request);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        return fDelegate.execute(target, request, context);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return fDelegate.execute(request, handler);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
            throws IOException {
        return fDelegate.execute(request, handler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return fDelegate.execute(target, request, handler);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
            HttpContext context) throws IOException {
        return fDelegate.execute(target, request, handler, context);
    }

    /**
     * Plain sockets from the JDK. They use only the oldest socket parameters, as Robolectric's
     * android-all brings its own old copy of HttpConnectionParams.
     */
    private static class Sockets implements SchemeSocketFactory {

        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
                throws IOException {
            Socket plain = (socket != null) ? socket : new Socket();
            if (local != null) {
                plain.bind(local);
            }
            plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            return plain;
        }

        @Override
        public boolean isSecure(Socket socket) {
            return false;
        }
    }

    /** TLS over the plain sockets, checking the host name against the server's certificate. */
    private static final class TlsSockets extends Sockets implements SchemeLayeredSocketFactory {

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
                throws IOException {
            Socket plain = super.connectSocket(socket, remote, local, params);
            String host = (remote instanceof HttpInetSocketAddress)
                    ? ((HttpInetSocketAddress) remote).getHttpHost().getHostName() : remote.getHostString();
            return createLayeredSocket(plain, host, remote.getPort(), params);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
            SSLSocket tls = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            SSLParameters tlsParams = tls.getSSLParameters();
            tlsParams.setEndpointIdentificationAlgorithm("HTTPS");
            tls.setSSLParameters(tlsParams);
            tls.startHandshake();
            return tls;
        }

        @Override
        public boolean isSecure(Socket socket) {
            return true;
        }
    }
}
