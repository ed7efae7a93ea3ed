/*
 * Builds a bottom sheet at run time by adding one TextView row per MenuOption to the
 * base_menu_list container. A click on a row dismisses the dialog and reports that row's index and
 * option. The listener field is read at click time, so it can be set after construction. The
 * cancel row only dismisses.
 */
package com.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.menu.MenuOption;
import com.app.util.DisplayHelper;
import com.bravatro.assemble.R;

import java.util.List;

/**
 * A list of options at the bottom of the screen, with a cancel row. Choosing an option closes the
 * dialog and reports it to the listener.
 */
public class MenuDialog extends BaseDialog {

    public interface OnItemClickListener {
        void onItemClick(int position, MenuOption option);
    }

    private OnItemClickListener onItemClickListener;

    public MenuDialog(Activity activity, final List<MenuOption> options) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.base_dialog_menu);
        Window window = getWindow();
        // When getWindow returns null, the dialog keeps its theme's placement instead of being
        // pinned full-width to the bottom.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        LinearLayout list = findViewById(R.id.base_menu_list);
        for (int i = 0; i < options.size(); i++) {
            // Copied into final locals because the click listener outlives the loop. position is
            // the index in options, so the third row reports 2.
            final int position = i;
            final MenuOption option = options.get(i);
            TextView row = new TextView(activity);
            row.setText(option.getName());
            row.setTextSize(16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // With no listener set, a click only closes the dialog.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, option);
                    }
                }
            });
            // Each row is full width and 50dp tall, converted to pixels by DisplayHelper.
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.dp2px(50)));
        }
        findViewById(R.id.base_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
