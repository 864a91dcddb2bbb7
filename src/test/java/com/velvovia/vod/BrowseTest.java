/*
 * Drives the browse screen end to end under Robolectric against the local server that AppHost
 * starts, whose stubs/data files supply each language's catalogue. The @Before method builds a
 * three-type catalogue whose download addresses and domains point at that server. It also resets
 * the selection statics, so each test begins on movie/English with the first category loading.
 * Helpers run the main looper until the grid shows an expected count and first title, click
 * through the side list and cards, and check that Play starts PlayerActivity and finishes the
 * browse screen. Tests then assert on the statics and intent extras that MainActivity writes.
 */
package com.velvovia.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.vod.Activitys.MainActivity;
import com.velvovia.vod.Activitys.PlayerActivity;
import com.velvovia.vod.Constants.Apps;
import com.velvovia.vod.moduls.Movie;
import com.velvovia.vod.moduls.Vod;
import com.velvovia.vod.moduls.Vods;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing, search, details and series begin behind the registration check: the run hands MainActivity what ActvityLogin builds. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppHost {
    private MainActivity main;
    private String base;

    /**
     * The server base serves as both the domain and the download host, so parsed paths become base
     * + path. Null categories make the first pick download.
     */
    private Vod language(String name, String file) {
        return new Vod(base, "", "", name, base + file, null);
    }

    @Before
    public void registeredCatalogue() {
        base = server.base();
        MainActivity.vods = List.of(
                new Vods(List.of(language("English", "/movie-en.json"), language("French", "/movie-fr.json")), "movie", "", ""),
                new Vods(List.of(language("English", "/series-en.json")), "series", "", ""),
                new Vods(List.of(language("English", "/kids-en.json")), "kids", "", ""));
        // The statics live on across tests in the same process, so a previous test's selection
        // would otherwise be restored.
        MainActivity.pos_Vod = MainActivity.pos_Lang = MainActivity.pos_Catgore = 0;
        // setup runs onCreate through resume. onCreate's restore shows movie/English and starts
        // its download with no click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView cards() {
        return main.findViewById(R.id.recycler_view);
    }

    private void waitForCards(int count, String first) throws InterruptedException {
        // Waits until the adapter count, the laid-out cards and the first title all agree, since
        // downloads and filtering finish later. Matching the child count assumes every card fits
        // on screen.
        waitFor(() -> cards().getAdapter() != null && cards().getAdapter().getItemCount() == count
                && cards().getChildCount() == count && cardName(0).equals(first));
    }

    private String cardName(int i) {
        return ((TextView) cards().getChildAt(i).findViewById(R.id.title_id)).getText().toString();
    }

    private void pickLanguage(int type, int language) {
        ExpandableListView nav = main.findViewById(R.id.nav_list);
        // The group is expanded first so the child has a flat position. The item click then
        // reaches the child listener, which sets pos_Vod and pos_Lang.
        nav.expandGroup(type);
        nav.performItemClick(null, nav.getFlatListPosition(ExpandableListView.getPackedPositionForChild(type, language)), 0);
    }

    /** The details dialog that a card click opens (a series also opens a progress dialog). */
    private Dialog openCard(int i) {
        cards().getChildAt(i).performClick();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.bt_play) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no details dialog");
    }

    private Intent play(Dialog dialog, int button) throws InterruptedException {
        // Play must both start the player and finish this screen, since the player starts the
        // browse screen again.
        dialog.findViewById(button).performClick();
        Intent intent = nextStarted();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return intent;
    }

    @Test
    public void browseTypesLanguagesCategoriesAndCards() throws Exception {
        ExpandableListView nav = main.findViewById(R.id.nav_list);
        // Group and child labels are the type and language names, in catalogue order.
        assertEquals(3, nav.getExpandableListAdapter().getGroupCount());
        assertEquals("series", nav.getExpandableListAdapter().getGroup(1));
        assertEquals("French", nav.getExpandableListAdapter().getChild(0, 1));

        // No click is needed: the restore loads the first category of movie/English.
        waitForCards(3, "Iron Valley");
        ListView catagories = main.findViewById(R.id.catagory_list);
        assertEquals(2, catagories.getAdapter().getCount());
        assertEquals("Iron Valley", cardName(0));
        TextView rate = cards().getChildAt(0).findViewById(R.id.txt_rate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        assertEquals("7.5", rate.getText().toString());
        assertEquals(View.GONE, cards().getChildAt(2).findViewById(R.id.txt_rate).getVisibility());

        // Row 1 becomes pos_Catgore 1 and shows that category's cards.
        catagories.performItemClick(null, 1, 1);
        waitForCards(1, "Quiet Harbour");
        assertEquals(1, MainActivity.pos_Catgore);

        // Kids, English: type 2, language 0, task number 2000.
        pickLanguage(2, 0);
        waitForCards(1, "Paper Kites");
        assertEquals(2, MainActivity.pos_Vod);

        // a language whose catalogue can't be had
        pickLanguage(0, 1);
        // The toast comes from onTaskFinish, on either the "No_Data" marker or a parse failure.
        waitFor(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));

        // the way back from the player shows the same selection, without a new download
        MainActivity.pos_Vod = 0;
        MainActivity.pos_Lang = 0;
        MainActivity.pos_Catgore = 1;
        int asked = server.getRequests().size();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForCards(1, "Quiet Harbour");
        // An unchanged request count shows the categories were taken from the static catalogue,
        // not downloaded again.
        assertEquals(asked, server.getRequests().size());
    }

    @Test
    public void searchNarrowsCardsAndClearingRestoresThem() throws Exception {
        waitForCards(3, "Iron Valley");
        EditText search = main.findViewById(R.id.edt_search);
        // Upper-case "VALLEY" is expected to match "Iron Valley".
        search.setText("VALLEY");
        waitForCards(1, "Iron Valley");
        search.setText("");
        waitForCards(3, "Iron Valley");
        // Clearing the field brings back every card in its original order.
        assertEquals("Alpine Chase", cardName(2));
    }

    @Test
    public void movieDetailsPlayStartsThePlayer() throws Exception {
        waitForCards(3, "Iron Valley");
        EditText search = main.findViewById(R.id.edt_search);
        search.setText("night");
        waitForCards(1, "Night Runner");
        Dialog dialog = openCard(0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_bg_poster).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.img_bg_poster_seres).getVisibility());
        assertEquals("Night Runner", ((TextView) dialog.findViewById(R.id.txt_move_name)).getText().toString());
        // Night Runner is card 0 of the filtered grid but index 1 in its category, so the two
        // statics differ.
        assertEquals(0, MainActivity.curentpos);
        assertEquals(1, MainActivity.curent_move);

        Intent intent = play(dialog, R.id.bt_play);
        assertEquals(base + "/media/night-runner.mp4", intent.getStringExtra("url_video"));
        assertEquals("Night Runner", intent.getStringExtra("nameMove"));
        // The default passed is true, so this checks that the extra was set to false for a movie
        // with no subtitle.
        assertFalse(intent.getBooleanExtra("issubtitle", true));
    }

    @Test
    public void seriesDialogStepsSeasonsEpisodesAndLanguages() throws Exception {
        // Type 1 is the series type, so a card click opens the series half of the dialog.
        pickLanguage(1, 0);
        waitForCards(1, "The Lighthouse Files");
        Dialog dialog = openCard(0);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_bg_poster_seres).getVisibility());
        Movie series = MainActivity.vods.get(1).getLanguegs().get(0).getCatagores().get(0).getMoves().get(0);
        // The episode's languages arrive after the dialog opens, so the test waits for them.
        waitFor(() -> series.getVods().get(0).getUrllangs().get(0).getlangSubs().size() > 0);
        // cfg.txt "x,en,fr": its first token dropped, after No Subtitle
        assertEquals(List.of("No Subtitle", "en", "fr"), series.getVods().get(0).getUrllangs().get(0).getlangSubs());

        Button lang = dialog.findViewById(R.id.bt_lang__seres);
        assertEquals("No Subtitle", lang.getText().toString());
        // From "No Subtitle" at index 0, one click gives "en". Two more wrap through "fr" back to
        // index 0, which clears urlLang.
        lang.performClick();
        assertEquals("en", lang.getText().toString());
        assertEquals(base + "/series/s1e1/en.srt", MainActivity.urlLang);
        lang.performClick();
        lang.performClick();
        assertEquals("No Subtitle", lang.getText().toString());
        assertEquals("", MainActivity.urlLang);

        // the remote's previous wraps to the last season, next steps back to the first
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Apps.KEY_PREVIEW));
        assertEquals(1, MainActivity.curent_Session);
        // This episode's list has two entries. The button still reads "No Subtitle", so one click
        // moves to the second entry, "de".
        waitFor(() -> series.getVods().get(1).getUrllangs().get(0).getlangSubs().size() == 2);
        lang.performClick();
        assertEquals(base + "/series/s2e1/de.srt", MainActivity.urlLang);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Apps.KEY_NEXT));
        assertEquals(0, MainActivity.curent_Session);

        // the second episode has no subtitle list: No Subtitle only
        RecyclerView episodes = dialog.findViewById(R.id.recycler_view_serese);
        // Lets the episode row lay out its children before one is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        episodes.getChildAt(1).performClick();
        assertEquals(1, MainActivity.curent_Serese);
        // A list of size 1 holds only No Subtitle.
        waitFor(() -> series.getVods().get(0).getUrllangs().get(1).getlangSubs().size() == 1);

        // back on the first episode (languages loaded before), Play carries the chosen one
        episodes.getChildAt(0).performClick();
        lang.performClick();
        // Series Play works out the subtitle again from the button and the episode shown at that
        // moment.
        Intent intent = play(dialog, R.id.bt_play__seres);
        assertEquals(base + "/media/lighthouse-s1e1.mp4", intent.getStringExtra("url_video"));
        assertEquals(base + "/series/s1e1/en.srt", intent.getStringExtra("url_sub"));
        assertTrue(intent.getBooleanExtra("issubtitle", false));
        assertEquals("The Lighthouse Files", intent.getStringExtra("nameMove"));
    }
}
