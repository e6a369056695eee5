/*
 * Extracts the lowercase file extension, dot included, from a URL or a plain path, and returns an
 * empty string when there is no dot.
 */
package com.fenreria.sdk.core.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class TypeFactory {

    public static String getExtension(String path) {
        try {
            URL fileUrl = new URL(path);
            path = fileUrl.getPath();
        } catch (MalformedURLException e2) {
            // Ignore.
        }
        return path.lastIndexOf(".") == -1
                ? "" : path.substring(path.lastIndexOf(".")).toLowerCase();
    }



}
