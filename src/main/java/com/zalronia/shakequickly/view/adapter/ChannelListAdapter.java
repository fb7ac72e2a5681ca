/*
 * Feeds a RecyclerView with channel names, one row per channel, and collapses long lists behind a
 * "view more" row. The constructor decides once whether to collapse. getItemCount and
 * onBindViewHolder both use defaultCount, so the row count and the label row agree. A click on
 * that row clears the flag and refreshes the list, after which every row binds normally and clicks
 * reach the caller's listener.
 */
package com.zalronia.shakequickly.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.bean.ChannelData;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.MyViewHolder> {
    private Context mContext;
    private List<ChannelData> list;
    /**
     * Collapse threshold: a longer list shows only this many rows, and the last of them is the
     * "view more" row.
     */
    private int defaultCount = 15;//默认只显示15个
    private boolean isShowMore;
    private onItemClickListener mListener;

    public ChannelListAdapter(Context mContext, List<ChannelData> list, onItemClickListener mListener) {
        this.mContext = mContext;
        this.list = list;
        this.mListener = mListener;

        // Evaluated only here, from the list size at construction, so a list of exactly 15 is
        // never collapsed. For example, 20 channels give isShowMore true and 15 visible rows.
        if (list != null && list.size() > defaultCount) {
            isShowMore = true;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_search_hot_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ChannelData data = list.get(position);
        // While collapsed, index 14 is the last visible row, so it shows the label instead of its
        // own channel name.
        if (isShowMore && position == defaultCount - 1) {
            holder.textView.setText("查看更多");
        } else {
            holder.textView.setText(data.getName());
        }

        holder.mRootView.setOnClickListener(new MyItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return isShowMore ? defaultCount : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootView;
        TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.activity_search_hot_item_rootView);
            textView = itemView.findViewById(R.id.activity_search_hot_item_text);
        }
    }

    class MyItemClickListener implements View.OnClickListener {
        int position;

        public MyItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Expanding uses up the click, so the caller is not notified. After the refresh,
            // getItemCount returns the full list size.
            if (isShowMore && position == defaultCount - 1) {
                isShowMore = false;
                ChannelListAdapter.this.notifyDataSetChanged();
                return;
            }
            if (null != mListener) {
                mListener.onItemClick(view, position);
            }
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
