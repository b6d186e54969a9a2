/*
 * Stand-in for the push service SDK's constants (com.my.sdk, served by no registry): the url
 * schemes, and the extras with which the SDK hands its events to the app's push service.
 */
package com.my.sdk.stpush.common.inner;

public class Constants {
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    public static final String EXTRA_EVENT = "st_push_event";
    public static final String EXTRA_CLIENT_ID = "st_push_client_id";
    public static final String EXTRA_ERROR = "st_push_error";
    public static final String EXTRA_MESSAGE = "st_push_message";

    public static final int EVENT_CLIENT_ID = 1;
    public static final int EVENT_REGISTER_FAILED = 2;
    public static final int EVENT_PENETRATE_MESSAGE = 3;
}
