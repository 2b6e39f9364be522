// Stand-in for Play services' maps MarkerOptions (Play services is a host service absent here):
// where a marker stands, its title and its image.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Null when none was set: the map then draws a plain pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
