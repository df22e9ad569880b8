package app.alert.photoOnMyKeyboard;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.BindException;

import localserver.LocalServer;

import org.junit.rules.ExternalResource;

/**
 * Runs stubs/server's LocalServer on port 80 over its data folder for a test class
 * (as a @ClassRule); surefire's argLine maps the app's host names to this machine.
 */
public class LocalServerRule extends ExternalResource {
    public static final File DATA = new File("stubs/server/data");
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        // another build on this machine may hold the port for a while
        for (int tries = 1; server == null; tries++) {
            try {
                server = LocalServer.start(80, DATA);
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
}
