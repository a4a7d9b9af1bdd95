/*
 * Gson adapter that reads an Icon either from a full JSON object or from a bare string, which
 * becomes the icon's URL. Any other token, including null, is skipped and yields an empty Icon.
 * Writing delegates to a plain Gson.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.hp.linkreadersdk.coins.icon.Icon;

import java.io.IOException;

public class IconAdapter extends TypeAdapter<Icon> {
    /**
     * Built with no adapters registered, so delegating to it does not route back through this
     * adapter.
     */
    private final Gson gson = new GsonBuilder().create();

    @Override
    public void write(JsonWriter jsonWriter, Icon icon) throws IOException {
        gson.toJson(icon, Icon.class, jsonWriter);
    }

    @Override
    public Icon read(JsonReader in) throws IOException {
        Icon icon = new Icon();
        JsonToken peek = in.peek();
        if (JsonToken.BEGIN_OBJECT.equals(peek)) {
            icon = gson.fromJson(in, Icon.class);
        } else if (JsonToken.STRING.equals(peek)) {
            String icon_id = in.nextString();
            icon.setUrl(icon_id);
        } else {
            in.skipValue();
        }
        return icon;
    }
}
