package com.galbelix.commonbase.model;

/**
 * The kinds of app activity reported to the server.
 */
public enum TrackingType {
    FIRST_START,
    USER_ACTIVE,
    APP_LOGOUT
}
