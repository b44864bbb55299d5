/*
 * Immutable error text; HttpClient fills it from a non-2xx body or an exception message.
 */
package com.weldevo.demo.bean;

public class ApiError {
    private final String message;

    public ApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
