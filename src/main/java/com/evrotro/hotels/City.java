/*
 * Holds one city's id, name, country and hotel count for the city picker, and gives cities a
 * natural order by that count.
 */
package com.evrotro.hotels;

/**
 * A city of the city picker. Cities order by their hotel count.
 */
public class City implements Comparable<City> {
    private String cityId;
    private String name;
    private String country;
    private int count;

    public City(String cityId, String name, String country, int count) {
        this.cityId = cityId;
        this.name = name;
        this.country = country;
        this.count = count;
    }

    public String getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public int getCounter() {
        return count;
    }

    @Override
    public int compareTo(City other) {
        // Ascending, so a city with 3 hotels sorts before one with 10; equal counts compare as 0.
        return Integer.compare(count, other.count);
    }
}
