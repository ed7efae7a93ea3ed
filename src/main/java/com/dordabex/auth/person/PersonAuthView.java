/*
 * Callbacks that PersonAuthPresenter uses to show the loaded user, redraw the menu rows and revert
 * a failed location-sharing switch.
 */
package com.dordabex.auth.person;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

public interface PersonAuthView extends BaseView {
    /**
     * 显示用户信息
     */
    void showUser(User user);


    /**
     * 更新位置共享失败后，还原开关状态
     */
    void updateShareLocation(SwitchButton switchButton, boolean isChecked);

    /**
     * 刷新菜单
     */
    void refreshMenus();
}
