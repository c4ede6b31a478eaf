package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the phone's geocoder service: reverse-geocodes from a small table of world cities
 * (name, admin area, country, lat, lon). The nearest city within 50 km gives one Address (locality,
 * admin area, country, and the line "name, admin area, country"); farther off there is none.
 */
@Implements(Geocoder.class)
public class ShadowGeo {
    private static final Object[][] PLACES = {
            {"Paris", "Île-de-France", "France", 48.8566, 2.3522},
            {"London", "England", "United Kingdom", 51.5074, -0.1278},
            {"New York", "New York", "United States", 40.7128, -74.0060},
            {"Tokyo", "Tokyo", "Japan", 35.6762, 139.6503},
            {"Hanoi", "Hanoi", "Vietnam", 21.0278, 105.8342},
            {"Sydney", "New South Wales", "Australia", -33.8688, 151.2093}};

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        List<Address> list = new ArrayList<>();
        Object[] best = null;
        double min = 50;
        for (Object[] p : PLACES) {
            double la = Math.toRadians((double) p[3] - lat), lo = Math.toRadians((double) p[4] - lon);
            double s = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians((double) p[3])) * Math.pow(Math.sin(lo / 2), 2);
            double km = 12742 * Math.asin(Math.sqrt(s));
            if (km <= min) {
                min = km;
                best = p;
            }
        }
        if (best != null && max > 0) {
            Address a = new Address(Locale.getDefault());
            a.setLocality((String) best[0]);
            a.setAdminArea((String) best[1]);
            a.setCountryName((String) best[2]);
            a.setLatitude((double) best[3]);
            a.setLongitude((double) best[4]);
            a.setAddressLine(0, best[0] + ", " + best[1] + ", " + best[2]);
            list.add(a);
        }
        return list;
    }
}
