/*
 * Shows movie cards in a RecyclerView, each with a name, an optional rating badge and a poster
 * loaded by Glide, and lets callers narrow the shown items by a case-insensitive name match. The
 * constructor keeps the caller's list as the live backing list and copies it into datas, a
 * snapshot that every filter pass rebuilds from. Each view holder animates and recolors its card
 * on focus and reports clicks through the OnItemClickListner set by the caller. Each holder also
 * looks up controls inside the detail dialog handed to the constructor.
 */
package com.velvovia.vod.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvovia.vod.R;
import com.velvovia.vod.moduls.Movie;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Live list the adapter displays; it is the caller's own list object, so myFilterChanel clears
     * and refills the caller's list as well.
     */
    List<Movie> movieList;
    private OnItemClickListner mListner;
    /**
     * Overwritten by every onCreateViewHolder call and holder constructor, so it only ever refers
     * to the most recently created card view.
     */
    public View viewholder;
    int selected_pos;
    Dialog mDialog;
    boolean isSeries;
    /**
     * Full copy of the items as given to the constructor; filtering always reads from here so that
     * clearing a filter can restore every item.
     */
    List<Movie> datas;
    public RecyclerView recycler_view_serese, recycler_view_session;
    /**
     * Callback for card clicks; it receives the adapter position of the clicked card.
     */
    public interface OnItemClickListner {
        void  OnItemClickListner(int position);

    }
    public void setOnItemClickListner(OnItemClickListner listner) {
        mListner=listner;
    }

    Context mContext;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView userrationg;
        public ImageView thumbnail;
        public String url;

        public TextView txt_rate;

        private CardView cardview_id;


        public ImageView img_poster;
        public RelativeLayout img_bg_poster,img_bg_poster_seres;
        public TextView txt_move_name,txt_move_name_seres,txt_rating,txt_des;
        public Button bt_close,bt_play__seres,bt_lang__seres;
        public Button bt_play,bt_close_seres;
        public TextView txt_des_seres,txt_rating_seres;
        public LinearLayout layout_move;


        private ArrayList<String> arrayListSerese;
        private ArrayList<String> arrayListSession;
        private SereseAdapter sereseAdapter;
        private SessionAdapter sessionAdapter;
        public int posSesion=0;

        private ArrayAdapter<String> adapter;
        private ArrayAdapter<String> adapter2;

        int postion =0;
        /**
         * Binds the card's own views, then looks up the detail dialog's controls through mDialog,
         * so the adapter must be built with a non-null dialog before any holder is created; every
         * holder resolves the same dialog views.
         */
        public MyViewHolder(final View viewholder) {
            super(viewholder);
            MoviesAdapter.this.viewholder = viewholder;
            title = viewholder.findViewById(R.id.title_id);
            txt_rate = viewholder.findViewById(R.id.txt_rate);
            layout_move =  viewholder.findViewById(R.id.layout_move);

            thumbnail =  viewholder.findViewById(R.id.img_id);

            cardview_id = mDialog.findViewById(R.id.cardview_id);
            img_poster = mDialog.findViewById(R.id.img_poster);
            img_bg_poster = mDialog.findViewById(R.id.img_bg_poster);
            img_bg_poster_seres = mDialog.findViewById(R.id.img_bg_poster_seres);
            txt_move_name = mDialog.findViewById(R.id.txt_move_name);
            txt_move_name_seres = mDialog.findViewById(R.id.txt_move_name_seres);
            txt_rating = mDialog.findViewById(R.id.txt_rating);
            txt_des = mDialog.findViewById(R.id.txt_des);
            bt_close = mDialog.findViewById(R.id.bt_close);
            bt_play__seres = mDialog.findViewById(R.id.bt_play__seres);
            bt_lang__seres = mDialog.findViewById(R.id.bt_lang__seres);
            bt_play = mDialog.findViewById(R.id.bt_play);
            txt_des_seres = mDialog.findViewById(R.id.txt_des_seres);
            txt_rating_seres = mDialog.findViewById(R.id.txt_rating_seres);
            recycler_view_serese = mDialog.findViewById(R.id.recycler_view_serese);
            recycler_view_session = mDialog.findViewById(R.id.recycler_view_session);
            bt_close_seres = mDialog.findViewById(R.id.bt_close_seres);


            viewholder.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Focus is the selection cue for D-pad navigation: gaining focus plays scale_in_tv and
            // applies the highlighted title color and rating background, and losing focus reverses
            // both; setFillAfter keeps the card at its scaled size after the animation ends.
            viewholder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b){
                        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.scale_in_tv);
                        viewholder.startAnimation(animation);
                        animation.setFillAfter(true);
                        title.setTextColor(Color.parseColor("#F5B041"));
                        txt_rate.setBackgroundResource(R.drawable.sercletxt);
                    }else {
                        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.scale_out_tv);
                        viewholder.startAnimation(animation);
                        animation.setFillAfter(true);
                        title.setTextColor(Color.parseColor("#FFFFFF"));
                        txt_rate.setBackgroundResource(R.drawable.sercletxtun);
                    }
                }
            });


            viewholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was
                    // removed before the click was handled, and that value is passed on unchanged;
                    // mListner must already be set, since it is called without a check.
                    postion = MyViewHolder.this.getAdapterPosition();
                    mListner.OnItemClickListner(postion);
                    Log.e("setOnClickListener:", "" + postion);

                }
            });
        }
    }
    /**
     * Stores a selection index for callers; binding in this adapter does not read it.
     */
    public void setSelected_pos(int selected_pos) {
        this.selected_pos = selected_pos;
    }
    public int getSelected_pos() {
        return selected_pos;
    }
    /**
     * datas is filled only here, so items added to movieList later are not part of the filter
     * snapshot.
     */
    public MoviesAdapter(Context mContext, List<Movie> movieList,Dialog dialog,boolean isSeries) {
        this.mContext = mContext;
        this.movieList = movieList;
        mDialog = dialog;
        this.isSeries = isSeries;

        datas = new ArrayList<Movie>();
        datas.addAll(movieList);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        viewholder = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_card, parent, false);
        return new MyViewHolder( viewholder);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(""+movieList.get(position).getMovie_name());

        // The badge shows when the rating has more than one character or contains none or nona;
        // for example 7.5 is shown, while 7 or an empty rating hides it.
        if (movieList.get(position).getRating().length()>1||movieList.get(position).getRating().contains("none")||movieList.get(position).getRating().contains("nona")){
            holder. txt_rate.setVisibility(View.VISIBLE);
            holder. txt_rate.setText(""+movieList.get(position).getRating());
        }else {
            holder. txt_rate.setVisibility(View.GONE);

        }


        // Glide loads the poster asynchronously into the thumbnail and replaces any earlier load
        // on that view when the holder is reused.
        Glide.with(mContext)
                .load(movieList.get(position).getMovie_poster())
                .into(holder.thumbnail);

    }


    @Override
    public int getItemCount() {
        return movieList.size();
    }

    @Override
    public void onClick(View v) {

    }




    // Filters the movie list by name
    public void myFilterChanel(String text) {
        // Lowercases with the default locale on both sides so matching ignores case; for example
        // AL becomes al and matches Alpha but not Beta.
        text = text.toLowerCase(Locale.getDefault());
        Log.e( "chanelName:",""+text);
        // Rebuilds from datas each time rather than narrowing movieList, so typing and then
        // deleting characters widens the result again.
        movieList.clear();
        // An empty query restores every item from the snapshot.
        if (text.length() == 0||text.equals("")) {
            movieList.addAll(datas);
        } else {
            for (Movie tempData : datas) {
                if (tempData.getMovie_name()
                        .toLowerCase(Locale.getDefault()).contains(text)) {
                    movieList.add(tempData);
                }
            }

        }
        Log.e( "datasarray:",movieList.size()+" - "+datas.size());

        // Full refresh, because both the number and the set of visible items may have changed.
        notifyDataSetChanged();
    }

}
