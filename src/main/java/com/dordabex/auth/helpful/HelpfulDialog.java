/*
 * Shows a usage help dialog: a centered, full-width pager of four illustrated pages with a dot
 * indicator, a title, a description and a next button. The constructor builds one image view and
 * one indicator dot for each entry of imageIds. The parallel arrays from initData supply each
 * page's title, description and button text by index. Selecting a page updates the dots and swaps
 * the texts; the next button moves forward and closes the dialog from the last page, and the
 * cancel icon closes it at any time.
 */
package com.dordabex.auth.helpful;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.dialog.BaseDialog;
import com.app.util.DisplayHelper;
import com.module.auth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 使用帮助提示弹窗
 */

public class HelpfulDialog extends BaseDialog {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView titleView;
    private TextView nextView;
    private TextView descriptionView;
    private ImageView cancelView;
    private HelpfulPagerAdapter pageAdapter;

    private int[] imageIds;
    private String[] titles;
    private String[] buttonTexts;
    private String[] descriptions;

    public HelpfulDialog(Context context) {
        super(context, com.bravatro.kiwi.R.style.base_dialog);
        setContentView(R.layout.dialog_helpful);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Taps outside the dialog don't dismiss it, which leaves closing to the next and cancel
        // controls.
        setCanceledOnTouchOutside(false);

        viewPager = findViewById(R.id.viewpager);
        indicatorLayout = findViewById(R.id.ll_indicator);
        titleView = findViewById(R.id.tv_title);
        nextView = findViewById(R.id.tv_next);
        cancelView = findViewById(R.id.iv_cancel);
        descriptionView = findViewById(R.id.tv_description);
        viewPager.setNestedScrollingEnabled(false);

        List<View> viewList = new ArrayList<>();

        // This must run before the loop, which takes its length from imageIds.
        initData();
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageView = new ImageView(context, null);
            imageView.setImageResource(imageIds[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.helpful_view_page_bg);
            viewList.add(imageView);

            ImageView indicatorImage = new ImageView(context);
            indicatorImage.setBackgroundResource(R.drawable.selector_dot_helpful);//设置背景为selector
            // Only the first dot starts selected, matching the pager's first page.
            if (i == 0) {//第一个page，默认选中
                indicatorImage.setSelected(true);
            }

            // Each dot is a 5dp square with a 5dp right margin on all but the last, so four dots
            // span 35dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayHelper.dp2px(5), DisplayHelper.dp2px(5));
            if (i != imageIds.length - 1) {//最后一个不需要右边距
                params.rightMargin = DisplayHelper.dp2px(5);
            }
            indicatorLayout.addView(indicatorImage, params);
        }

        pageAdapter = new HelpfulPagerAdapter(viewList);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        nextView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    private void initData() {
        imageIds = new int[]{R.mipmap.bg_helpful_01, R.mipmap.bg_helpful_02, R.mipmap.bg_helpful_03, R.mipmap.bg_helpful_04};
        titles = new String[]{"创建家庭", "邀请家人", "加入家庭", "提醒地点"};
        buttonTexts = new String[]{"下一步", "下一步", "下一步", "完成，立即使用"};
        descriptions = new String[]{"创建属于你的家庭圈子，关心你的家人", "邀请家人加入你创建的家庭，家人互相关心更容易",
                "输入家庭邀请码，加入关心你的家庭", "家人进入提醒地点后将给您发送通知"};
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_next) {
                // This is the index of the page after the current one. On the last page, index 3,
                // it gives 4, which equals the page count, so the dialog closes instead of moving
                // on.
                int currentPage = viewPager.getCurrentItem() + 1;
                if (currentPage == imageIds.length) {
                    dismiss();
                } else {
                    viewPager.setCurrentItem(currentPage);
                }
            } else if(view.getId() == R.id.iv_cancel){
                dismiss();
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //修改小圆点为选中
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                // Only the dot at the selected position is marked selected, which clears the
                // previous one.
                indicatorLayout.getChildAt(i).setSelected(i == position);
            }
            // The three text arrays are indexed by page, so each needs at least as many entries as
            // imageIds.
            nextView.setText(buttonTexts[position]);
            titleView.setText(titles[position]);
            descriptionView.setText(descriptions[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    /**
     * Serves prebuilt page views to the pager: each page is added to the container when
     * instantiated and removed when destroyed, and the view itself is the page key, matched by
     * identity in isViewFromObject.
     */
    private class HelpfulPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private List<View> pages;

        public HelpfulPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            // The count comes from imageIds rather than from the page list; the two have the same
            // length because the constructor adds one view per image.
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }
    }
}
