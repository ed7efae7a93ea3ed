package com.dordabex.auth.emgency;

import com.app.iview.BaseView;

/**
 * Callbacks from EmergencyCallPresenter to the SOS calling widget.
 */
public interface EmergencyView extends BaseView {
    /**
     * 请求紧急呼叫.
     *
     * @param hasContact 是否存在已选中的紧急联系人.
     */
    void onCallRequested(boolean hasContact);

    /**
     * 紧急呼叫即将开始.
     *
     * @param countDownSeconds 倒计时秒数.
     */
    void onCallStarted(int countDownSeconds);

    /**
     * 停止紧急呼叫.
     */
    void onCallStopped();
}
