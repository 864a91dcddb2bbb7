/*
 * Robolectric tests of the player activity. ShadowMediaPlayer is told the test video lasts
 * DURATION, and time moves by idling the main looper, which runs the activity's posted subtitle,
 * clock and overlay updates. The tests drive keys, buttons, the seek bar and dialogs, then check
 * the shown texts, the media position, and values saved through Apps. Static fields of
 * MainActivity choose the film, season and episode, and with the title they form the key under
 * which the resume position is stored.
 */
package com.velvovia.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.velvovia.vod.Activitys.MainActivity;
import com.velvovia.vod.Activitys.PlayerActivity;
import com.velvovia.vod.Constants.Apps;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import vodserver.VodServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppHost {
    /**
     * 600000 ms is ten minutes, shown as "10:00" in end_time.
     */
    private static final int DURATION = 600000;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PlayerActivity player;
    private String video;

    @Before
    public void movieSelected() {
        // A static field, set before each test so the value another test leaves does not change
        // the resume key.
        MainActivity.pos_Vod = 0;
        // Shared by every test so the media info added on the next line matches the URL the player
        // opens.
        video = server.base() + "/media/iron-valley.mp4";
        // the host's part: what the media player learns of the stream
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    /** Starts the player as MainActivity does and waits until it plays and its subtitle is in. */
    private void play(String name, String sub) throws InterruptedException {
        // issubtitle is true only when a subtitle URL is given; an empty string means the film
        // plays without one.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("url_video", video).putExtra("url_sub", sub)
                .putExtra("nameMove", name).putExtra("issubtitle", !sub.isEmpty());
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The player counts as ready only once it plays and no dialog is still showing, so the
        // loading dialog has closed and the subtitle download has finished.
        waitFor(() -> player.isPlaying() && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private void playFor(long millis) {
        // Moves the main looper's clock on by millis, running every callback due in that time, as
        // if the film played that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void key(int action, int code) {
        player.dispatchKeyEvent(new KeyEvent(action, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The media player's clock moves on by some milliseconds between the steps of a test. */
    private void assertPosition(int expected) {
        // A tolerance of 100 ms allows for that drift.
        assertEquals(expected, player.getCurrentPosition(), 100);
    }

    /**
     * Each call starts a separate server over a fresh folder holding only cues.srt, so a test can
     * feed its own subtitle text.
     */
    private String subtitleFile(String srt) throws Exception {
        File dir = folder.newFolder();
        Files.writeString(new File(dir, "cues.srt").toPath(), srt);
        VodServer files = new VodServer(0, dir);
        return files.base() + "/cues.srt";
    }

    @Test
    public void playsWithSubtitlesAndOverlayThenDoubleBackReturns() throws Exception {
        play("Iron Valley", server.base() + "/subs/iron-valley.srt");
        View overlay = player.findViewById(R.id.controller_lay);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // At 2 s the first cue is showing, and the end time reads 10:00 from DURATION.
        playFor(2000);
        assertEquals("Hold the bridge.\nNobody crosses.", text(R.id.sub_title));
        assertEquals("10:00", text(R.id.end_time));
        // At 6.5 s the clock reads 0:06 and the overlay has hidden itself.
        playFor(4500);
        assertEquals("Not tonight.", text(R.id.sub_title));
        assertEquals("0:06", text(R.id.start_time));
        assertEquals(View.GONE, overlay.getVisibility());

        // The first Back only warns with a toast; the second finishes the player, opens
        // MainActivity and saves the position.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        int position = player.getCurrentPosition();
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // Key: pos_Vod, "_", then the title with spaces as underscores, so "Iron Valley" gives
        // "0_Iron_Valley".
        assertEquals(position, Apps.readint(app, "0_Iron_Valley"));
    }

    @Test
    public void resumesPerTitleAndPerEpisode() throws Exception {
        // One saved position for the film and one for an episode: "1_Iron_Valley_1_2" is pos_Vod
        // 1, season 1, episode 2.
        Apps.writeInt(app, "0_Iron_Valley", 42000);
        Apps.writeInt(app, "1_Iron_Valley_1_2", 90000);
        play("Iron Valley", "");
        assertPosition(42000);

        MainActivity.pos_Vod = 1;
        MainActivity.curent_Session = 1;
        MainActivity.curent_Serese = 2;
        play("Iron Valley", "");
        assertPosition(90000);
        // Episode 0 makes a key with no saved value, so playback starts at 0.
        MainActivity.curent_Serese = 0;
        play("Iron Valley", "");
        assertPosition(0);
    }

    @Test
    public void seeksByKeysButtonsAndSeekBarAndTogglesPlay() throws Exception {
        ShadowMediaPlayer[] shadowPlayer = new ShadowMediaPlayer[1];
        // Captures the shadow of the MediaPlayer the activity creates, needed later to change how
        // it answers invalid calls.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> shadowPlayer[0] = shadow);
        play("Iron Valley", "");
        // DPAD_UP and next_btn each seek 10 s forward (0 to 10 s to 20 s); preview_btn and
        // MEDIA_PREVIOUS each seek 10 s back, reaching 0.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        assertPosition(10000);
        click(R.id.next_btn);
        assertPosition(20000);
        click(R.id.preview_btn);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPosition(0);

        SeekBar seek = player.findViewById(R.id.play_seek);
        // Progress 50 maps to half of DURATION, 300000 ms, once tracking stops.
        seek.setProgress(50);
        player.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertPosition(DURATION / 2);

        // play_btn pauses; DPAD_CENTER resumes.
        click(R.id.play_btn);
        assertFalse(player.isPlaying());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());

        // fast-forward and rewind seek 10 s on release
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertPosition(DURATION / 2 + 10000);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertPosition(DURATION / 2);

        // the stop key stops, and a second press plays on; as on a device, a call that the
        // player's state does not allow puts it in error
        shadowPlayer[0].setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        // In EMULATE mode the second press passes only if the restart uses calls that a stopped
        // player allows; otherwise the player enters error and stops.
        key(KeyEvent.ACTION_DOWN, Apps.KEY_STOP);
        assertFalse(player.isPlaying());
        key(KeyEvent.ACTION_DOWN, Apps.KEY_STOP);
        assertTrue(player.isPlaying());
    }

    @Test
    public void volumeKeysMoveTheArc() throws Exception {
        play("Iron Valley", "");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // From volume 5, one VOLUME_UP gives 6, and the arc shows volume * 100 / max (if max were
        // 15, 600 / 15 = 40). Two DPAD_LEFT presses bring it to 4, so 400 / max.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(View.VISIBLE, player.findViewById(R.id.volumn_lay).getVisibility());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(600 / max, ((ArcProgress) player.findViewById(R.id.bar)).getProgress());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(400 / max, ((ArcProgress) player.findViewById(R.id.bar)).getProgress());
        // After 7 s without keys the volume panel is hidden.
        playFor(7000);
        assertEquals(View.GONE, player.findViewById(R.id.volumn_lay).getVisibility());
    }

    @Test
    public void subtitleParseSkipsCueNumbersAndSurvivesABadTimeLine() throws Exception {
        // Cue 2 has "0x" in its start time; it is dropped and parsing goes on, so cue 3 is still
        // read, its <b> tags removed. At 1.5 s "First" shows, at 4 s nothing (cue 2 would cover
        // it), at 6.5 s "Third".
        play("Iron Valley", subtitleFile("1\n00:00:01,000 --> 00:00:02,000\nFirst\n\n2\n00:00:0x,000 --> 00:00:05,000\nBroken\n\n"
                + "3\n00:00:06,000 --> 00:00:07,000\n<b>Third</b>\n"));
        playFor(1500);
        assertEquals("First", text(R.id.sub_title));
        playFor(2500);
        assertEquals("", text(R.id.sub_title));
        playFor(2500);
        assertEquals("Third", text(R.id.sub_title));
    }

    @Test
    public void subtitleOffsetIsSetSavedAndShiftsTheCues() throws Exception {
        play("Iron Valley", server.base() + "/subs/iron-valley.srt");
        // Red opens the subtitle offset dialog; two plus clicks and one incrise click make it read
        // 1.0.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_plus).performClick();
        dialog.findViewById(R.id.bt_plus).performClick();
        dialog.findViewById(R.id.bt_incrise).performClick();
        // While the dialog is open, fast-forward does not seek, so the position stays near 0.
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.txt_speed_sp)).getText().toString());
        assertPosition(0);
        dialog.findViewById(R.id.bt_close_sp).performClick();
        assertFalse(dialog.isShowing());

        // Back closes the dialog too: fast-forward seeks again and one red press opens it
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED);
        // Back closes the dialog the same way the close button does; after that the keys seek
        // again and one red press reopens it.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        int position = player.getCurrentPosition();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertPosition(position + 10000);
        // The offset is saved in milliseconds under "speedSubtitle", so it outlives this activity.
        assertEquals(1000, Apps.readint(app, "speedSubtitle"));
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_close_sp).performClick();

        // the next film starts with the saved offset: at 0.2 s it shows the cue of 1.2 s
        play("Quiet Harbour", server.base() + "/subs/iron-valley.srt");
        playFor(200);
        assertEquals("Hold the bridge.\nNobody crosses.", text(R.id.sub_title));
    }

    @Test
    public void goToTimeChecksTheFieldsAndTheEnd() throws Exception {
        play("Iron Valley", "");
        click(R.id.bt_goto_time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText t1 = dialog.findViewById(R.id.t1);
        EditText t2 = dialog.findViewById(R.id.t2);
        EditText t3 = dialog.findViewById(R.id.t3);
        // 00:01:5 is refused, so a one-digit field does not count.
        t1.setText("00");
        t2.setText("01");
        t3.setText("5");
        dialog.findViewById(R.id.bt_goto).performClick();
        assertEquals("Please Input Real Time", ShadowToast.getTextOfLatestToast());
        // 01:01:05 is 3665 s, past the ten-minute end, so it is refused too and the dialog stays
        // open.
        t1.setText("01");
        t3.setText("05");
        // Cleared so the next check sees a new toast, not the one from the first refusal.
        ShadowToast.reset();
        dialog.findViewById(R.id.bt_goto).performClick();
        assertEquals("Please Input Real Time", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // 00:01:05 is 65 s, within the film, so the player seeks to 65000 ms and the dialog
        // closes.
        t1.setText("00");
        dialog.findViewById(R.id.bt_goto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPosition(65000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void untitledPlayReturnsWithDoubleBackAndAStreamThatCannotOpenLeavesNoLoadingDialog() throws Exception {
        // With no title the key is "0_", pos_Vod and an empty name; about 3000 ms is saved after 3
        // s of play.
        play(null, "");
        playFor(3000);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertEquals(3000, Apps.readint(app, "0_"), 100);

        String broken = server.base() + "/media/missing.mp4";
        // The media player throws this IOException when it opens that source; the player must
        // close its loading dialog, and it does not finish.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("cannot open"));
        player = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("url_video", broken))
                .setup().get();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(player.isFinishing());
    }

    @Test
    public void subtitleDownloadCutOffMidwayShowsNoCue() throws Exception {
        // A one-shot HTTP server on loopback, backlog 1, that serves a single connection.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket s = socket.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Reads request headers up to the blank line that ends them before answering.
                while (!request.readLine().isEmpty()) {
                }
                // more than the download's 8 KB write buffer, so a partial file would hold it
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n"
                        + "1\n00:00:00,500 --> 00:00:09,000\nHalf a file\n"
                        + "2\n00:10:00,000 --> 00:10:01,000\nLater\n".repeat(500)).getBytes());
                s.getOutputStream().flush();
                // Gives the client time to read the bytes sent so far before the connection is
                // reset.
                Thread.sleep(300);
                // the connection drops before the rest of the file
                s.setSoLinger(true, 0);
            } catch (Exception ignored) {
            }
        }).start();
        try {
            play("Iron Valley", "http://127.0.0.1:" + socket.getLocalPort() + "/cut.srt");
            playFor(1500);
            // At 1.5 s the first cue would be due, yet nothing shows, so the download cut short
            // yields no cues at all.
            assertEquals("", text(R.id.sub_title));
        } finally {
            // Closes the listening socket even when an assertion fails.
            socket.close();
        }
    }

    /**
     * Sends each key as a down and an up event, as a keyboard would, so listeners on either action
     * see it.
     */
    private void type(EditText field, int... keys) {
        for (int key : keys) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    @Test
    public void timeFieldsKeepHoursMinutesAndSecondsInRange() throws Exception {
        play("Iron Valley", "");
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_BLUE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText t1 = dialog.findViewById(R.id.t1);
        EditText t2 = dialog.findViewById(R.id.t2);
        EditText t3 = dialog.findViewById(R.id.t3);
        t1.requestFocus();
        // The hours field drops digits that would go out of range: 3 is refused, 2 kept, 5 refused
        // since 25 passes 23, 1 kept, giving "21".
        type(t1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_1);
        assertEquals("21", t1.getText().toString());
        // With hours full, another digit goes to the minutes field, which takes focus.
        type(t1, KeyEvent.KEYCODE_4);
        assertEquals("4", t2.getText().toString());
        assertTrue(t2.hasFocus());
        t2.setText("");
        // 7 is refused as a first minute digit; 5 then 9 give "59".
        type(t2, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_9);
        assertEquals("59", t2.getText().toString());
        t3.requestFocus();
        // Seconds follow the same rule: 6 is refused, leaving "0".
        type(t3, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_0);
        assertEquals("0", t3.getText().toString());
    }
}
