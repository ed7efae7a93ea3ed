package com.dordabex.auth.family.manager;

import com.app.view.BaseView;

/**
 * Implemented by the member screen; the presenter calls it after each reply.
 */
public interface FamilyMemberView extends BaseView {

    /**
     * 列表数据加载成功
     *
     * @param isEmpty 数据是否为空
     * @param position 刷新指定项，-1 刷新全部
     */
    void onDataLoaded(boolean isEmpty, int position);

    /**
     * 删除家庭成员，二次提示
     */
    void showDeleteConfirm(String msg, int position);
}
