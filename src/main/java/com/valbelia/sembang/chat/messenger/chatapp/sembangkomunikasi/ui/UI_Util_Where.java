/*
 * Lets the user pick a nearby place. Once the view exists, a GPSTracker supplies the device
 * position, and each position starts a Foursquare venue search within radius 1000. The results
 * fill the list, replacing any earlier ones. A tap either opens a confirmation dialog or takes the
 * venue at once, depending on a static flag shared by every instance. The chosen venue is stored
 * in `venue`, then handed to the callback as the screen closes through cmdTitleBackImage.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.condesales.EasyFoursquareAsync;
import br.com.condesales.criterias.VenuesCriteria;
import br.com.condesales.listeners.FoursquareVenuesRequestListener;
import br.com.condesales.models.Category;
import br.com.condesales.models.Venue;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.adapter.VUS_Adapter_Where;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog.VUS_DialogLocation;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.GPSTracker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.util.ArrayList;

public class UI_Util_Where extends AppCore {
    /**
     * Static, so one setting covers all instances. When true, a tap on a venue must be confirmed
     * in VUS_DialogLocation; when false, the tap selects the venue at once.
     */
    private static boolean isDialogConfirmLocation = false;

    public static boolean isDialogConfirmLocation() {
        return isDialogConfirmLocation;
    }

    public static void setDialogConfirmLocation(boolean isDialogConfirmLocation) {
        UI_Util_Where.isDialogConfirmLocation = isDialogConfirmLocation;
    }

    private ArrayList<Venue> lstVenue;
    private ListView lstPlace;
    private VUS_Adapter_Where adtWhere;
    private View viewRoot;
    /**
     * Runs at construction, when the activity may not be available yet. onCreateView reads it
     * again and falls back to getActivity() if it is still null.
     */
    private Activity activity = getmActivity();
    private EasyFoursquareAsync easyFoursquare;
    private GPSTracker gps;
    /**
     * Holds the selected venue. onViewCreated sets it to a new empty Venue, so the callback gets
     * that placeholder if the user leaves without choosing.
     */
    private Venue venue;

    private Callback callback;

    public UI_Util_Where() {
    }

    public UI_Util_Where(Callback callback) {
        this.callback = callback;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getmActivity();
        if (activity == null) {
            activity = getActivity();
        }
        Utils.setLocale(activity);
        viewRoot = inflater.inflate(R.layout.ui_where, container, false);

        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be created before initLayout, because getVenuesNearby can start a search straight
        // away when a fix is already known. The string passed in is the loading-nearby title.
        easyFoursquare = new EasyFoursquareAsync(activity, activity
                .getResources()
                .getString(R.string.title_loadding_nearby));
        venue = new Venue();
        initLayout();
    }

    private void initLayout() {
        if (activity == null) {
            activity = getmActivity();
        }
        // Title bar updates are posted to the UI thread; the list lookup and search below run in
        // the calling thread without waiting for them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onResetTitle(viewRoot);
                initSetTitleName(viewRoot, activity.getResources().getString(R.string.title_chose_location));
                initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), VISIBLE_TEXT);
                initSetTitleImageEdit(viewRoot, null, INVISIBLE_TEXT);
            }
        });


        // The list must be found before getVenuesNearby, because search results are written into
        // lstPlace.
        lstPlace = (ListView) viewRoot.findViewById(R.id.lstPlace);

        getVenuesNearby();
    }

    private void getVenuesNearby() {
        gps = new GPSTracker(activity);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            // A latitude or longitude of exactly 0 counts as no fix, so no search starts now. In
            // that case the first location delivered through the callback below starts it.
            if (gps.getLatitude() != 0 && gps.getLongitude() != 0) {
                Location loc = new Location("");
                loc.setLatitude(gps.getLatitude());
                loc.setLongitude(gps.getLongitude());
                initGetAddress(loc);
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
        // Registered whether or not a location is available. Every location the tracker reports
        // starts a new search, and that search replaces the adapter and click listener.
        gps.setCallback(new GPSTracker.CallBackLocation() {
            @Override
            public void callback(Location location) {
                initGetAddress(location);
            }
        });
    }

    /**
     * The tracker started in onViewCreated searches again on each fix, so it stops with the view.
     */
    @Override
    public void onDestroyView() {
        if (gps != null) gps.stopUsingGPS();
        super.onDestroyView();
    }

    private void initGetAddress(Location loc) {
        // Criteria are centred on the given location with radius 1000; results arrive
        // asynchronously in the listener below.
        final VenuesCriteria vc = new VenuesCriteria();
        vc.setLocation(loc);
        vc.setRadius(1000);
        easyFoursquare.getVenuesNearby(new FoursquareVenuesRequestListener() {
            @Override
            public void onVenuesFetched(ArrayList<Venue> venues) {
                // Each successful fetch replaces both the stored list and the adapter, so the
                // positions in the click handler refer to the latest results.
                lstVenue = venues;
                adtWhere = new VUS_Adapter_Where(activity, venues);
                lstPlace.setAdapter(adtWhere);
                lstPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (isDialogConfirmLocation()) {
                            String url = "";
                            final Venue ven = venues.get(position);
                            ArrayList<Category> listUrl = new ArrayList<>();
                            ArrayList<Category> categories = ven.getCategories();
                            // The icon URL is the first category's icon prefix, then the size
                            // string from resources, then the suffix. A venue with no categories
                            // keeps an empty URL.
                            if (categories != null && categories.size() > 0) {
                                String prefix = ven.getCategories().get(0).getIcon().getPrefix();
                                String suffix = ven.getCategories().get(0).getIcon().getSuffix();
                                url = prefix + activity.getResources().getString(R.string.size_four_square_64) + suffix;
                            }
                            VUS_DialogLocation dialogLocation = new VUS_DialogLocation(activity);
                            dialogLocation.setData(ven.getName(), ven.getLocation().getAddress(), url);
                            dialogLocation.setActionDialog(new VUS_DialogLocation.onActionDialog() {
                                @Override
                                public void onClickOk() {
                                    // The selection changes only when OK is pressed; dismissing
                                    // the dialog any other way keeps the previous venue and leaves
                                    // the screen open.
                                    venue = ven;
                                    cmdTitleBackImage();
                                }
                            });
                            dialogLocation.show();
                        } else {
                            // No confirmation in this mode: the tapped venue is stored and the
                            // screen closes at once with it.
                            venue = (lstVenue.get(position));
                            cmdTitleBackImage();
                        }

                    }
                });

            }

            @Override
            public void onError(String errorMsg) {
                // Fetch failures show only a toast; the list keeps whatever it showed before.
                AppCoreBase.showLogToast(activity, errorMsg);
            }
        }, vc);
    }

    @Override
    public void cmdTitleBackImage() {
        // The callback runs before the screen closes. It is skipped when the instance was built
        // without a callback.
        if (callback != null) {
            callback.onHandler(venue);
        }
        super.cmdTitleBackImage();
    }
}
