/*
 * Stand-in for Play services' API failure, as the sign-in stand-in gives it.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
