package ir.elviro.rozbarg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockWebServer;
import standin.StandInServer;

/**
 * Test helper: a loopback backend on the address that surefire's rozbarg.server names, over TLS
 * with the test certificate that surefire also trusts, and a wait for work that ends on the main
 * thread.
 */
public final class Backend {
    public static final int PORT = URI.create(System.getProperty("rozbarg.server")).getPort();

    public static SSLContext tls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The stand-in server with its own data. WebService is made anew so that it holds this test's
     * application.
     */
    public static StandInServer standIn() throws Exception {
        reset();
        return StandInServer.start(PORT, tls());
    }

    /**
     * A MockWebServer for replies of the test's own.
     */
    public static MockWebServer mock() throws Exception {
        reset();
        MockWebServer server = new MockWebServer();
        server.useHttps(tls().getSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
        return server;
    }

    /**
     * Drops the singletons that hold an earlier test's application: WebService and the database.
     */
    public static void reset() throws Exception {
        Field field = WebService.class.getDeclaredField("webService");
        field.setAccessible(true);
        field.set(null, null);
        field = Database.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the call on another thread, as Room wants for its plain queries, and returns its result.
     */
    public static <T> T off(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
