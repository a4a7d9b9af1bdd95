/*
 * Gson type adapter that turns resolver JSON into a ResolverResult and, for rich payoffs, replaces
 * each action's icon stub with the full icon from IconRepositoryService. read deserializes with an
 * inner Gson and then calls fetchIcons. The inner Gson's naming strategy maps the fields
 * privateData and contentType to the JSON keys "private" and "content-type". write serializes
 * through the same inner Gson, so the key mapping holds in both directions.
 */
package com.hp.link.resolver.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.link.coins.payoff.ResolverResult;
import com.hp.link.coins.payoff.UnknownPayoffTypeException;
import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;

import java.io.IOException;
import java.lang.reflect.Field;

import timber.log.Timber;

public class ResolverResultAdapter extends TypeAdapter<ResolverResult> {

    private final IconRepositoryService iconRepositoryService;
    private final Gson gson;


    public ResolverResultAdapter(IconRepositoryService iconRepositoryService) {
        this.iconRepositoryService = iconRepositoryService;
        // The inner Gson has no adapter registered for ResolverResult, so it works by reflection
        // instead of calling back into this adapter.
        this.gson = new GsonBuilder()
                .setFieldNamingStrategy(new FieldNamingStrategy() {
                    @Override
                    public String translateName(Field field) {
                        if (field.getName().equals("privateData")) {
                            return "private";
                        } else if (field.getName().equals("contentType")) {
                            return "content-type";
                        }
                        return field.getName();
                    }
                })
                .create();
    }

    @Override
    public void write(JsonWriter out, ResolverResult value) throws IOException {
        gson.toJson(value, ResolverResult.class, out);
    }

    @Override
    public ResolverResult read(JsonReader in) throws IOException {
        ResolverResult resolverResult = gson.fromJson(in, ResolverResult.class);
        // An unknown payoff type only skips the icon fetch; the parsed result is still returned.
        try {
            if (resolverResult.isRichPayoff()) {
                fetchIcons(resolverResult);
            }
        }
        catch (UnknownPayoffTypeException e){
            Timber.d(e, "While parsing payoff");
        }
        return resolverResult;
    }

    private void fetchIcons(ResolverResult resolverResult) {
        for (PayoffAction action : resolverResult.getLrPayoff().getLrRichPayoff().getActions()) {
            // Actions without an icon or without an icon id keep what was parsed.
            if ((action.getIcon() != null) && (action.getIcon().getId() != null)) {
                try {
                    action.setIcon(fetchIcon(action));
                }
                catch (IllegalStateException e){
                    action.setIcon(new Icon());
                }

            }
        }
    }

    private Icon fetchIcon(PayoffAction action) {
        return iconRepositoryService.getIconById(action.getIcon().getId());
    }

}
