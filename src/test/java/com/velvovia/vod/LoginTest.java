/*
 * Robolectric tests of the login activity's start-up: the storage permission request, reading the
 * host config from a list of update hosts, asking the VOD host for languages, and the update
 * offer. Each outcome reaches the user through EmpttyActivity, so most tests read its text view
 * via shownOnEmpty. The shared server records every request path, and the tests check both the
 * text and the exact order and number of requests. State carries between steps of one test: the
 * cached host config changes what the next start asks for.
 */
package com.velvovia.vod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.velvovia.vod.Activitys.ActvityLogin;
import com.velvovia.vod.Activitys.EmpttyActivity;
import com.velvovia.vod.Activitys.MainActivity;
import com.velvovia.vod.Constants.Apps;
import com.velvovia.vod.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import vodserver.VodServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fails unless the next started activity is EmpttyActivity, then builds it from that intent
     * and returns the message in txt_data, which is how the login flow passes on its errors.
     */
    private String shownOnEmpty(Intent next) {
        assertEquals(EmpttyActivity.class.getName(), next.getComponent().getClassName());
        EmpttyActivity empty = Robolectric.buildActivity(EmpttyActivity.class, next).setup().get();
        return ((TextView) empty.findViewById(R.id.txt_data)).getText().toString();
    }

    /** A server whose data folder holds only the given files, written as name, content pairs. */
    private VodServer serverWith(String... files) throws Exception {
        // A fresh folder per call keeps servers from seeing each other's files; files must come in
        // pairs, since an odd count makes files[i + 1] run past the end.
        File dir = folder.newFolder();
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(new File(dir, files[i]).toPath(), files[i + 1]);
        }
        return new VodServer(0, dir);
    }

    @Test
    public void startAsksPermissionsThenFindsHostAndIsRefused() throws Exception {
        // setup() runs the whole create-start-resume cycle, yet the line after shows nothing is
        // fetched before the permission answer.
        ActivityController<ActvityLogin> login = Robolectric.buildActivity(ActvityLogin.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(login.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertTrue(server.getRequests().isEmpty());
        // Drops activities started before the grant, so nextStarted() returns the one started by
        // the permission result.
        shadowOf(app).clearNextStartedActivities();

        grantStorage();
        // Both results are 0, PackageManager.PERMISSION_GRANTED, as if the user allowed both
        // permissions.
        login.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        String mac = Utils.getPhoneMac(app);
        String shown = shownOnEmpty(nextStarted());
        // Two requests in order: the config from the update host, then the language call on the
        // VOD host that config named; both carry the device MAC and version 1.1.
        assertEquals(List.of("/Nuc7RtVp/?app=voxa_v2&version=1.1&target=vod&mac_address=" + mac,
                "/api?app=voxa_v2&type=language&version=1.1&mac=" + mac + "&target=movie"), server.getRequests());
        // The MAC appears twice, once inside the sentence and once appended after it.
        assertEquals("This device (" + mac + ") is not registered. " + mac, shown);

        // the host config is cached, encrypted: the next start asks the VOD host at once
        server.getRequests().clear();
        // With the config already cached, a second start makes one request only, and it goes
        // straight to the /api language call.
        Robolectric.buildActivity(ActvityLogin.class).setup();
        nextStarted();
        assertEquals(1, server.getRequests().size());
        assertTrue(server.getRequests().get(0).startsWith("/api?"));
    }

    @Test
    public void hostsAreTriedInOrderUntilAllFail() throws Exception {
        grantStorage();
        String base = server.base();
        // Four update hosts on the same server under paths /h1 to /h4, none of which returns a
        // usable config.
        pointUpdateHosts(base + "/h1", base + "/h2", base + "/h3", base + "/h4");
        Robolectric.buildActivity(ActvityLogin.class).setup();
        assertEquals("Canot Load Any Data   " + Utils.getPhoneMac(app), shownOnEmpty(nextStarted()));
        List<String> asked = server.getRequests();
        assertEquals(4, asked.size());
        for (int i = 0; i < 4; i++) {
            // The path is the failure message, so a host asked out of order is named in the
            // report.
            assertTrue(asked.get(i), asked.get(i).startsWith("/h" + (i + 1) + "/Nuc7RtVp/"));
        }
    }

    @Test
    public void unreadableLanguagesErrorAnswerAndUnreadableConfigMoveToTheNextHost() throws Exception {
        grantStorage();
        // A second server holding three files: an HTML page, an HTML error body, and text that is
        // not cipher text.
        VodServer other = serverWith("down.html", "<html>Service down</html>", "error.txt", "<p>Internal error</p>",
                "plain.txt", "not a cipher text");
        try {
            // the cached config names a VOD host whose language answer is no JSON
            Apps.writeHostConfig(app, VodServer.encrypt("{\"vod\":{\"host\":\"" + other.base() + "/down.html\"}}"));
            // The trailing "?" turns the path the app appends into a query string, so these hosts
            // serve error.txt and plain.txt as they are. The third host, the main server, gives a
            // valid config, so the fourth is never asked.
            pointUpdateHosts(other.base() + "/error.txt?", other.base() + "/plain.txt?", server.base(), server.base());
            Robolectric.buildActivity(ActvityLogin.class).setup();
            assertTrue(shownOnEmpty(nextStarted()).contains("is not registered"));
            // Three requests on the second server: the failed language call, then error.txt and
            // plain.txt.
            assertEquals(3, other.getRequests().size());
            assertTrue(other.getRequests().get(0).startsWith("/down.html?app=voxa_v2&type=language"));
            // Two requests on the main server: the config, then the language call on the VOD host
            // it names.
            assertEquals(2, server.getRequests().size());
        } finally {
            other.stop();
        }
    }

    /**
     * Set by updateOffer so a test can check afterwards whether that activity finished.
     */
    private ActvityLogin login;

    /** Starts the app and waits for the update question (past the progress dialogs). */
    private AlertDialog updateOffer() throws Exception {
        grantStorage();
        // Reset so the latest dialog belongs to this start; the title check skips the progress
        // dialogs shown before the question.
        ShadowAlertDialog.reset();
        login = Robolectric.buildActivity(ActvityLogin.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Update VOD".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The server reports 1.2, newer than the 1.1 the app sends in every request, so the update
        // question appears.
        server.setVersion("1.2");
        // as on a device, the public folders lie in the external storage
        File external = Environment.getExternalStoragePublicDirectory(null);
        // Makes the external storage root the folder that holds the public directories, so
        // DCIM/onlineTV.apk lies inside it as on a device.
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        updateOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.velvovia.vod.provider/dcim/onlineTV.apk", install.getData().toString());
        File saved = new File(external, "DCIM/onlineTV.apk");
        // The saved file must match stubs/data/app.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/app.apk").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void updateThatCannotBeDownloadedFailsAndCloseFinishes() throws Exception {
        // An empty data folder: the server offers version 2.0 but has no package file to send, so
        // the download fails.
        VodServer other = serverWith();
        try {
            other.setVersion("2.0");
            pointUpdateHosts(other.base(), other.base(), other.base(), other.base());
            updateOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("Update failed. " + Utils.getPhoneMac(app), shownOnEmpty(nextStarted()));

            // A new login activity is started; the negative button closes it, and idling the main
            // looper runs what the click posted before isFinishing is checked.
            updateOffer().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(login.isFinishing());
        } finally {
            other.stop();
        }
    }

    @Test
    public void backOnStartOpensMainThatClosesAtOnce() throws Exception {
        // Back before any host answers finishes the login and starts MainActivity, which finishes
        // as soon as it is built.
        ActvityLogin login = Robolectric.buildActivity(ActvityLogin.class).setup().get();
        login.onBackPressed();
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
    }
}
