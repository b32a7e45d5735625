/* Stand-in for andbase's AbSoapParams (served by no registry): the named parameters of a SOAP call, in order. */
package com.ab.soap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AbSoapParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) params.put(key, value);
    }

    /** The parameters as name/value entries, in the order they were put. */
    public List<Map.Entry<String, String>> getParamsList() {
        return new ArrayList<>(params.entrySet());
    }
}
