/*
 * Collects request parameters in a key-sorted map and renders them as a URL query string, skipping
 * null and empty values so that absent options never appear.
 */
package com.melrelia.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class Params {
    String method_name;

    public Params(String method_name) {
        this.method_name = method_name;
    }

    /**
     * TreeMap keeps keys sorted, so the output is alphabetical whatever the put order; putting the
     * same name again overwrites its value.
     */
    private TreeMap<String, String> args = new TreeMap<>();

    public boolean contains(String name) {
        return args.containsKey(name);
    }

    public void put(String name, String val) {
        if (val == null) return;
        if (val.length() == 0) return;
        this.args.put(name, val);
    }

    public void put(String name, Long val) {
        if (val == null) return;
        this.args.put(name, Long.toString(val));
    }

    public void put(String name, Integer val) {
        if (val == null) return;
        this.args.put(name, Integer.toString(val));
    }


    public void putDouble(String name, double val) {
        this.args.put(name, Double.toString(val));

    }

    public String getParamsString(){
        String ret = "";
        try {
            for (Map.Entry<String, String> p : args.entrySet()) {
                if (ret.length() != 0) ret = ret + "&";
                // Only values are URL-encoded and keys go in as given: after put("b", "x y") and
                // put("a", "1") this yields "a=1&b=x+y".
                ret = ret + p.getKey() + "=" + URLEncoder.encode(p.getValue(), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
