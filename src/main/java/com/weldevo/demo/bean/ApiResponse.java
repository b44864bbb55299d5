/*
 * Immutable holder for a 2xx answer's body text, built by HttpClient.
 */
package com.weldevo.demo.bean;

public class ApiResponse {
    private final String body;

    public ApiResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
