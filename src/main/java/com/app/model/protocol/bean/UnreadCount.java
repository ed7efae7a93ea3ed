/*
 * A BaseProtocol reply carrying one int, total_num, which is 0 when the key is missing.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UnreadCount extends BaseProtocol {
    private int total_num;

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
