/*
 * A server answer saying whether a user token is still valid.
 */
package com.draralio.sdk.entity.user;

import com.draralio.sdk.entity.BaseEntity;

public class TokenValidWrapper extends BaseEntity {

    public boolean valid;

    public boolean isValid() {
        return valid;
    }
}
