// Stand-in for the venue search library's venue. A new Venue() is empty (null id); a found one
// is read from a record of venues.json.
package br.com.condesales.models;

import org.json.JSONObject;

import java.util.ArrayList;

public class Venue {

    private String id;
    private String name;
    private Location location;
    private ArrayList<Category> categories;

    public Venue() {
    }

    public Venue(JSONObject o) {
        id = o.optString("id");
        name = o.optString("name");
        location = new Location(o.optString("address"), o.optDouble("lat"), o.optDouble("lng"));
        categories = new ArrayList<>();
        categories.add(new Category(o.optString("category"),
                new Category.Icon(o.optString("iconPrefix"), o.optString("iconSuffix"))));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
