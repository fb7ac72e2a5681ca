/*
 * First-run guide that asks for phone, storage and network permissions, then shows four inflated
 * pages in a ViewPager with a row of dot indicators. Page changes move the selected dot and show
 * the enter button only on the last page. Pressing that button opens MainActivity, stores that the
 * first start is done, and closes the guide.
 */
package com.zalronia.shakequickly.view.activity;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalronia.shakequickly.R;
import com.zalronia.shakequickly.common.base.BaseActivity;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity  implements View.OnClickListener,ViewPager.OnPageChangeListener{

    private ViewPager mViewPager;
    private Button mEnter;
    private TextView[] dots;
    private GuidePagerAdapter mPagerAdapter;
    private List<View> mViewList;
    /**
     * Index of the selected dot, kept equal to the last page accepted by setCurrentDot.
     */
    private int currentIndex;
    private LinearLayout mPointLayout;

    @Override
    protected void initView() {
        PhoneUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        mEnter = findView(R.id.activity_guide_enter);
        mViewPager = findView(R.id.activity_guide_view_pager);
        mViewList = new ArrayList<>();
        // The page list must be filled before the adapter is built and before initDots, because
        // initDots sizes the dot array from it.
        getViewsList();
        mPagerAdapter = new GuidePagerAdapter(mViewList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        initDots();
        mEnter.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_guide;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_guide_enter:
                MainActivity.enterMainActivity(this);
                // Records that the first start is over.
                spUtils.put(Constant.IS_START_FIRST,false);
                // Finishing removes the guide from the back stack, so pressing back from
                // MainActivity does not return here.
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 初始化小圆点
     */
    private void initDots() {
        mPointLayout = findView(R.id.activity_guide_points_layout);
        dots = new TextView[mViewList.size()];
        for (int i = 0; i < mViewList.size(); i++) {
            // Assumes the points layout has at least as many children as there are pages and that
            // each child is a TextView. A missing child gives null and fails on the next line.
            dots[i] = (TextView) mPointLayout.getChildAt(i);
            dots[i].setSelected(false);
        }
        currentIndex = 0;
        dots[currentIndex].setSelected(true);
    }

    /**
     * 加载引导页View集合
     */
    private void getViewsList() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mViewList.add(inflater.inflate(R.layout.fragment_guide_1, null));
        mViewList.add(inflater.inflate(R.layout.fragment_guide_2, null));
        mViewList.add(inflater.inflate(R.layout.fragment_guide_3, null));
        mViewList.add(inflater.inflate(R.layout.fragment_guide_4, null));
    }

    /**
     * 设置小圆点效果
     *
     * @param position 当前位置
     */
    private void setCurrentDot(int position) {
        // Skips indexes outside the page list and repeats of the current page, so a selected dot
        // is never cleared by reselecting itself.
        if (position < 0 || position > mViewList.size() - 1 || currentIndex == position) {
            return;
        }
        // With four pages, only position 3 shows the enter button, and swiping back from 3 to 2
        // hides it again.
        if (position == dots.length - 1){
            mEnter.setVisibility(View.VISIBLE);
        }else {
            mEnter.setVisibility(View.GONE);
        }
        dots[position].setSelected(true);
        dots[currentIndex].setSelected(false);

        currentIndex = position;
    }

}
