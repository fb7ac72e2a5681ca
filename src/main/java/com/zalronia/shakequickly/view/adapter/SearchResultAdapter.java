/*
 * Shows search results as cells holding a video cover, each cell sized from the screen width and
 * filled by Glide with the cover image passed through RotateTransformation. Taps are caught on the
 * image rather than the whole cell. They are forwarded with the row position to the caller's
 * listener. A null list gives zero rows.
 */
package com.zalronia.shakequickly.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalronia.shakequickly.GlideApp;
import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.bean.VideoData;
import com.zalronia.shakequickly.view.custom.RotateTransformation;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    private Context mContext;
    private List<VideoData> list;
    private onItemClickListener onItemClickListener;

    public SearchResultAdapter(Context mContext, List<VideoData> list, onItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_search_result_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //设置控件宽高
        ViewGroup.LayoutParams layoutParams = holder.mRootView.getLayoutParams();
        // The width is a third of the screen, and the height is four thirds of the width. On a
        // 1080-pixel-wide screen the cell is 360 by 480, and integer division rounds any remainder
        // down.
        layoutParams.width = ScreenUtils.getScreenWidth() / 3;
        layoutParams.height = layoutParams.width * 4 / 3;
        // Setting the params back makes the view request a new layout with the changed size, which
        // also applies to recycled holders.
        holder.mRootView.setLayoutParams(layoutParams);

        // The cover URL has surrounding whitespace trimmed before loading, so getCover must not
        // return null.
        GlideApp.with(mContext).asBitmap().load(list.get(position).getCover().trim())
                .transform(new RotateTransformation()).into(holder.imageView);
        // Only the image takes clicks, so a tap on the cell's padding outside the image reports
        // nothing.
        holder.imageView.setOnClickListener(new MyClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyClickListener implements View.OnClickListener {
        int position;

        public MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Without a listener, the tap is ignored.
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.activity_search_result_item_rootView);
            imageView = itemView.findViewById(R.id.activity_search_result_item_image);
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
