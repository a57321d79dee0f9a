// Part of the Tencent search stand-in: the places it answers from. They are read from places.tsv
// beside this class, or from the file the setting tencent.places (a system property) names: one
// place a line, tab separated: title, address, province, city, latitude, longitude; '#' starts a comment.
package com.tencent.lbssearch;

import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public final class Place {
    public final String title, address, province, city;
    public final double latitude, longitude;

    private Place(String[] f) {
        title = f[0];
        address = f[1];
        province = f[2];
        city = f[3];
        latitude = Double.parseDouble(f[4]);
        longitude = Double.parseDouble(f[5]);
    }

    public LatLng latLng() {
        return new LatLng(latitude, longitude);
    }

    public double distanceTo(double lat, double lng) {
        return TencentLocationUtils.distanceBetween(lat, lng, latitude, longitude);
    }

    /** The places last read, and the tencent.places value they were read for (null: places.tsv). */
    private static List<Place> cached;
    private static String cachedFile;

    /** A new list each call, as callers sort it; the file is read again only when the setting changes. */
    public static synchronized List<Place> all() {
        String file = System.getProperty("tencent.places");
        if (cached == null || !Objects.equals(file, cachedFile)) {
            cached = read(file);
            cachedFile = file;
        }
        return new ArrayList<>(cached);
    }

    private static List<Place> read(String file) {
        List<Place> places = new ArrayList<>();
        try (InputStream in = file != null ? new FileInputStream(file) : Place.class.getResourceAsStream("places.tsv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) places.add(new Place(line.split("\t")));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }

    /** All places, nearest first. */
    public static List<Place> byDistance(double lat, double lng) {
        List<Place> places = all();
        places.sort(Comparator.comparingDouble(p -> p.distanceTo(lat, lng)));
        return places;
    }
}
