/*
 * Inflates its own layout and keeps the single-play and continuous-play buttons mutually selected.
 * Taps go to at most one button listener and one channel listener. Channels are copied into
 * mChannels, the same list that the grid adapter is built over and that the item click handler
 * reads, so adapter positions index directly into it. Showing and hiding only toggle visibility. A
 * tap on a channel or on the cover area hides the panel, while the buttons leave it open.
 */
package com.zalronia.shakequickly.view.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.bean.ChannelData;
import com.zalronia.shakequickly.view.adapter.ChannelListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel panel shown over the video feed: three buttons (single play, continuous play, my center)
 * and a grid of channels. Tapping the dimmed area outside the panel closes it.
 */
public class CustomChannelView extends FrameLayout implements View.OnClickListener {

    /** Button ids reported through {@link onButtonClickListener}. */
    public static final int BUTTON_SINGLE_PLAY = 1;
    public static final int BUTTON_CONTINUOUS_PLAY = 2;
    public static final int BUTTON_MY_CENTER = 3;

    /**
     * Column count of the channel grid.
     */
    private static final int SPAN_COUNT = 4;

    private TextView mSinglePlay;
    private TextView mContinuousPlay;
    private TextView mMyCenter;
    private RecyclerView mRecyclerView;
    private ChannelListAdapter mAdapter;
    /**
     * Owned by this view and refilled in place; the adapter receives this same instance.
     */
    private final List<ChannelData> mChannels = new ArrayList<>();

    private onButtonClickListener mButtonListener;
    private onChannelClickListener mChannelListener;

    public CustomChannelView(Context context) {
        super(context);
        init(context);
    }

    public CustomChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this FrameLayout makes the inflated layout its child, so the findViewById
        // calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.view_channel, this, true);
        mSinglePlay = findViewById(R.id.view_channel_single);
        mContinuousPlay = findViewById(R.id.view_channel_continuous);
        mMyCenter = findViewById(R.id.view_channel_my_center);
        mRecyclerView = findViewById(R.id.view_channel_recyclerView);

        mSinglePlay.setOnClickListener(this);
        mContinuousPlay.setOnClickListener(this);
        mMyCenter.setOnClickListener(this);
        findViewById(R.id.view_channel_cover).setOnClickListener(this);

        // Continuous play is the feed's starting mode.
        mContinuousPlay.setSelected(true);

        mRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // The grid takes no part in nested scrolling with its parents.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Shows the given channels. The adapter decides "查看更多" from the list size when it is built,
     * so a new one is made over the filled list each time.
     */
    public void setChannelData(List<ChannelData> channels) {
        // A null argument just empties the panel. The caller's list is copied, so later changes to
        // it are not shown.
        mChannels.clear();
        if (channels != null) {
            mChannels.addAll(channels);
        }
        mAdapter = new ChannelListAdapter(getContext(), mChannels, itemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void addOnButtonClickListener(onButtonClickListener listener) {
        // Replaces any earlier listener; passing null turns off button reports.
        this.mButtonListener = listener;
    }

    public void addOnChannelClickListener(onChannelClickListener listener) {
        this.mChannelListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cover only closes the panel and reports nothing. The my-center button reports
        // without changing which play mode is selected.
        if (id == R.id.view_channel_cover) {
            dismiss();
        } else if (id == R.id.view_channel_single) {
            mSinglePlay.setSelected(true);
            mContinuousPlay.setSelected(false);
            reportButton(v, BUTTON_SINGLE_PLAY);
        } else if (id == R.id.view_channel_continuous) {
            mSinglePlay.setSelected(false);
            mContinuousPlay.setSelected(true);
            reportButton(v, BUTTON_CONTINUOUS_PLAY);
        } else if (id == R.id.view_channel_my_center) {
            reportButton(v, BUTTON_MY_CENTER);
        }
    }

    private void reportButton(View v, int buttonId) {
        if (mButtonListener != null) {
            // Button taps still update the selection when no listener is set; only the report is
            // skipped.
            mButtonListener.onButtonClick(v, buttonId);
        }
    }

    private final ChannelListAdapter.onItemClickListener itemClickListener = new ChannelListAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Out-of-range positions are ignored instead of throwing from get.
            if (position < 0 || position >= mChannels.size()) {
                return;
            }
            ChannelData channel = mChannels.get(position);
            // The panel is hidden before the listener runs, so the listener sees it dismissed and
            // may show it again.
            dismiss();
            if (mChannelListener != null) {
                mChannelListener.onChannelClick(view, channel, position);
            }
        }
    };

    public interface onButtonClickListener {
        void onButtonClick(View view, int id);
    }

    public interface onChannelClickListener {
        void onChannelClick(View view, ChannelData channel, int position);
    }
}
