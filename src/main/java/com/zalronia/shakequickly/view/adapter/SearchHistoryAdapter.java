/*
 * Shows a list of plain strings, one per row, using the same item layout as the other search
 * adapters, and reports row taps to the caller. Each bind attaches a new click listener that
 * carries the bound position. That listener passes the tapped view and the position to the
 * callback given in the constructor.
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

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {
    private Context mContext;
    private List<String> list;
    private onItemClickListener mListener;

    public SearchHistoryAdapter(Context mContext, List<String> list, onItemClickListener mListener) {
        this.mContext = mContext;
        this.list = list;
        this.mListener = mListener;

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
        // The row text is the string itself. The list must be non-null, because getItemCount reads
        // its size without a check.
        holder.textView.setText(list.get(position));
        // The position is fixed when the row is bound, so it indexes the list as it was at that
        // bind.
        holder.mRootView.setOnClickListener(new MyItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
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
            // With a null callback, taps do nothing.
            if (null != mListener) {
                mListener.onItemClick(view, position);
            }
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
