package com.galbelix.commonbase.network;

/**
 * The request config of the log uploads: the app's server, with the common parameters, as
 * {@link DefaultRequestConfig}; a class of its own gives the uploads their own client.
 */
public class LogRequestConfig extends DefaultRequestConfig {
}
