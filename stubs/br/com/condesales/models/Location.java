// Stand-in for the venue search library's venue location: address and coordinates.
package br.com.condesales.models;

public class Location {

    private final String address;
    private final double lat;
    private final double lng;

    Location(String address, double lat, double lng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
