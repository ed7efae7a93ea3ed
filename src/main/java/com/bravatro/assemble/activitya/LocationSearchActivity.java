/*
 * Lets the user pick a place by keyword. Every change to the search box sends an asynchronous Amap
 * input-tips query, and a reply that still matches the box replaces the tips shown in a ListView.
 * Tips without a point are dropped, and the empty note appears only when a non-blank search left
 * nothing. Tapping a row stores that Tip and finishes with RESULT_OK. The tips list is the shared
 * state: showTips rewrites it in place, while the adapter and the click handler read it by
 * position.
 */
package com.bravatro.assemble.activitya;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地点：输入关键字列出提示，选中的提示放入 DataStore "select_center" 并以 RESULT_OK 返回（请求码 27）
 */

public class LocationSearchActivity extends BaseActivity {

    /** Success code of the map SDK's search. */
    private static final int SEARCH_OK = 1000;

    private EditText keywordEdit;
    private TextView emptyText;
    /**
     * Rebuilt in place by showTips, so the adapter keeps the same list and needs only
     * notifyDataSetChanged after each change.
     */
    private final List<Tip> tips = new ArrayList<>();
    private TipAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "LocationSearchActivity";
        setContentView(R.layout.activity_location_search);
        keywordEdit = findViewById(R.id.et_keyword);
        emptyText = findViewById(R.id.tv_empty);
        ListView listView = findViewById(R.id.lv_tips);
        adapter = new TipAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added, so the clicked position indexes tips directly.
                selectTip(tips.get(position));
            }
        });
        // Views are found before the base class runs addViewAction.
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("搜索地点");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                LocationSearchActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, starts a new search on the trimmed text with no
                // delay. Typing "abc" sends three queries, and only the reply whose keyword still
                // equals the box is shown.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        // Blank or whitespace-only text sends no query and clears the list; showTips then hides
        // the empty note because nothing was searched.
        if (TextUtils.isEmpty(keyword)) {
            showTips(null);
            return;
        }
        Inputtips inputtips = new Inputtips(this, new InputtipsQuery(keyword, ""));
        // keyword is captured per call, so each listener can compare its own keyword with the box
        // when its reply arrives.
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> result, int rCode) {
                // A reply for an older keyword is dropped.
                if (isFinishing() || !keyword.equals(keywordEdit.getText().toString().trim())) {
                    return;
                }
                // Any code other than SEARCH_OK is treated as no result, so a failed search shows
                // the empty note rather than an error.
                showTips(rCode == SEARCH_OK ? result : null);
            }
        });
        inputtips.requestInputtipsAsyn();
    }

    private void showTips(List<Tip> result) {
        // Cleared first, so a null result (a blank box or a failed search) leaves the list empty.
        tips.clear();
        if (result != null) {
            for (Tip tip : result) {
                // Tips without a point (e.g. bus lines) cannot centre the picker.
                if (tip != null && tip.getPoint() != null) {
                    tips.add(tip);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The note shows only for a non-blank box with no surviving tip. A search returning zero
        // usable tips shows it, while a cleared box shows neither rows nor note.
        boolean searched = !TextUtils.isEmpty(keywordEdit.getText().toString().trim());
        emptyText.setVisibility(searched && tips.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void selectTip(Tip tip) {
        // setResult carries no Intent data, so the chosen tip can only be read from the DataStore
        // under "select_center".
        ControllerManager.getDataStore().put("select_center", tip);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Reads straight from tips. Each row uses the platform two-line layout, with the name on top
     * and the district followed by the address below.
     */
    private class TipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public Tip getItem(int position) {
            return tips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row is inflated only when the ListView offers no view to reuse.
            if (view == null) {
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Tip tip = tips.get(position);
            // Null parts become empty so the concatenation never shows "null"; a tip with district
            // D and no address shows just D.
            String district = tip.getDistrict() == null ? "" : tip.getDistrict();
            String address = tip.getAddress() == null ? "" : tip.getAddress();
            ((TextView) view.findViewById(android.R.id.text1)).setText(tip.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(district + address);
            return view;
        }
    }
}
