/*
 * Reports the device's last known location to a bridge callback as soon as the object is
 * constructed, and keeps nothing afterwards. It checks GPS before the network provider and answers
 * through callback.context with success or error, exactly once per construction.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.bridge.callback.ContextCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the device's current location to the page as latitude and longitude, or an error when the
 * device knows none.
 */
public class LocationFetcher {

    @SuppressLint("MissingPermission")
    public LocationFetcher(Activity activity, ContextCallback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // GPS wins when it has a fix. The network provider is asked only when the device has no
        // GPS provider or GPS knows no location. No new fix is requested, so the cached location,
        // however old, is what gets reported.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (location == null && manager.getAllProviders().contains(provider)) {
                location = manager.getLastKnownLocation(provider);
            }
        }
        if (location == null) {
            callback.context.error("location unavailable");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("latitude", location.getLatitude());
            result.put("longitude", location.getLongitude());
        } catch (JSONException e) {
            callback.context.error(e.getMessage());
            return;
        }
        callback.context.success(result);
    }
}
