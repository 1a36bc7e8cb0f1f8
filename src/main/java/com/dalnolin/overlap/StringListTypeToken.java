/*
 * Gson TypeToken subclass whose type argument carries ArrayList<String> at runtime, so a JSON
 * array of strings can be parsed into that list type.
 */
package com.dalnolin.overlap;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class StringListTypeToken extends TypeToken<ArrayList<String>> {
    final MainActivity activity;

    StringListTypeToken(MainActivity activity) {
        this.activity = activity;
    }
}
