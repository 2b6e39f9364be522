// Stand-in for Play services' maps BitmapDescriptor (Play services is a host service absent here):
// the image of a marker, here a drawable resource.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable to draw the marker with (used by the map stand-in). */
    public Drawable loadDrawable(Context context) {
        return ContextCompat.getDrawable(context, resourceId);
    }
}
