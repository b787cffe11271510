/*
 * A server answer carrying the SDK user in its data field.
 */
package com.draralio.sdk.entity.user;

import com.draralio.sdk.entity.BaseEntity;

public class UserWrapper extends BaseEntity {

    public UserEntity data;

    public UserEntity getData() {
        return data;
    }
}
