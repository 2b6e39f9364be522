// Stand-in for Play services' LocationServices (Play services is a host service absent here): the
// API token to build a GoogleApiClient with, and the fused location API, which hands on to the
// framework LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
