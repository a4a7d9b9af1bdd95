/*
 * Represents a rich layout payoff whose layout description arrives base64-encoded in the "data"
 * entry of a private map. fromJson reads the version and the private and public maps from the
 * "richPayoff" node. setPrivateData2 clears the cached PayoffData and decodes it at once through
 * parsePayoffData, and then each action's icon is looked up in the IconRepositoryService taken
 * from the injector. Label, URL, content type, flags and actions are all read from the cached
 * PayoffData, with empty or false defaults when parts are missing. Parcel round trips carry the
 * decoded data as Gson JSON, so it is not decoded from base64 again.
 */
package com.hp.linkreadersdk.payoffs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.link.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffData;
import com.hp.linkreadersdk.coins.payoff.PayoffDataContent;
import com.hp.linkreadersdk.coins.payoff.UnsupportedContentTypeException;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.RichPayoff;
import com.hp.linkreadersdk.resolver.gson.IconAdapter;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.apache.commons.codec.binary.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

public class RichLayoutPayoff extends PrivateDataPayoff implements RichPayoff {

        /**
         * Filled by fromJson from the injector's object graph, not by member injection.
         */
        @Inject
        IconRepositoryService iconRepository;
    private String version;
    /**
     * This is separate from the inherited privateData, which parseJson fills from the top-level
     * "private" node. This map comes from the "private" node inside "richPayoff" and is the one
     * parsePayoffData decodes.
     */
    private Map<String, Object> privateData2;
    private Map<String, Object> publicData;
    private PayoffData payoffData;

    public RichLayoutPayoff() {
        this.version = null;
        this.privateData2 = null;
    }

    /**
     * Reads in the write order: base fields, version, private map, public map, then PayoffData as
     * JSON. That JSON is parsed with a plain Gson, without the IconAdapter used when decoding.
     */
    public RichLayoutPayoff(Parcel in) {
        super();
        readFromParcel(in);
        this.version = (String) in.readValue(String.class.getClassLoader());
        this.privateData2 = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
        this.publicData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
        String jsonPayoffData = (String) in.readValue(String.class.getClassLoader());
        this.payoffData = new Gson().fromJson(jsonPayoffData, PayoffData.class);
    }

    public void setPrivateData2(Map<String, Object> privateData){
        this.privateData2 = privateData;
        // Clearing the cache first forces parsePayoffData to decode the new map instead of
        // returning stale data.
        payoffData = null;
        parsePayoffData();
    }

    public void setPublicData(Map<String, Object> publicData){
        this.publicData = publicData;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int getLayoutVersion() {
        // -1 means there is no decodable data. The second parsePayoffData call returns the cached
        // object rather than decoding again.
        return parsePayoffData() == null ?
                -1 :
                parsePayoffData().getVersion();
    }

    @Override
    public String getLabel() {
        // Label, image URL and URL return an empty string whenever the content or its data block
        // is missing.
        return hasContent() ?
                getContent().getLabel() :
                "";
    }

    public String getImageUrl() {
        return hasContent() ?
                getContent().getData().getImageURL() :
                "";
    }

    public String getUrl() {
        return hasContent() ?
                getContent().getData().getURL() :
                "";
    }

    /**
     * Absent when there is no content or when the content holds no payoff.
     */
    public Optional<PayoffDataContent.ContentData.ContentDataPayoff> getPayoff() {
        return hasContent() ?
                Optional.fromNullable(getContent().getData().getPayoff()) :
                Optional.<PayoffDataContent.ContentData.ContentDataPayoff>absent();
    }

    @Override
    public int getActionsCount() {
        // getData reads only the cached value and never decodes. Counts stay 0 until
        // parsePayoffData has run, which setPrivateData2 triggers.
        return getData() == null || getData().getActions() == null ?
                0 :
                getData().getActions().size();
    }

    @Override
    public List<PayoffAction> getActions() {
        // Returns the live list from the decoded data, so removeAction and icon resolution change
        // what later callers see. With no actions, an immutable empty list is returned.
        return getActionsCount() > 0 ?
                getData().getActions() :
                Collections.<PayoffAction>emptyList();
    }

    public PayoffData parsePayoffData() {
        // Decodes only once. With a cached value, or with no private map, it returns whatever is
        // cached, possibly null. The "data" entry is base64-decoded to UTF-8 JSON and mapped to
        // PayoffData, with IconAdapter handling the Icon fields.
        if(payoffData == null && privateData2 != null){
            String data = StringUtils.newStringUtf8(Base64.decode((String) privateData2.get("data"), Base64.DEFAULT));
            GsonBuilder gson = new GsonBuilder();
            gson.registerTypeAdapter(Icon.class, new IconAdapter());
            payoffData = gson.create().fromJson(data, PayoffData.class);
        }
        return payoffData;
    }

    private PayoffData.Data getData(){
        return payoffData != null ?
                payoffData.getData() :
                null;
    }

    private PayoffDataContent getContent(){
        return payoffData != null && payoffData.getData() != null ?
                payoffData.getData().getContent() :
                null;
    }

    private boolean hasContent() {
        PayoffDataContent content = getContent();
        return content != null && content.getData() != null;
    }

    /**
     * A YouTube URL takes priority over the declared type. Without content the type is
     * unsupported.
     */
    public ContentType getContentType() throws UnsupportedContentTypeException {
        if (isYoutube()) {
            return ContentType.YOUTUBE;
        } else {
            // The declared type label goes through ContentType.fromLabel, which may throw
            // UnsupportedContentTypeException.
            return ContentType.fromLabel(getContent() != null ? getContent().getType() : null);
        }
    }

    private boolean isYoutube() {
        String url = getUrl();
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        // Matches links such as youtu.be/ID, youtube.com/watch?v=ID, youtube.com/embed/ID, or any
        // URL containing &v=, with any prefix such as a scheme allowed before them.
        return url.matches("^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*");
    }

    public boolean isAutoplay() {
        // The flags are false whenever the content or its data block is missing.
        return hasContent() ?
                getContent().getData().isAutoplay() :
                false;
    }

    public boolean isFullscreen() {
        return hasContent() ?
                getContent().getData().isFullscreen() :
                false;
    }

    public void removeAction(PayoffAction action){
        // Requires decoded data, since getData returns null until parsing.
        getData().removeAction(action);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RichLayoutPayoff)) return false;

