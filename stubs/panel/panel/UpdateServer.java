// Stand-in for the app's update server and for the two sites its update check probes (test scope,
// not shipped). app.util.UpdateTask (kind 1) takes any answer below 400 from https://www.baidu.com or
// https://www.qq.com as a working network; AppUtils.fetchBuildInfo then reads
// http://updates.example/tid/v?...&json=true, whose "version" UpdateTask compares with the app's
// versionName and whose first "urls" entry it asks for the apk's length; app.util.DataTask
// (kind 2) downloads that apk. stubs/panel/hosts points these names at 127.0.0.1, where this answers
// on port 80 (http) and 443 (https, with the key and certificate of stubs/panel/update.p12, which the
// runs also name as their trust store).
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateServer {

    /** Newer than the app's versionName 1.0 (src/main/AndroidManifest.xml). */
    public static final String VERSION = "1.1";
    public static final String APK_URL = "http://updates.example/tid/otgserialconfig.apk";
    public static final byte[] APK = "stand-in apk of the update server\n".getBytes(StandardCharsets.US_ASCII);
    /** The version JSON as UpdateTask reads it: getString("version"), getJSONArray("urls").getString(0). */
    public static final String VERSION_JSON = "{\"version\":\"" + VERSION + "\",\"urls\":[\"" + APK_URL + "\"]}";

    public static final String KEY_STORE = "stubs/panel/update.p12";
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();

    private final HttpServer http;
    private final HttpsServer https;

    private UpdateServer(HttpServer http, HttpsServer https) {
        this.http = http;
        this.https = https;
    }

    /** Binds 127.0.0.1 ports 80 and 443 (as root) and starts answering. */
    public static UpdateServer start() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
        http.createContext("/tid/v", exchange ->
                send(exchange, "application/json", VERSION_JSON.getBytes(StandardCharsets.UTF_8)));
        http.createContext("/tid/otgserialconfig.apk", exchange ->
                send(exchange, "application/vnd.android.package-archive", APK));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange ->
                send(exchange, "text/html", "<html></html>".getBytes(StandardCharsets.US_ASCII)));

        http.start();
        https.start();
        return new UpdateServer(http, https);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
