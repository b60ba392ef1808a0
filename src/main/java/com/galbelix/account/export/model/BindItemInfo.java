/*
 * Holds one bound-account entry whose key indexes it in the user's bind map.
 */
package com.galbelix.account.export.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BindItemInfo {

    private String key;

    public String getKey() {
        return key;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