        RichLayoutPayoff that = (RichLayoutPayoff) o;

        // Equality compares the decoded data, both maps and the version; inherited fields such as
        // source and privateData are not compared.
        if (payoffData != null ? !payoffData.equals(that.payoffData) : that.payoffData != null)
            return false;
        if (privateData2 != null ? !privateData2.equals(that.privateData2) : that.privateData2 != null)
            return false;
        if (publicData != null ? !publicData.equals(that.publicData) : that.publicData != null)
            return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // publicData is left out of the hash. This stays consistent with equals, because equal
        // objects still agree on every hashed field.
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (privateData2 != null ? privateData2.hashCode() : 0);
        result = 31 * result + (payoffData != null ? payoffData.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcelBase(dest);
        dest.writeValue(this.version);
        dest.writeValue(this.privateData2);
        dest.writeValue(this.publicData);
        // A null payoffData is written as the JSON text "null", which Gson reads back as null on
        // the receiving side.
        dest.writeValue(new Gson().toJson(this.payoffData, PayoffData.class));
    }

    public static final Parcelable.Creator<RichLayoutPayoff> CREATOR = new Parcelable.Creator() {
        public RichLayoutPayoff createFromParcel(Parcel in) {
            return richFromParcel(in);
        }
        public RichLayoutPayoff[] newArray(int size) {
            return createRichArray(size);
        }

        public RichLayoutPayoff richFromParcel(Parcel in) {
            return new RichLayoutPayoff(in);
        }

        public RichLayoutPayoff[] createRichArray(int size) {
            return new RichLayoutPayoff[size];
        }
    };

    private static void resolveIcons(RichLayoutPayoff payoff, IconRepositoryService service) {
                final List<PayoffAction> payoffActions = payoff.getActions();
                // getActions returns an empty list when there are no actions, so a payoff without
                // decoded data simply skips the loop.
                for (PayoffAction action : payoffActions) {
                        if (action.getIcon() != null && action.getIcon().getId() != null) {
                                try {
                                        // Actions whose icon has an id get the repository's icon
                                        // instead. If the lookup throws IllegalStateException, the
                                        // icon is replaced with a blank Icon rather than failing
                                        // the parse. Icons without an id are left unchanged.
                                        action.setIcon(resolveIcon(action, service));
                                } catch (IllegalStateException e) {
                                        action.setIcon(new Icon());
                                }
                        }
                }
    }

    private static Icon resolveIcon(PayoffAction action, IconRepositoryService service) {
                return service.getIconById(action.getIcon().getId());
        }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.LAYOUT;
    }

    @Override
    public TriggerType getSource() {
        // Always reports QR code, whatever source the base class holds.
        return TriggerType.QRCODE;
    }

    @Override
    public void fromJson(final JSONObject json) {
        final JSONObject richPayoffJson = JSONHelper.getJSONObject(json, "richPayoff");

        setVersion(JSONHelper.getString(richPayoffJson, "version"));
        setPrivateData2(JSONHelper.getMapObject(richPayoffJson, "private"));
        setPublicData(JSONHelper.getMapObject(richPayoffJson, "public"));
                // This must follow setPrivateData2, because resolveIcons reads the actions from
                // data that setPrivateData2 has just decoded.
                this.iconRepository = Injector.getObjectGraph().get(IconRepositoryService.class);
                resolveIcons(this, iconRepository);
    }

    @Override
    public boolean isValid() {
        // Valid as soon as the private map exists; whether its "data" entry decodes is not checked
        // here.
        return privateData2 != null;
    }

    @Override
    public ArrayList<String> getMissingFields() {
        ArrayList<String> missingFields = new ArrayList<>();

        if (privateData2 == null) {
            missingFields.add("private");
        }

        return missingFields;
    }
}
