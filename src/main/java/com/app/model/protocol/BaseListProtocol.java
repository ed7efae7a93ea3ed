/*
 * Adds page counters to BaseProtocol for list replies. Subclasses add the list field whose
 * nullness decides whether the next request starts at page 1.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Paging state of a list reply. The same object is sent back as the next request, which asks for
 * current_page + 1 (or page 1 when the list bean's rows are null).
 */
public class BaseListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;
    private int per_page;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    /**
     * True once the last page has been loaded, and also before any page was loaded (0 >= 0).
     */
    @JSONField(serialize = false)
    public boolean isLastPaged() {
        // Example: page 2 of 5 gives false, and page 5 of 5 gives true. The JSONField annotation
        // keeps this value out of serialized JSON.
        return current_page >= total_page;
    }
}
