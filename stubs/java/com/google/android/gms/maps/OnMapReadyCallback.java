// Stand-in for Play services' OnMapReadyCallback (Play services is a host service absent here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
