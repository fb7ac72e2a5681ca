/*
 * Binds video entries into rows that show a cover image sized from the screen width plus the video
 * title, and reports taps on the whole row to the caller. Glide loads the cover as a bitmap
 * through RotateTransformation. Each bind installs a listener that captures the row position. That
 * listener passes the position and the tapped view to the onItemInnerClickListener given in the
 * constructor. A null list yields no rows.
 */
package com.zalronia.shakequickly.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalronia.shakequickly.GlideApp;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.view.custom.RotateTransformation;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private Context mContext;
    private List<VideoData> list;
    private onItemInnerClickListener mListener;

    public VideoListAdapter(Context mContext, List<VideoData> list, onItemInnerClickListener mListener) {
        this.mContext = mContext;
        this.list = list;
        this.mListener = mListener;
    }

    @NonNull
    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_video_list_item, parent, false);
        VideoListAdapter.ViewHolder holder = new VideoListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListAdapter.ViewHolder holder, int position) {
        VideoData data = list.get(position);
        //设置控件宽高
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        // Only the image is resized, not the row. The width is half the screen and the height is
        // four thirds of that, so a 1080-pixel screen gives a 540 by 720 image, with integer
        // division truncating any remainder.
        layoutParams.width = ScreenUtils.getScreenWidth() / 2;
        layoutParams.height = layoutParams.width * 4 / 3;
        holder.imageView.setLayoutParams(layoutParams);


        // Unlike in the search result adapter, the cover string is loaded as returned, without
        // trimming.
        GlideApp.with(mContext).asBitmap().load(data.getCover())
                .transform(new RotateTransformation())
                .into(holder.imageView);
        holder.title.setText(data.getTitle());

        // Clicks are taken on the root frame, so tapping either the title or the image reaches the
        // listener.
        holder.mRootView.setOnClickListener(new MyInnerClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    class MyInnerClickListener implements View.OnClickListener {
        private int position;

        public MyInnerClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With a null listener, the row does nothing when tapped.
            if (mListener != null) {
                mListener.onItemClick(view, position);
            }
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mRootView;
        ImageView imageView;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.activity_video_list_item_rootView);
            imageView = itemView.findViewById(R.id.activity_video_list_item_image);
            title = itemView.findViewById(R.id.activity_video_list_item_title);
        }
    }

    public interface onItemInnerClickListener {
        void onItemClick(View view, int position);
    }
}
