/*
 * Stand-in for xUtils 2's HttpRequest (not served by any registry): the one method the SDK sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * xUtils also lists GET, PUT, DELETE and others.
         */
        POST
    }
}
