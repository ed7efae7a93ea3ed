/*
 * A reply type with no fields beyond those BaseProtocol declares.
 */
package com.app.model.protocol;

public class UserListP extends BaseProtocol {
}
