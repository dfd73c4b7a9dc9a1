/*
 * Stand-in for Play services' OAuth scope: only a name.
 */
package com.google.android.gms.common.api;

public class Scope {
    private final String name;

    public Scope(String name) {
        this.name = name;
    }
}
