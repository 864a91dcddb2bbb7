package com.velvovia.vod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velvovia.vod.Constants.Apps;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import vodserver.VodServer;

/** Plays the host's part for the tests: the stand-in server, permissions and the main looper. */
public abstract class AppHost {
    protected static final String[] UPDATE_HOSTS = Apps.UpdateHost.clone();
    protected VodServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new VodServer(0, new File("stubs/data"));
        app = RuntimeEnvironment.getApplication();
        pointUpdateHosts(server.base(), server.base(), server.base(), server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points each update host at a base address, keeping its path and query. */
    protected static void pointUpdateHosts(String... bases) {
        for (int i = 0; i < UPDATE_HOSTS.length; i++) {
            Apps.UpdateHost[i] = UPDATE_HOSTS[i].replaceFirst("^http://[^/]+", bases[i]);
        }
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
