/*
 * Lists the episodes of one season of a series as Episode 1, Episode 2 and so on, highlighting the
 * selected one, and loads that episode's subtitle languages on demand. The season is the
 * posSession entry of the given Movie's vods, and the item count is the number of language URL
 * entries in it. Selecting an episode either starts a GetAsyncTask for the subtitle list, whose
 * result returns through onGetResultsData, or moves focus to the play button if the languages are
 * already known. Much state is shared through MainActivity statics: current indices, the vods
 * tree, the play and language buttons and the episode RecyclerView.
 */
package com.velvovia.vod.Adapter;

import static com.velvovia.vod.Activitys.MainActivity.bt_lang_series;
import static com.velvovia.vod.Activitys.MainActivity.bt_play_series;
import static com.velvovia.vod.Activitys.MainActivity.curent_Serese;
import static com.velvovia.vod.Activitys.MainActivity.curent_Session;
import static com.velvovia.vod.Activitys.MainActivity.curent_move;
import static com.velvovia.vod.Activitys.MainActivity.pos_Catgore;
import static com.velvovia.vod.Activitys.MainActivity.pos_Lang;
import static com.velvovia.vod.Activitys.MainActivity.pos_Vod;
import static com.velvovia.vod.Activitys.MainActivity.recycler_view_serese;
import static com.velvovia.vod.Activitys.MainActivity.urlLang;
import static com.velvovia.vod.Activitys.MainActivity.vods;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.vod.R;
import com.velvovia.vod.asyncs.GetAsyncTask;
import com.velvovia.vod.moduls.Movie;

import java.util.ArrayList;
import java.util.List;

public class SereseAdapter extends RecyclerView.Adapter<SereseAdapter.MyViewHolder> implements View.OnClickListener, GetAsyncTask.OnGetResultsListener {

    Dialog mDialog;
    Context mContext;
    View viewholder;
    Button playe;
    private OnItemClickListner mListner;
    public interface OnItemClickListner {
        void  OnItemClickListner(int position);
    }
    public void setOnItemClickListner(OnItemClickListner listner) {
        mListner=listner;
    }
    /**
     * Index of the highlighted episode; it starts at 0, so the first episode is highlighted before
     * any click.
     */
    public int selected_pos;

    int posSession;
    int posMove;
    Movie movieList;
    /**
     * posSession must be a valid index into the movie's vods, since getItemCount reads it on every
     * layout pass.
     */
    public SereseAdapter(Context mContext, Movie movieList,int posSession,Button playe) {
        this.mContext = mContext;
        this.movieList = movieList;
        this.posSession = posSession;
        this.playe = playe;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        viewholder = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serese, parent, false);

        return new MyViewHolder( viewholder);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Labels are 1-based: position 0 shows Episode 1.
        holder.txt_serese.setText("Episode "+(position+1));

