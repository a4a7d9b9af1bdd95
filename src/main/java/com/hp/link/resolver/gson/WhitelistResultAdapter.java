/*
 * Gson adapter for the resolver-domains response that maps the JSON keys "resolver_domains" and
 * "stegasis_domains" onto the QRCodeResolverDomains fields through an inner reflective Gson.
 * getGson builds a Gson with this adapter registered so callers can parse the snake_case response;
 * any other field keeps its Java name.
 */
package com.hp.link.resolver.gson;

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
        this.gson = new GsonBuilder()
                .setFieldNamingStrategy(new FieldNamingStrategy() {
                    @Override
                    public String translateName(Field field) {
                        if (field.getName().equals("resolverDomains")) {
                            return "resolver_domains";
                        } else if (field.getName().equals("stegasisDomains")) {
                            return "stegasis_domains";
                        }
                        return field.getName();
                    }
                })
                .create();
    }

    @Override
    public void write(JsonWriter out, QRCodeResolverDomains value) throws IOException {
        gson.toJson(value, QRCodeResolverDomains.class, out);
    }

    @Override
    public QRCodeResolverDomains read(JsonReader in) throws IOException {
        // A missing key leaves the matching list null.
        return gson.fromJson(in, QRCodeResolverDomains.class);
    }

    /**
     * Builds a new Gson on every call, each holding its own adapter instance.
     */
    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(QRCodeResolverDomains.class, new WhitelistResultAdapter());
        return gsonBuilder.create();
    }
}
