// Stand-in for Google Maps' Marker: a point on the map that keeps its values until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;
    private boolean flat;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /**
     * Only stored; Google Maps redraws it flat.
     */
    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public void remove() {
        owner.remove(this);
    }
}
