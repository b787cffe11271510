/*
 * Response entity that carries a single Provider in its data field, alongside the fields inherited
 * from BaseEntity.
 */
package com.draralio.sdk.entity;

public class CpInfo extends BaseEntity {

    public Provider data;

    public Provider getData() {
        return data;
    }

    public void setData(Provider data) {
        this.data = data;
    }
}
