// Stand-in for Play services' ConnectionResult (Play services is a host service absent here). The
// stand-in GoogleApiClient always connects, so no result is ever made; the app only names the type
// in its OnConnectionFailedListener.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
