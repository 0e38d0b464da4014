/*
 * Holds one hotel's data, filled by Gson from a search answer or built by the public constructor,
 * and passed between screens as Serializable. Its natural order depends on a static key that all
 * instances share, so setSort must be called before a sort and affects every list sorted after it.
 * Names and addresses come in two languages, and the getters pick one by the device locale.
 */
package com.evrotro.hotels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A hotel of a search result or of a host app's table. The field names are the keys of the search
 * service's JSON, which Gson reads straight onto them.
 */
public class Hotel implements Serializable, Comparable<Hotel> {
    /**
     * Sort key shared by every hotel: 0 price, 1 popularity, 2 distance, 3 score.
     */
    private static int sort = 0;

    /**
     * Empty by default, so a key missing from the answer reads as empty text; localized also
     * checks for null.
     */
    private String nameRu = "", nameEn = "", addressRu = "", addressEn = "", iconUrl = "";
    private String agentName = "";
    private double latitude, longitude, distance;
    private long hotelLookId;
    /**
     * popularity has a setter but no getter and is read only by compareTo.
     */
    private int stars, score, price, popularity, photoCount;
    /**
     * Starts empty for hotels made by the public constructor or whose answer has no rooms key.
     */
    private ArrayList<Room> rooms = new ArrayList<>();

    /**
     * For Gson, so that the defaults above hold for keys the answer leaves out.
     */
    private Hotel() {
    }

    public Hotel(String nameRu, String nameEn, String addressRu, String addressEn,
                 double latitude, double longitude, String iconUrl) {
        this.nameRu = nameRu;
        this.nameEn = nameEn;
        this.addressRu = addressRu;
        this.addressEn = addressEn;
        this.latitude = latitude;
        this.longitude = longitude;
        this.iconUrl = iconUrl;
    }

    /**
     * Static and not synchronized, so it reorders every Hotel at once; set it before a sort and
     * leave it alone while one runs.
     */
    public static void setSort(int sort) {
        Hotel.sort = sort;
    }

    /**
     * Cheapest, nearest first; most popular, best scored first.
     */
    @Override
    public int compareTo(Hotel other) {
        // Example with sort 1: popularity 50 against 80 compares 80 with 50, which is positive, so
        // the more popular hotel comes first. Any value other than 1 to 3 sorts by price.
        switch (sort) {
            case 1: return Integer.compare(other.popularity, popularity);
            case 2: return Double.compare(distance, other.distance);
            case 3: return Integer.compare(other.score, score);
            default: return Integer.compare(price, other.price);
        }
    }

    /**
     * The Russian text under a Russian locale, else the English one; either falls back to the
     * other when it is empty.
     */
    private static String localized(String ru, String en) {
        // The locale is read on every call, so a language change shows at the next getName without
        // rebuilding the hotels.
        boolean russian = Locale.getDefault().getLanguage().equals("ru");
        String first = russian ? ru : en;
        // Example under English: an empty en and a filled ru give ru; when both are empty, the
        // Russian value is returned as it is.
        return first == null || first.isEmpty() ? (russian ? en : ru) : first;
    }

    public String getName() {
        return localized(nameRu, nameEn);
    }

    public String getAddress() {
        return localized(addressRu, addressEn);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Distance to the city centre in km.
     */
    public double getDistance() {
        return distance;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAgentName() {
        return agentName;
    }

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public long getHotelLookId() {
        return hotelLookId;
    }

    public void setHotelLookId(long hotelLookId) {
        this.hotelLookId = hotelLookId;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    /**
     * Ten times the review score: 85 stands for 8.5, 0 for no reviews.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }
}
