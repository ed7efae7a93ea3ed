package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Reply of the SOS tab's ability check; only the common fields are read.
 */
public class UserAbility extends BaseProtocol {
}
