package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * An entry of User.getCoupons(); no field of it is read yet.
 */
public class Coupon implements Serializable {
}
