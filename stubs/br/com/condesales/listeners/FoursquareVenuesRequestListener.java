// Stand-in for the venue search library's listener: the answer of a venue search.
package br.com.condesales.listeners;

import java.util.ArrayList;

import br.com.condesales.models.Venue;

public interface FoursquareVenuesRequestListener {

    void onVenuesFetched(ArrayList<Venue> venues);

    void onError(String errorMsg);
}
