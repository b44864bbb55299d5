/*
 * Adds language to the inherited fields; an unset language stays null.
 */
package com.weldevo.demo.bean;

/** A RegisterRequest with the language. */
public class LoginRequest extends RegisterRequest {
    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
