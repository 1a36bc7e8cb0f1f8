/*
 * Gson type token that lets the saved clip list deserialise as an ArrayList<String>.
 */
package com.dalnolin.overlap.stage;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ClipListTypeToken extends TypeToken<ArrayList<String>> {
    final StageView stageView;

    ClipListTypeToken(StageView stageView) {
        this.stageView = stageView;
    }
}
