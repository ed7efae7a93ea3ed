/*
 * Builds a fixed in-memory list of three notification menus at construction and exposes it to the
 * adapter, which uses each list position as a storage key for that row's switch.
 */
package com.dordabex.auth.familynotify;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FamilyNotifyPresenter extends BasePresenter {
    private FamilyNotifyView view;
    private List<AppMenu> menus;

    public FamilyNotifyPresenter(FamilyNotifyView view) {
        super();
        this.view = view;
        initMenus();
    }
    /**
     * Order matters: the adapter keys saved switch states by index, so reordering or inserting
     * entries makes a row read another row's saved value. A show_top_gap of 1 shows the divider on
     * the first two rows only.
     */
    private void initMenus() {
        menus = new ArrayList<>();
        AppMenu menu1 = new AppMenu();
        menu1.setTitle("低电量通知");
        menu1.setDescription("家人手机低时通知我");
        menu1.setWarning_status(1);
        menu1.setShow_top_gap(1);
        menus.add(menu1);

        AppMenu menu2 = new AppMenu();
        menu2.setTitle("超速通知");
        menu2.setDescription("发现家人时速超过120km/h适合通知我");
        menu2.setWarning_status(0);
        menu2.setShow_top_gap(1);
        menus.add(menu2);

        AppMenu menu3 = new AppMenu();
        menu3.setTitle("到达地点通知");
        menu3.setDescription("家人到达提醒地点后通知我");
        menu3.setWarning_status(1);
        menu3.setShow_top_gap(0);
        menus.add(menu3);
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
