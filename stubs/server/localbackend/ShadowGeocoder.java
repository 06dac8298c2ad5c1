/*
 * Stand-in for the phone's geocoding service behind android.location.Geocoder: a Robolectric
 * shadow whose reverse geocoding gives the nearest known address of the local network
 * (data/network.json: the bike stations' addresses and the metro entrances' "dir") within 300 m,
 * and whose forward geocoding finds those addresses in the text searched.
 * Register with @Config(shadows = ShadowGeocoder.class).
 */
package localbackend;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the places on each call, then filters, sorts and trims them to maxResults addresses.
 */
@Implements(Geocoder.class)
public class ShadowGeocoder {

    private static final double RADIUS = 300;

    @Implementation
    protected static boolean isPresent() {
        // Always true, unlike the real method, which depends on the device.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // No range check, unlike the real method's IllegalArgumentException for latitude beyond
        // ±90 or longitude beyond ±180.
        List<JsonObject> places = places();
        places.removeIf(p -> TransitNetwork.distance(latitude, longitude, lat(p), lon(p)) > RADIUS);
        places.sort((a, b) -> Double.compare(TransitNetwork.distance(latitude, longitude, lat(a), lon(a)),
                TransitNetwork.distance(latitude, longitude, lat(b), lon(b))));
        return addresses(places, maxResults);
    }

    /** The known addresses that the searched text holds, the longest (the most precise) first. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<JsonObject> places = places();
        // A null name throws NullPointerException here, not the real IllegalArgumentException.
        places.removeIf(p -> !locationName.toLowerCase(Locale.ROOT).contains(address(p).toLowerCase(Locale.ROOT)));
        places.sort((a, b) -> address(b).length() - address(a).length());
        return addresses(places, maxResults);
    }

    private static List<JsonObject> places() throws IOException {
        JsonObject network;
        try {
            network = JsonParser.parseString(new String(Files.readAllBytes(TransitBackend.root()
                    .resolve("stubs/server/localbackend/data/network.json")), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IOException(e);
        }
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement bike : network.getAsJsonArray("bikes")) {
            places.add(bike.getAsJsonObject());
        }
        for (JsonElement boca : network.getAsJsonObject("metro").getAsJsonArray("bocas")) {
            places.add(boca.getAsJsonObject());
        }
        return places;
    }

    private static List<Address> addresses(List<JsonObject> places, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        for (JsonObject place : places.subList(0, Math.min(maxResults, places.size()))) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, address(place));
            address.setLatitude(lat(place));
            address.setLongitude(lon(place));
            addresses.add(address);
        }
        return addresses;
    }

    private static String address(JsonObject place) {
        return (place.has("address") ? place.get("address") : place.get("dir")).getAsString();
    }

    private static double lat(JsonObject place) {
        return place.get("lat").getAsDouble();
    }

    private static double lon(JsonObject place) {
        return place.get("lon").getAsDouble();
    }
}
