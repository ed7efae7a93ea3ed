/*
 * Dialog that lets the user choose between the normal and satellite map styles. The caller marks
 * the current style with setSelectedStyle. Tapping either option marks that option, calls the
 * matching MapStyleListener method if a listener was given, and dismisses the dialog.
 */
package com.dordabex.auth.family.map;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.listener.OnViewClickListener;
import com.module.auth.R;

public class MapStyleDialog extends BaseDialog {
    /**
     * Callback for the option the user taps. The dialog may be created with a null listener, in
     * which case taps only update the marks and dismiss.
     */
    interface MapStyleListener {
        void onNormalSelected();

        void onSatelliteSelected();
    }

    private int selectedStyle;
    private MapStyleListener listener;

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.ll_normal) {
                selectNormal();
                if (listener != null) {
                    listener.onNormalSelected();
                }
                dismiss();
            } else if (view.getId() == R.id.ll_satellite) {
                selectSatellite();
                if (listener != null) {
                    listener.onSatelliteSelected();
                }
                dismiss();
            }

        }
    };

    public MapStyleDialog(Context context, MapStyleListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_select_map_style);

        this.listener = listener;

        // The window is stretched to the full screen width and sized to the height of its content.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Both options share one click listener, which tells them apart by view id.
        findViewById(R.id.ll_normal).setOnClickListener(clickListener);
        findViewById(R.id.ll_satellite).setOnClickListener(clickListener);
    }

    protected void setSelectedStyle(int style) {
        selectedStyle = style;
        // style 1 selects the satellite map
        if (style == 1) {
            selectSatellite();
        } else {
            selectNormal();
        }
    }

    private void selectNormal() {
        // Selecting one option always clears the other, so exactly one label is selected and one
        // check icon is shown.
        findViewById(R.id.tv_normal).setSelected(true);
        findViewById(R.id.tv_satellite).setSelected(false);
        findViewById(R.id.iv_normal).setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden icon's space, so the rows do not shift when
        // the choice changes.
        findViewById(R.id.iv_satellite).setVisibility(View.INVISIBLE);
    }

    private void selectSatellite() {
        findViewById(R.id.tv_normal).setSelected(false);
        findViewById(R.id.tv_satellite).setSelected(true);
        findViewById(R.id.iv_normal).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_satellite).setVisibility(View.VISIBLE);
    }
}
