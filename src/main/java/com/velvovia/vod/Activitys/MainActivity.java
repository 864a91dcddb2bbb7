/*
 * The browse screen. The side list holds one group per catalogue type of vods (movie, series,
 * kids) with its languages as children; a child click loads that language's categories once with
 * Task, the category list shows them, and a category click shows its cards through MoviesAdapter,
 * narrowed by the search field. A card click opens the one details dialog: its movie part with
 * Play, or for series its season and episode lists, whose adapters read and write the statics
 * below. Play starts PlayerActivity and finishes; the player starts this screen again, which then
 * shows the same selection from the statics.
 */
package com.velvovia.vod.Activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvovia.vod.Adapter.MoviesAdapter;
import com.velvovia.vod.Adapter.NavAdapter;
import com.velvovia.vod.Adapter.SereseAdapter;
import com.velvovia.vod.Adapter.SessionAdapter;
import com.velvovia.vod.Constants.Apps;
import com.velvovia.vod.R;
import com.velvovia.vod.asyncs.Task;
import com.velvovia.vod.asyncs.TaskListner;
import com.velvovia.vod.moduls.Catagore;
import com.velvovia.vod.moduls.Movie;
import com.velvovia.vod.moduls.Serese;
import com.velvovia.vod.moduls.Session;
import com.velvovia.vod.moduls.Vod;
import com.velvovia.vod.moduls.Vods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TaskListner so each download started in showLanguage reports back through
 * onTaskFinish on this activity.
 */
public class MainActivity extends AppCompatActivity implements TaskListner {

    /**
     * Must be filled before the activity is created, because onCreate walks it with no null check.
     * A group position in the side list is an index into this list.
     */
    public static List<Vods> vods;
    /**
     * These are static so the selection outlives this activity. play finishes the activity, and
     * the instance the player starts reads them back in onCreate. pos_Vod == 1 is the one test
     * that treats a type as series: it sets the card adapter flag, picks the series dialog and
     * turns on the remote keys.
     */
    public static int pos_Vod = 0, pos_Lang = 0, pos_Catgore = 0;
    /**
     * The open card: curentpos is its position among the shown cards, curent_move its index in
     * the category.
     */
    public static int curent_move = 0, curentpos = 0;
    /**
     * curent_Session picks the season that curentEpisode reads. curent_Serese is copied from the
     * episode adapter only when series Play is pressed.
     */
    public static int curent_Session = 0, curent_Serese = 0;
    /**
     * These are static so the season and episode adapters can reach them. They are views of the
     * one dialog built in setupDialog, so each new instance replaces them.
     */
    public static RecyclerView recycler_view_serese, recycler_view_session;
    public static Button bt_play_series, bt_lang_series;
    /**
     * Subtitle file of the chosen episode language; empty for No Subtitle.
     */
    public static String urlLang = "";

    NavAdapter navAdapter;
    ExpandableListView nav_list;
    ListView catagory_list;
    RecyclerView recycler_view;
    EditText edt_search;
    MoviesAdapter moviesAdapter;
    /**
     * Holds the cards the grid shows, a copy that the filter narrows. Positions from card clicks
     * index this list, not the category's own list.
     */
    ArrayList<Movie> movies;

