package com.zalteno.yudian.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shim for the platform's address lookup: a test sets the address that every Geocoder
 * reports (Robolectric's own keeps results per Geocoder object, which the app creates itself).
 */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    private static final List<Address> addresses = new ArrayList<Address>();

    public static void setAddress(Address address) {
        addresses.clear();
        addresses.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<Address>(addresses);
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }
}
