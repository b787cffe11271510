/*
 * A channel's id and name; only the id has a getter.
 */
package com.draralio.sdk.entity;

import java.io.Serializable;

public class Channel implements Serializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }
}
