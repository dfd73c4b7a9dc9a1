/*
 * Stand-in for AdMob's status of one mediation adapter (the placeholder network has none).
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    enum State { NOT_READY, READY }

    State getInitializationState();

    String getDescription();
}
