// Stand-in for the venue search library's client: no venue service is reachable here, so it
// answers from the small data file venues.json next to this class on the class path. The
// venues within the criteria's radius of its location are returned nearest first, while a
// progress dialog with the given text is shown.
package br.com.condesales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import br.com.condesales.criterias.VenuesCriteria;
import br.com.condesales.listeners.FoursquareVenuesRequestListener;
import br.com.condesales.models.Venue;

public class EasyFoursquareAsync {

    private final Activity activity;
    private final String loadingText;

    public EasyFoursquareAsync(Activity activity, String loadingText) {
        this.activity = activity;
        this.loadingText = loadingText;
    }

    public void getVenuesNearby(final FoursquareVenuesRequestListener listener, final VenuesCriteria criteria) {
        final ProgressDialog progress = ProgressDialog.show(activity, null, loadingText);
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<Venue> venues = null;
            String error = null;
            try {
                venues = find(criteria);
            } catch (Exception e) {
                error = "Venues not available: " + e.getMessage();
            }
            progress.dismiss();
            if (venues != null) listener.onVenuesFetched(venues);
            else listener.onError(error);
        });
    }

    private static ArrayList<Venue> find(VenuesCriteria criteria) throws Exception {
        final Location here = criteria.getLocation();
        if (here == null) throw new IllegalArgumentException("no location");
        JSONArray all;
        try (InputStream in = EasyFoursquareAsync.class.getResourceAsStream("venues.json");
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            all = new JSONArray(s.next());
        }
        ArrayList<Venue> venues = new ArrayList<>();
        final ArrayList<Float> distances = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            Venue v = new Venue(all.getJSONObject(i));
            float d = distance(here, v);
            if (criteria.getRadius() <= 0 || d <= criteria.getRadius()) {
                int at = 0;
                while (at < distances.size() && distances.get(at) <= d) at++;
                venues.add(at, v);
                distances.add(at, d);
            }
        }
        return venues;
    }

    private static float distance(Location here, Venue v) {
        float[] result = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                v.getLocation().getLat(), v.getLocation().getLng(), result);
        return result[0];
    }
}
