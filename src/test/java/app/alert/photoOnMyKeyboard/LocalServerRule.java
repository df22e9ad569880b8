package app.alert.photoOnMyKeyboard;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

/**
 * Runs stubs/server's LocalServer on port 80 over its data folder for a test class
 * (as a @ClassRule); surefire's argLine maps the app's host names to this machine.
 */
public class LocalServerRule extends ExternalResource {
    public static final File DATA = new File("stubs/server/data");
    private final File data;
    private HttpServer server;

    public LocalServerRule() {
        this(DATA);
    }

    /** Serves this folder instead (one that doesn't exist lists nothing). */
    public LocalServerRule(File data) {
        this.data = data;
    }

    @Override
    protected void before() throws Exception {
        // another build on this machine may hold the port for a while
        for (int tries = 1; server == null; tries++) {
            try {
                server = LocalServer.start(80, data);
            } catch (BindException e) {
                if (tries == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /** Runs the main looper until the app's background task has answered (ten seconds at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Assert.assertTrue(done.getAsBoolean());
    }
}