    /**
     * Built once per activity and shared by movies and series. showMovie and showSeries switch
     * which half of the dialog is visible.
     */
    Dialog mDialog;
    RelativeLayout img_bg_poster, img_bg_poster_seres;
    ImageView img_poster;
    TextView txt_move_name, txt_rating, txt_des, txt_move_name_seres, txt_rating_seres, txt_des_seres;
    Button bt_play, bt_close, bt_close_seres;
    /**
     * Both adapters are created anew in showSeries and stay null until the first series card is
     * opened. Only series-mode code reaches them: the series Play button, the language button and
     * the key listener when pos_Vod == 1.
     */
    SessionAdapter sessionAdapter;
    SereseAdapter sereseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying the "Exit me" flag only closes this activity, before any layout,
        // dialog or list is built.
        if (getIntent().getBooleanExtra("Exit me", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        nav_list = findViewById(R.id.nav_list);
        catagory_list = findViewById(R.id.catagory_list);
        recycler_view = findViewById(R.id.recycler_view);
        edt_search = findViewById(R.id.edt_search);
        // Four cards per row.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 4));
        // The dialog must exist before the restore at the end of onCreate, since showMovies hands
        // mDialog to the card adapter.
        setupDialog();

        List<String> headers = new ArrayList<>();
        HashMap<String, List<String>> children = new HashMap<>();
        // Groups follow the order of vods, so a group position equals a type index, and a child
        // position equals an index into that type's languages. The children map is keyed by type
        // name.
        for (Vods type : vods) {
            List<String> names = new ArrayList<>();
            for (Vod language : type.getLanguegs()) {
                names.add(language.getName());
            }
            headers.add(type.getName());
            children.put(type.getName(), names);
        }
        navAdapter = new NavAdapter(this, headers, children);
        navAdapter.setInflater(getLayoutInflater(), this);
        nav_list.setAdapter(navAdapter);
        nav_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A new language has a new category list, so the category resets to the first one.
                pos_Vod = groupPosition;
                pos_Lang = childPosition;
                pos_Catgore = 0;
                showLanguage();
                return true;
            }
        });
        catagory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category list is built from the language's categories in order, so the row
                // position is the category index.
                pos_Catgore = position;
                showMovies();
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // moviesAdapter is null before any category has shown. The text stays in the
                // field, and showMovies applies it again to each new category.
                if (moviesAdapter != null) {
                    moviesAdapter.myFilterChanel(s.toString());
                }
            }
        });
        // Restores the saved selection only when it still fits the catalogue. On a first launch,
        // 0/0 opens the first type's first language without a click. An empty vods, or a saved
        // pos_Vod of 2 when only two types exist, shows nothing.
        if (pos_Vod < vods.size() && pos_Lang < vods.get(pos_Vod).getLanguegs().size()) {
            nav_list.expandGroup(pos_Vod);
            showLanguage();
        }
    }

    /**
     * Highlights the chosen language and shows its categories, fetching them first when they are
     * not loaded yet.
     */
    private void showLanguage() {
        navAdapter.setPosItem(pos_Vod, pos_Lang);
        navAdapter.notifyDataSetChanged();
        Vod language = curentLanguage();
        // A null list means not loaded, and a failed download leaves it null, so picking the
        // language again retries. Type 1, language 2 is sent as "1002". The scheme holds while a
        // type has fewer than 1000 languages.
        if (language.getCatagores() == null) {
            new Task(this).execute(language.getDownload(), "" + (pos_Vod * 1000 + pos_Lang));
        } else {
            showCatagores();
        }
    }

    /**
     * taskNomber is the type times 1000 plus the language of the request. The data is a JSON
     * array of categories, each with its movies; a series movie holds its seasons as arrays of
     * episodes. Paths in it are joined to the language's domain.
     */
    @Override
    public void onTaskFinish(String data, int taskNomber) {
        // The "No_Data" marker stores nothing, so the language stays unloaded.
        if (data.equals("No_Data")) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        // The language is found from the task number, not the current positions, because the user
        // may have picked another language while this one downloaded. For example, 2000 gives type
        // 2, language 0.
        Vod language = vods.get(taskNomber / 1000).getLanguegs().get(taskNomber % 1000);
        String domain = language.getDomain();
        List<Catagore> catagores = new ArrayList<>();
        try {
            JSONArray jsonCatagores = new JSONArray(data);
            for (int i = 0; i < jsonCatagores.length(); i++) {
                JSONObject jsonCatagore = jsonCatagores.getJSONObject(i);
                // A category without a "movies" array, a movie without "name", or an episode
                // without "url" or "sub" throws. The whole response is then dropped.
                JSONArray jsonMovies = jsonCatagore.getJSONArray("movies");
                List<Movie> moves = new ArrayList<>();
                for (int m = 0; m < jsonMovies.length(); m++) {
                    JSONObject c = jsonMovies.getJSONObject(m);
                    List<Session> seasons = new ArrayList<>();
                    JSONArray jsonSeasons = c.optJSONArray("seasons");
                    // "seasons" is optional; a plain movie gets an empty season list, not null.
                    for (int s = 0; jsonSeasons != null && s < jsonSeasons.length(); s++) {
                        JSONArray jsonEpisodes = jsonSeasons.getJSONArray(s);
                        List<Serese> episodes = new ArrayList<>();
                        for (int e = 0; e < jsonEpisodes.length(); e++) {
                            JSONObject episode = jsonEpisodes.getJSONObject(e);
                            episodes.add(new Serese(domain + episode.getString("url"), domain + episode.getString("sub")));
                        }
                        seasons.add(new Session(episodes));
                    }
                    String sub = c.optString("sub");
                    // Missing poster, rating, description or url read as "", so poster and url
                    // become the bare domain. The subtitle stays "" when absent, and play then
                    // sends issubtitle false.
                    moves.add(new Movie(c.getString("name"), domain + c.optString("poster"), c.optString("rating"),
                            c.optString("description"), domain + c.optString("url"), sub.isEmpty() ? "" : domain + sub, seasons));
                }
                catagores.add(new Catagore(jsonCatagore.getString("name"), moves));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored on the Vod inside the static vods, so a restarted activity finds it loaded and
        // does not download it again.
        language.setCatagores(catagores);
        // Shown only if it is still the selected language; otherwise it waits until that language
        // is picked.
        if (taskNomber == pos_Vod * 1000 + pos_Lang) {
            showCatagores();
        }
    }

    private void showCatagores() {
        List<String> names = new ArrayList<>();
        for (Catagore catagore : curentLanguage().getCatagores()) {
            names.add(catagore.getName());
        }
        // Categories with the same name still get separate rows, because the row position, not the
        // name, picks the category.
        catagory_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // A saved pos_Catgore beyond this list shows no cards. For example, 3 with two categories.
        // An empty list also shows none.
        if (pos_Catgore < names.size()) {
            catagory_list.setItemChecked(pos_Catgore, true);
            showMovies();
        }
    }

    /**
     * Throws if a position is out of range; callers rely on the onCreate guard and on click
     * positions.
     */
    private Vod curentLanguage() {
        return vods.get(pos_Vod).getLanguegs().get(pos_Lang);
    }

    private Catagore curentCatagore() {
        return curentLanguage().getCatagores().get(pos_Catgore);
    }

    /**
     * The cards work on a copy of the category's list, since the filter clears and refills the
     * adapter's list.
     */
    private void showMovies() {
        movies = new ArrayList<>(curentCatagore().getMoves());
        // The last argument is true only for the second type, the same test that picks the series
        // dialog below.
        moviesAdapter = new MoviesAdapter(this, movies, mDialog, pos_Vod == 1);
        moviesAdapter.setOnItemClickListner(new MoviesAdapter.OnItemClickListner() {
            @Override
            public void OnItemClickListner(int position) {
                curentpos = position;
                Movie movie = movies.get(position);
                // Movie does not override equals, so indexOf finds this very object in the
                // category. The copy holds the same objects. With the search "night", Night Runner
                // is card 0 but index 1 in its category.
                curent_move = curentCatagore().getMoves().indexOf(movie);
                if (pos_Vod == 1) {
                    showSeries(movie);
                } else {
                    showMovie(movie);
                }
            }
        });
        recycler_view.setAdapter(moviesAdapter);
        // Applies a search typed before the category changed, so switching categories keeps the
        // field and the grid in agreement.
        String search = edt_search.getText().toString();
        if (search.length() > 0) {
            moviesAdapter.myFilterChanel(search);
        }
    }

    private void setupDialog() {
        mDialog = new Dialog(this);
        // Android requires window features to be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_movie);
        img_bg_poster = mDialog.findViewById(R.id.img_bg_poster);
        img_bg_poster_seres = mDialog.findViewById(R.id.img_bg_poster_seres);
        img_poster = mDialog.findViewById(R.id.img_poster);
        txt_move_name = mDialog.findViewById(R.id.txt_move_name);
        txt_rating = mDialog.findViewById(R.id.txt_rating);
        txt_des = mDialog.findViewById(R.id.txt_des);
        txt_move_name_seres = mDialog.findViewById(R.id.txt_move_name_seres);
        txt_rating_seres = mDialog.findViewById(R.id.txt_rating_seres);
        txt_des_seres = mDialog.findViewById(R.id.txt_des_seres);
        bt_play = mDialog.findViewById(R.id.bt_play);
        bt_close = mDialog.findViewById(R.id.bt_close);
        bt_close_seres = mDialog.findViewById(R.id.bt_close_seres);
        bt_play_series = mDialog.findViewById(R.id.bt_play__seres);
        bt_lang_series = mDialog.findViewById(R.id.bt_lang__seres);
        recycler_view_session = mDialog.findViewById(R.id.recycler_view_session);
        recycler_view_serese = mDialog.findViewById(R.id.recycler_view_serese);
        // Seasons and episodes each scroll in one row.
        recycler_view_session.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler_view_serese.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        bt_close.setOnClickListener(close);
        bt_close_seres.setOnClickListener(close);
        // Cycles through the shown episode's languages: the index of the button text plus one,
        // modulo the count. With [No Subtitle, en, fr], "No Subtitle" gives "en", and "fr" gives
        // (2+1)%3 = 0, "No Subtitle". Text not in the list gives index -1 and so the first entry.
        // An empty list (languages not loaded yet) leaves the button alone.
        bt_lang_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> langs = curentEpisode().getlangSubs();
                if (langs.size() > 0) {
                    bt_lang_series.setText(langs.get((langs.indexOf(bt_lang_series.getText().toString()) + 1) % langs.size()));
                    urlLang = langUrl();
                }
            }
        });
        bt_play_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The episode is copied from the adapter only now. The subtitle is worked out
                // again because the episode or season may have changed since the language was
                // chosen.
                curent_Serese = sereseAdapter.getPostionSesrise();
                urlLang = langUrl();
                // The name sent to the player is the series name, not an episode name.
                play(curentEpisode().getUrl(), urlLang, movies.get(curentpos).getMovie_name());
            }
        });
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the series dialog handles these keys, and only on key down, so one press
                // steps the season list once. Returning false leaves other keys, such as back, to
                // the dialog.
                if (pos_Vod == 1 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == Apps.KEY_NEXT) {
                        sessionAdapter.nextPos();
                        return true;
                    }
                    if (keyCode == Apps.KEY_PREVIEW) {
                        sessionAdapter.prevPos();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private Serese curentEpisode() {
        // The season comes from curent_Session. The episode comes from the adapter's live
        // position, because curent_Serese is only updated on Play.
        return movies.get(curentpos).getVods().get(curent_Session).getUrllangs().get(sereseAdapter.getPostionSesrise());
    }

    /**
     * The subtitle file of the language on the language button for the shown episode: the
     * folder of its cfg.txt plus the language and .srt; empty for No Subtitle or for a language
     * that this episode lacks (the button keeps its text when the season or episode changes).
     */
    private String langUrl() {
        Serese episode = curentEpisode();
        String lang = bt_lang_series.getText().toString();
        if (lang.equals("No Subtitle") || !episode.getlangSubs().contains(lang)) {
            return "";
        }
        // For an episode whose subtitle list is base + "/series/s1e1/cfg.txt" and the language
        // "en", this gives base + "/series/s1e1/en.srt".
        return episode.getUrlsub().replace("/cfg.txt", "") + "/" + lang + ".srt";
    }

    private void showMovie(final Movie movie) {
        // The dialog is shared, so the series half is hidden before the movie half shows.
        img_bg_poster.setVisibility(View.VISIBLE);
        img_bg_poster_seres.setVisibility(View.GONE);
        txt_move_name.setText(movie.getMovie_name());
        txt_rating.setText(movie.getRating());
        txt_des.setText(movie.getDescription());
        Glide.with(this).load(movie.getMovie_poster()).into(img_poster);
        // The listener is replaced on each open, so Play always carries the movie shown now.
        bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(movie.getUrl(), movie.getUrlsub(), movie.getMovie_name());
            }
        });
        mDialog.show();
        // Gives the remote's focus to Play once the dialog is up.
        bt_play.requestFocus();
    }

    /**
     * Opens the series part on the first season and episode and loads that episode's subtitle
     * languages.
     */
    private void showSeries(Movie movie) {
        img_bg_poster.setVisibility(View.GONE);
        img_bg_poster_seres.setVisibility(View.VISIBLE);
        txt_move_name_seres.setText(movie.getMovie_name());
        txt_rating_seres.setText(movie.getRating());
        txt_des_seres.setText(movie.getDescription());
        // A new series starts on season 0, episode 0 with no subtitle; the previous series' choice
        // is not carried over.
        curent_Session = 0;
        curent_Serese = 0;
        urlLang = "";
        bt_lang_series.setText("No Subtitle");
        sessionAdapter = new SessionAdapter(this, movies, null, curentpos);
        recycler_view_session.setAdapter(sessionAdapter);
        sereseAdapter = new SereseAdapter(this, movie, 0, bt_play_series);
        recycler_view_serese.setAdapter(sereseAdapter);
        mDialog.show();
        sereseAdapter.setepsote();
    }

    private void play(String url, String sub, String name) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("url_video", url);
        intent.putExtra("url_sub", sub);
        intent.putExtra("nameMove", name);
        // issubtitle is true only for a non-empty subtitle address. For a movie without one, the
        // extra is false.
        intent.putExtra("issubtitle", sub != null && !sub.isEmpty());
        // The dialog is dismissed before the activity finishes, so no shown window outlives it.
        mDialog.dismiss();
        startActivity(intent);
        finish();
    }
}
