/*
 * View callback that the presenter calls once a family is created or updated.
 */
package com.dordabex.auth.family.createfamily;

import com.app.iview.BaseView;

public interface CreateFamilyView extends BaseView{
    void onFamilyCreated();
}
