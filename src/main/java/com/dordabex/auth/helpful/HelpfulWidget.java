/*
 * Shows the help screen: it inflates a layout with two rows, one opening the usage help dialog and
 * the other handing off to the app controller's logoff page. Both rows share one click listener
 * that branches on view id. getPresenter creates the presenter lazily with this widget as its
 * view.
 */
package com.dordabex.auth.helpful;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;

public class HelpfulWidget extends BaseWidget implements HelpfulView {

    private HelpfulPresenter presenter;
    private HelpfulDialog dialog;

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if(view.getId() == R.id.acl_root_use_help){
                // The dialog is built on the first tap, with the activity as its context, and
                // reused on later taps.
                if (dialog == null) {
                    dialog = new HelpfulDialog(getActivity());
                }
                dialog.show();
            } else if(view.getId() == R.id.acl_root_logoff){
                // This call uses the presenter, so getPresenter must have created it before this
                // row is tapped.
                presenter.getAppController().openLogoff();
            }
        }
    };


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_helpful);
    }

    @Override
    protected void addViewAction() {

        setViewClickListener(R.id.acl_root_use_help,clickListener);
        setViewClickListener(R.id.acl_root_logoff, clickListener);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    public HelpfulWidget(Context context) {
        super(context);
    }

    public HelpfulWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpfulWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if(presenter == null){
            presenter = new HelpfulPresenter(this);
        }
        return presenter;
    }


}
