// Stand-in for the venue search library's criteria: where to search and how far around it.
package br.com.condesales.criterias;

import android.location.Location;

public class VenuesCriteria {

    private Location location;
    private int radius;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /** In metres; 0 or less means no limit. */
    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
