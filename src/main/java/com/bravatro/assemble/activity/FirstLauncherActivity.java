/*
 * Runs a three-page swipeable guide. onCreateContent clears the "is_first_launcher" preference,
 * builds one full-size cropped image page and one indicator dot for each entry of imageResIds, and
 * hands the pages to GuidePagerAdapter. addViewAction then wires up two listeners.
 * pageChangeListener marks the matching dot and swaps the title, body and button text.
 * nextClickListener advances one page, or from the last page opens MainActivity and closes this
 * screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导
 */
public class FirstLauncherActivity extends BaseActivity  {


    private ViewPager viewPager;
    private GuidePagerAdapter adapter;
    /**
     * Its length fixes the page count, because the adapter's getCount and the last-page test in
     * nextClickListener both read it; a new image also needs its own text branch in
     * onPageSelected.
     */
    private int[] imageResIds;
    private LinearLayout indicatorContainer;
    private TextView titleView,contentView,nextView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_first_launcher);
        super.onCreateContent(savedInstanceState);

        // The flag is written as soon as the screen is created, before any page is viewed, so
        // leaving the guide partway still leaves it false.
        SPManager.getInstance().putBoolean("is_first_launcher",false);

        imageResIds = new int[]{R.mipmap.bg_first_launcher_one,R.mipmap.bg_first_launcher_two,R.mipmap.bg_first_launcher_three};
        indicatorContainer = findViewById(R.id.ll_indicator);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setNestedScrollingEnabled(false);
        List<View> pageViews = new ArrayList<View>(); //图片集合
        // Each pass creates a page and its dot together, so the dot at child index i always
        // belongs to page i, which onPageSelected relies on.
        for (int i = 0;i<imageResIds.length;i++){
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageResIds[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(imageView);

            ImageView indicator = new ImageView(this);
            indicator.setBackgroundResource(R.drawable.selector_dot);
            // Only the first dot starts selected, matching the pager's initial page 0; later
            // changes come from onPageSelected.
            if (i==0){
                indicator.setSelected(true);
            }
            // Dots are 5dp squares with a 5dp gap after every dot except the last, so three dots
            // span 3 × 5 + 2 × 5 = 25dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayHelper.dp2px(5),DisplayHelper.dp2px(5));
            if (i!=imageResIds.length -1){
                layoutParams.rightMargin = DisplayHelper.dp2px(5);
            }
            indicatorContainer.addView(indicator,layoutParams);
        }
        adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        nextView = findViewById(R.id.tv_next);
    }

    @Override
    protected void addViewAction() {
        // Both listeners are instance-field initialisers declared further down; they are built
        // when the activity object is constructed, so they are non-null here.
        viewPager.addOnPageChangeListener(pageChangeListener);
        nextView.setOnClickListener(nextClickListener);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_next){
                // When the next index equals the page count, the user is on the last page. For
                // example, on page 2 of 3 the index becomes 3 and the guide ends. On page 1 it
                // becomes 2 and the pager moves there, which fires onPageSelected.
                int    index = viewPager.getCurrentItem() +1;
                if (index == imageResIds.length){
                    // 最后一张了
                    goTo(MainActivity.class);
                    // Finishing after goTo takes the guide off the back stack, so pressing back
                    // from MainActivity does not return here.
                    FirstLauncherActivity.this.finish();
                }else {
                    viewPager.setCurrentItem(index);
                }
            }
        }
    };


    /**
     * Serves the prebuilt views from onCreateContent rather than inflating pages, so each position
     * always maps to the same View instance.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public GuidePagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            // Reads imageResIds instead of pageViews.size(); the two are equal because
            // onCreateContent adds exactly one view per resource.
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page View itself as
            // the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // The same View is reused whenever a page is instantiated, so destroyItem must have
            // detached it first; Android refuses to add a view that still has a parent.
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        // 移除页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // 切换到新页面时更新指示点和文字
        @Override
        public void onPageSelected(int position) {
            // Selects only the dot whose index equals position, so exactly one dot is lit; a
            // position past the last dot would deselect them all.
            for (int i=0;i<indicatorContainer.getChildCount();i++){
                ImageView indicator = (ImageView) indicatorContainer.getChildAt(i);
                indicator.setSelected(i==position);
            }
            // Only positions 0 to 2 have text, and any other position keeps the previous title,
            // body and button label; the last page's button label differs from the first two.
            if (position == 0){
                nextView.setText("下一步");
                titleView.setText("安全感");
                contentView.setText("不再需要担心您家人的安全" +"\n" +"并且随时可检查他们的状态");
            }else if (position == 1){
                nextView.setText("下一步");
                titleView.setText("家庭私密圈");
                contentView.setText("将您的家庭成员设置到一个圈子里"+"\n"+"成员彼此可看到对方位置");
            }else if (position == 2){
                nextView.setText("点击进入");
                titleView.setText("追踪足迹");
                contentView.setText("查看您和家庭成员的位置足迹"+"\n"+"确保家庭成员安全");
            }
        }

        // This and onPageScrollStateChanged are required by the interface; scroll progress is not
        // used.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



}
