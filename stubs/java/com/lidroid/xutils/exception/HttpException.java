// Small working replacement for xUtils 2's HTTP error (not served from a registry).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
