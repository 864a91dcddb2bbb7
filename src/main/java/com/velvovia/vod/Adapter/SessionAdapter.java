/*
 * A RecyclerView adapter that shows one "Session N" row for each entry in the vods list of the
 * movie at index posMove, and keeps one selected row highlighted. The selection can change in four
 * ways: a row click, nextPos, prevPos or setPos. Each of these writes the new index to
 * MainActivity.curent_Session, passes it to the SereseAdapter held by
 * MainActivity.recycler_view_serese as posSession, resets that adapter's selected_pos to 0, calls
 * its setepsote, and then rebinds every row so only the new selection is highlighted.
 */
package com.velvovia.vod.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovia.vod.Activitys.MainActivity;
import com.velvovia.vod.R;
import com.velvovia.vod.moduls.Movie;

import java.util.ArrayList;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.MyViewHolder> implements View.OnClickListener {


    public interface OnItemClickListner {
        void OnItemClickListner(int position);
    }

    private OnItemClickListner mListner;

    public void setOnItemClickListner(OnItemClickListner listner) {
        mListner = listner;
    }

    Context mContext;
    ArrayList<Movie> movieList;

    ArrayList<String> sessionList;
    ArrayList<String> seriseList;
    /**
     * Starts at 0, so the first session row is highlighted until another is chosen.
     */
    int selected_pos;
    int posMove;
    View viewholder;


    /**
     * posMove must be a valid index into movies, because getItemCount reads movieList.get(posMove)
     * each time the list is measured.
     */
    public SessionAdapter(Context mContext, ArrayList<Movie> movies, ArrayList<String> seriseList, int position) {
        this.mContext = mContext;
        this.movieList = movies;
        this.seriseList = seriseList;
        this.posMove = position;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        viewholder = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_session, viewGroup, false);
        return new MyViewHolder(viewholder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SessionAdapter.MyViewHolder myViewHolder, int i) {

        // The label is one-based, so adapter position 0 shows "Session 1".
        myViewHolder.txt_session.setText("Session " + (i + 1));
        // Every bind sets one background or the other, so a recycled row never keeps the highlight
        // of the row it showed before.
        if (i == selected_pos) {
            myViewHolder.img.setBackgroundResource(R.color.tab_selected);

        } else {
            myViewHolder.img.setBackgroundResource(R.drawable.channel_item_draw);
        }
    }

    @Override
    public int getItemCount() {

        // The row count comes from the vods of the chosen movie, not from movieList itself: a
        // movie with 4 vods gives 4 session rows.
        return movieList.get(posMove).getVods().size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_session;
        public ImageView img;
        public String url;
        public int posSesion = 0;
        int postion = 0;

        public MyViewHolder(@NonNull View viewholder) {
            super(viewholder);
            SessionAdapter.this.viewholder = viewholder;

            txt_session = viewholder.findViewById(R.id.txt_session);
            img = viewholder.findViewById(R.id.img_section);


            viewholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it matches where the row sits now.
                    postion = getAdapterPosition();
                    selected_pos = postion;
                    MainActivity.curent_Session = postion;
                    // This cast requires that the adapter set on recycler_view_serese is a
                    // SereseAdapter.
                    SereseAdapter serAdapter = (SereseAdapter) MainActivity.recycler_view_serese.getAdapter();
                    serAdapter.posSession = postion;
                    // Changing the session always moves the episode selection back to the first
                    // episode.
                    serAdapter.selected_pos = 0;
                    serAdapter.setepsote();
                    // A full rebind is needed because both the old and the new selected rows must
                    // redraw their backgrounds.
                    notifyDataSetChanged();
                    Log.e("getAdapterPosition:", postion + "");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Wraps past the end: with 3 sessions, selected 2 becomes 0.
     */
    public void nextPos() {
        if ((selected_pos + 1) < getItemCount()) {
            selected_pos = selected_pos + 1;

        } else {
            selected_pos = 0;
        }
        MainActivity.curent_Session = selected_pos;
        // Scrolling keeps the new selection on screen when it is reached by key presses rather
        // than a touch.
        MainActivity.recycler_view_session.scrollToPosition(selected_pos);
        SereseAdapter serAdapter = (SereseAdapter) MainActivity.recycler_view_serese.getAdapter();
        serAdapter.posSession = selected_pos;
        serAdapter.selected_pos = 0;
        serAdapter.setepsote();
        notifyDataSetChanged();


    }

    /**
     * Wraps below the start: with 3 sessions, selected 0 becomes 2. With no sessions, the result
     * is -1.
     */
    public void prevPos() {
        if ((selected_pos - 1) >= 0) {
            selected_pos = selected_pos - 1;

        } else {
            selected_pos = getItemCount() - 1;
        }
        MainActivity.curent_Session = selected_pos;
        MainActivity.recycler_view_session.scrollToPosition(selected_pos);
        SereseAdapter serAdapter = (SereseAdapter) MainActivity.recycler_view_serese.getAdapter();
        serAdapter.posSession = selected_pos;
        serAdapter.selected_pos = 0;
        serAdapter.setepsote();
        notifyDataSetChanged();

    }

    /**
     * No range check is done here, so the caller must pass an index below getItemCount().
     */
    public void setPos(int postion) {
        selected_pos = postion;
        MainActivity.curent_Session = selected_pos;
        MainActivity.recycler_view_session.scrollToPosition(selected_pos);
        SereseAdapter serAdapter = (SereseAdapter) MainActivity.recycler_view_serese.getAdapter();
        serAdapter.posSession = selected_pos;
        serAdapter.selected_pos = 0;
        serAdapter.setepsote();
        notifyDataSetChanged();
    }

    public int getSelected_pos() {
        return selected_pos;
    }

    /**
     * Only changes the field, with no redraw and no update of MainActivity or the SereseAdapter.
     */
    public void setSelected_pos(int selected_pos) {
        this.selected_pos = selected_pos;
    }

}
