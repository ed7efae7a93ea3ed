/*
 * Reply bean carrying the fence list under the fences key; the list is null when that key is
 * missing.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Fence;

import java.util.List;

public class FenceListP extends BaseProtocol {
    private List<Fence> fences;

    public List<Fence> getFences() {
        return fences;
    }

    public void setFences(List<Fence> fences) {
        this.fences = fences;
    }
}
