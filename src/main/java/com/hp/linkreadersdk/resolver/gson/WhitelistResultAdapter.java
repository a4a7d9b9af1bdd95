/*
 * Converts QRCodeResolverDomains to and from JSON through an inner Gson whose naming strategy maps
 * resolverDomains to resolver_domains, and getGson supplies a Gson that has this adapter
 * registered for that type.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

public class WhitelistResultAdapter extends TypeAdapter<QRCodeResolverDomains> {
    private final Gson gson;

    public WhitelistResultAdapter() {
        this.gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                // Other fields keep their Java names here, though @SerializedName on a field takes
                // precedence over this strategy.
                if (f.getName().equals("resolverDomains")) {
                    return "resolver_domains";
                }
                return f.getName();
            }
        }).create();
    }
    @Override
    public void write(JsonWriter jsonWriter, QRCodeResolverDomains domains) throws IOException {
        gson.toJson(domains, QRCodeResolverDomains.class, jsonWriter);
    }

    @Override
    public QRCodeResolverDomains read(JsonReader jsonReader) throws IOException {
        return gson.fromJson(jsonReader, QRCodeResolverDomains.class);
    }

    /**
     * Builds a fresh Gson on every call. The adapter's inner Gson has no such registration, so
     * read and write delegate without coming back to this adapter.
     */
    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(QRCodeResolverDomains.class, new WhitelistResultAdapter());
        Gson build = gsonBuilder.create();
        return build;
    }
}
