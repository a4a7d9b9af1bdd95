/*
 * Reads a ResolverResult with a dedicated Gson, then, for rich payoffs only, swaps each action's
 * icon stub for the full Icon looked up by id in the icon repository service. Writing uses the
 * same Gson, so its key renaming applies in both directions. Failures while checking for a rich
 * payoff or fetching an icon are absorbed, so read still returns the parsed result.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.payoffs.PayoffParseException;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * ResolverResult response adapter class that converts icon ids into Icon's.
 */

public class ResolverResultAdapter extends TypeAdapter<ResolverResult> {

    private final IconRepositoryService iconRepositoryService;
    private final Gson gson;

    public ResolverResultAdapter(IconRepositoryService iconRepositoryService) {
        this.iconRepositoryService = iconRepositoryService;
        // The JSON keys "private" and "content-type" cannot be Java field names, so the fields
        // privateData2 and contentType are mapped onto them; every other field keeps its own name.
        this.gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                if (f.getName().equals("privateData2")) {
                    return "private";
                }
                if (f.getName().equals("contentType")) {
                    return "content-type";
                }
                return f.getName();
            }
        }).create();
    }

    @Override
    public void write(JsonWriter jsonWriter, ResolverResult icon) throws IOException {
        gson.toJson(icon, ResolverResult.class, jsonWriter);
    }

    @Override
    public ResolverResult read(JsonReader in) throws IOException {
        ResolverResult resolverResult = gson.fromJson(in, ResolverResult.class);
        try {
            if (resolverResult.isRichPayoff()) {
                fetchIcons(resolverResult);
            }
        } catch (PayoffParseException e) {
            e.printStackTrace();
        }
        return resolverResult;
    }

    private void fetchIcons(ResolverResult resolverResult) {
        for (PayoffAction action : resolverResult.getPayoff().getLrRichPayoff().getActions()) {
            // Actions without an icon, or whose icon has no id, keep whatever icon they already
            // have.
            if (action.getIcon() == null || action.getIcon().getId() == null) {
                continue;
            }
            try {
                action.setIcon(fetchIcon(action));
            }
            catch (IllegalStateException ignored) {
                action.setIcon(new Icon());
            }
        }
    }

    private Icon fetchIcon(PayoffAction action) {
        return iconRepositoryService.getIconById(action.getIcon().getId());
    }
}
