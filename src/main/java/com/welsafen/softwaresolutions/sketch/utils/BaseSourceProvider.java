package com.welsafen.softwaresolutions.sketch.utils;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads a JSON list of T from a file in the app's assets. Subclasses pass a TypeReference so that
 * Jackson knows the element type. The file is read again on every getAll call.
 */
public class BaseSourceProvider<T> {
    private final Context context;
    private final String path;
    private final TypeReference<List<T>> typeReference;

    public BaseSourceProvider(Context context, String path, TypeReference<List<T>> typeReference) {
        this.context = context;
        this.path = path;
        this.typeReference = typeReference;
    }

    /**
     * Keys the element class does not know are skipped. A missing or malformed file throws
     * IllegalStateException.
     */
    public List<T> getAll() {
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try (InputStream inputStream = context.getAssets().open(path)) {
            return mapper.readValue(inputStream, typeReference);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the list in assets/" + path, e);
        }
    }
}
