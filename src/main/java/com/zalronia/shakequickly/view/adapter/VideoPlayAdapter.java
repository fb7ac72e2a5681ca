/*
 * Turns each video entry into a row holding a CustomVideoPlayer and wires that player back to the
 * host. Binding sets up the player with the video URL and title, loads the cover into its
 * thumbnail, reports the player instance through onPlayerInstanceListener, and attaches a
 * play-state listener. That listener forwards each state change, together with the player and the
 * row position, to onButtonClickListener. The host therefore learns both which player holds a
 * position and what state it reports.
 */
package com.zalronia.shakequickly.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;

import com.zalronia.shakequickly.GlideApp;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.view.custom.RotateTransformation;
import com.zalronia.shakequickly.view.player.CustomVideoPlayer;

import java.util.List;

public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.ViewHolder> {
    private Context mContext;
    private List<VideoData> list;

    private onButtonClickListener mListener;

    private onPlayerInstanceListener mPlayerListener;

    public VideoPlayAdapter(Context mContext, List<VideoData> list, onButtonClickListener mListener,
                            onPlayerInstanceListener playerListener) {
        this.mContext = mContext;
        this.list = list;
        this.mListener = mListener;
        this.mPlayerListener = playerListener;
    }

    @NonNull
    @Override
    public VideoPlayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_video_play_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoPlayAdapter.ViewHolder holder, int position) {
        VideoData data = list.get(position);
        holder.player.setUp(data.getVideoUrl(), JZVideoPlayer.SCREEN_WINDOW_LIST, data.getTitle());
        // This is a static call on JZVideoPlayer, so the display type it sets is not tied to this
        // holder alone. It is repeated on every bind.
        JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
        GlideApp.with(holder.player.getContext()).asBitmap().load(data.getCover()).transform(new RotateTransformation()).into(holder.player.thumbImageView);
        // This runs on every bind, including rebinds of recycled holders, so over time the host
        // may receive the same player object for different positions.
        if (mPlayerListener != null) {//获取当前播放器的实例
            mPlayerListener.onPlayer(holder.player, position);
        }

        // A new listener is built on each bind, so it carries this bind's player and position.
        MyPlayStateListener listener = new MyPlayStateListener(holder.player, position);
        holder.player.addOnVideoPlayStateListener(listener);

    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        CustomVideoPlayer player;

        public ViewHolder(View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.activity_video_play_item_player);
        }
    }


    class MyPlayStateListener implements CustomVideoPlayer.onVideoPlayStateListener {
        CustomVideoPlayer player;
        int position;

        public MyPlayStateListener(CustomVideoPlayer player, int position) {
            this.player = player;
            this.position = position;
        }

        @Override
        public void onPlayState(int state) {
            // State changes are dropped when no button listener was supplied.
            if (mListener != null) {
                mListener.onButtonClick(player, position, state);
            }
        }

    }


    public interface onButtonClickListener {
        void onButtonClick(CustomVideoPlayer player, int position, int state);
    }

    public interface onPlayerInstanceListener {
        void onPlayer(CustomVideoPlayer player, int position);
    }
}
