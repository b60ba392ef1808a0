package com.galbelix.commonbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the bundled location list (assets/location/location.json) with its cities.
 */
public class Province {
    private String name;
    private List<City> cities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }

    public static class City {
        private String name;

        public String getName() {
            return name;
        }
    }
}