        if (position == selected_pos) {
            holder.img_seres.setBackgroundResource(R.color.tab_selected);
        } else {
            holder.img_seres.setBackgroundResource(R.drawable.channel_item_draw);

        }



    }

    @Override
    public int getItemCount() {
        // One row per entry of the season's URL list.
        return movieList.getVods().get(posSession).getUrllangs().size();
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Redraws the highlight, then loads subtitle languages for selected_pos if none are cached,
     * and otherwise scrolls the episode list to its first row and hands focus to the play button.
     */
    public void setepsote(){
        notifyDataSetChanged();

        if (movieList.getVods().get(posSession).getUrllangs().get(selected_pos).getlangSubs().size()==0){
            getlangSeries(selected_pos);
        }else {
            LinearLayoutManager layoutManagercat = ((LinearLayoutManager) recycler_view_serese.getLayoutManager());
            layoutManagercat.scrollToPositionWithOffset(0,0);
            // The button is made focusable, including in touch mode, before requesting focus,
            // because a view that cannot take focus ignores requestFocus.
            bt_play_series.setFocusableInTouchMode(true);
            bt_play_series.setFocusable(true);
            bt_play_series.requestFocus();
            bt_play_series.requestFocusFromTouch();

        }
    }
    int curent_pos=0;
    List<String> languegs = new ArrayList<>();
    /**
     * curent_pos records which episode a pending request belongs to; getdatalangSeries stores its
     * result under that index, so the result lands on whichever episode was requested last.
     */
    public void getlangSeries(int pos ){
        curent_pos = pos;

        // Fetches only when the episode entry exists and its subtitle URL has more than one
        // character; otherwise nothing happens and focus stays where it was.
        if (movieList.getVods().get(posSession).getUrllangs().get(pos)!=null&&movieList.getVods().get(posSession).getUrllangs().get(pos).getUrlsub().length()>1){
            // 2000 is the request code echoed back to onGetResultsData, which ignores any other
            // code.
            GetAsyncTask getAsyncTask = new GetAsyncTask(mContext, 2000,null) ;
            getAsyncTask.execute(movieList.getVods().get(posSession).getUrllangs().get(pos).getUrlsub());
            getAsyncTask.onGetResultsData(this);

        }
    }


    @Override
    public void onGetResultsData(String output, int requestCode) {
        if (requestCode==2000){
            getdatalangSeries(output);
        }

    }
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_serese;
        public ImageView img_seres;
        public String url;
        int postion;
        public MyViewHolder(final View viewholder) {
            super(viewholder);
            SereseAdapter.this.viewholder = viewholder;
            txt_serese =  viewholder.findViewById(R.id.txt_serese);
            img_seres =  viewholder.findViewById(R.id.img_seres);

            viewholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the clicked position both as the highlight and in
                    // MainActivity.curent_Serese, which getdatalangSeries later uses to pick the
                    // subtitle URL.
                    postion = MyViewHolder.this.getAdapterPosition();
                    selected_pos = MyViewHolder.this.getAdapterPosition();
                    curent_Serese =  MyViewHolder.this.postion;
                    if (mListner!=null){
                        mListner.OnItemClickListner(postion);
                    }

                    // An empty langSubs list means this episode's languages were never fetched;
                    // once they are fetched they stay cached on the Movie, so later clicks go
                    // straight to the play button.
                    if (movieList.getVods().get(posSession).getUrllangs().get(MyViewHolder.this.postion).getlangSubs().size()==0){
                        getlangSeries(MyViewHolder.this.postion);
                    }else {
                        bt_play_series.setFocusableInTouchMode(true);
                        bt_play_series.setFocusable(true);
                        bt_play_series.requestFocus();
                        bt_play_series.requestFocusFromTouch();
                    }



                    // Full refresh moves the highlight from the previously selected row to the
                    // clicked one.
                    notifyDataSetChanged();

                }
            });

        }
    }

    public OnItemClickListner getmListner() {
        return mListner;
    }

    public int getPostionSesrise() {
        return selected_pos;
    }
    ArrayList<String> serises;
    /**
     * The response is comma-separated and its first token is dropped; the remaining tokens follow
     * a leading No Subtitle entry, so x,en,fr becomes [No Subtitle, en, fr]. A null output yields
     * only No Subtitle.
     */
    private void getdatalangSeries(String output) {
        try {

            if (output!=null){
                Log.e("getdatalangSeries:"," "+output);
                languegs = new ArrayList<>();
                languegs.add("No Subtitle");
                String[] splitOutPut = output.split(",");
                for (int i = 1; i < splitOutPut.length; i++)
                {
                    if (splitOutPut[i]!=null){
                        languegs.add(splitOutPut[i]);
                    }


                }
                // The list is cached both on this adapter's Movie and on the matching movie in
                // MainActivity.vods, addressed by the current vod, language, category and movie
                // indices, so both copies report the languages as loaded.
                movieList.getVods().get(posSession).getUrllangs().get(curent_pos).setlangSubs(languegs);

                vods.get(pos_Vod).getLanguegs().get(pos_Lang).getCatagores().get(pos_Catgore).getMoves().get(curent_move).getVods().get(posSession).getUrllangs().get(curent_pos).setlangSubs(languegs);


                // The language button starts on the first entry, which this method always sets to
                // No Subtitle.
                bt_lang_series.setText(""+languegs.get(0));

                String urlLangs = vods.get(pos_Vod).getLanguegs().get(pos_Lang).getCatagores().get(pos_Catgore).getMoves().get(curent_move).getVods().get(curent_Session).getUrllangs().get( curent_Serese).getUrlsub();
                if (!languegs.get(0).contains("No Subtitle")){
                    // The subtitle URL swaps /cfg.txt for the language name plus .srt; for example
                    // .../ep1/cfg.txt with en gives .../ep1/en.srt.
                    urlLang = urlLangs.replace("/cfg.txt","")+"/"+languegs.get(0)+".srt";
                }

                // Scrolls the episode list back to its first row and moves focus to the play
                // button, as setepsote does when languages are already cached.
                LinearLayoutManager layoutManagercat = ((LinearLayoutManager) recycler_view_serese.getLayoutManager());
                layoutManagercat.scrollToPositionWithOffset(0,0);
                bt_play_series.setFocusableInTouchMode(true);
                bt_play_series.setFocusable(true);
                bt_play_series.requestFocus();
                bt_play_series.requestFocusFromTouch();
            }else {
                // Same caching, button text and focus steps as the branch above, but with No
                // Subtitle as the only entry.
                languegs = new ArrayList<>();
                languegs.add("No Subtitle");
                movieList.getVods().get(posSession).getUrllangs().get(curent_pos).setlangSubs(languegs);

                vods.get(pos_Vod).getLanguegs().get(pos_Lang).getCatagores().get(pos_Catgore).getMoves().get(curent_move).getVods().get(posSession).getUrllangs().get(curent_pos).setlangSubs(languegs);


                bt_lang_series.setText(""+languegs.get(0));

                String urlLangs = vods.get(pos_Vod).getLanguegs().get(pos_Lang).getCatagores().get(pos_Catgore).getMoves().get(curent_move).getVods().get(curent_Session).getUrllangs().get( curent_Serese).getUrlsub();
                if (!languegs.get(0).contains("No Subtitle")){
                    urlLang = urlLangs.replace("/cfg.txt","")+"/"+languegs.get(0)+".srt";
                }

                LinearLayoutManager layoutManagercat = ((LinearLayoutManager) recycler_view_serese.getLayoutManager());
                layoutManagercat.scrollToPositionWithOffset(0,0);
                bt_play_series.setFocusableInTouchMode(true);
                bt_play_series.setFocusable(true);
                bt_play_series.requestFocus();
                bt_play_series.requestFocusFromTouch();


            }





        }catch (Exception e){
            // Any index or null failure along these chains is logged and swallowed, and the steps
            // after the failing one are skipped.
            e.printStackTrace();
        }

    }
}
