/*
 * Wraps a rich payoff whose content and actions arrive as a Base64-encoded UTF-8 JSON string
 * inside privateData. getDeserializedData decodes that string once and caches the resulting
 * PayoffData. The content accessors, action accessors and content-type check all read through that
 * cache. When the decoded tree lacks the parts they need, the accessors fall back to "", false, 0,
 * an empty list or an absent Optional. The object crosses process boundaries as a Parcelable of
 * three strings. ConvertRichPayoff builds one from an LppRichPayoff and then replaces action icons
 * with ones from an IconRepositoryService.
 */
package com.hp.link.coins.payoff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hp.link.securelabel.models.payoffs.LppRichPayoff;
import com.hp.linkreadersdk.coins.icon.Icon;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.linkreadersdk.coins.payoff.UnsupportedContentTypeException;
import com.hp.linkreadersdk.resolver.gson.IconAdapter;
import com.hp.linkreadersdk.spike.Stub;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.StringUtils;

import timber.log.Timber;

public class LRRichPayoff  implements Parcelable {
	public static final Creator<LRRichPayoff> CREATOR = new Creator<LRRichPayoff>() {
		@Override
		public LRRichPayoff createFromParcel(Parcel parcel) {
			return new LRRichPayoff(parcel);
		}

		@Override
		public LRRichPayoff[] newArray(int size) {
			return new LRRichPayoff[size];
		}
	};

	private static final String YOUTUBE_MATCHER_REGEX = "^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*";

	public RichPayoffPrivateData privateData;

	public String version;

	private String deserializedStringData;

	private PayoffData deserializedData;

	private boolean autoplay;

	public LRRichPayoff(){}

    /**
     * Reads the three strings in the order writeToParcel writes them: version, private data as
     * JSON, and decoded PayoffData as JSON. The array size must equal the written count of three
     * for Parcel.readStringArray. The decoded data is restored directly, so getDeserializedData
     * returns it without decoding again, and deserializedStringData is not restored.
     */
    public LRRichPayoff(Parcel parcel) {
        String[] parcelStrArray = new String[3];
        parcel.readStringArray(parcelStrArray);
        Gson gson = new Gson();
        version = parcelStrArray[0];
        privateData = gson.fromJson(parcelStrArray[1], RichPayoffPrivateData.class);
        deserializedData = gson.fromJson(parcelStrArray[2], PayoffData.class);
    }

	@SuppressWarnings("UnusedDeclaration")
	public void setPrivateData(RichPayoffPrivateData privateData) {
		this.privateData = privateData;
	}

	@SuppressWarnings("UnusedDeclaration")
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Decodes only while the cache is empty. It Base64-decodes privateData's string, reads it as
	 * UTF-8, keeps the text in deserializedStringData, and parses it with a Gson that uses
	 * IconAdapter for Icon fields. Later calls return the same object, so edits made to it, such
	 * as icon replacement or action removal, persist. privateData must be set before the first
	 * call when nothing is cached.
	 */
	public PayoffData getDeserializedData() {

		if (deserializedData == null) {
			byte[] dataBase64 = Base64.decode(privateData.getData(), Base64.DEFAULT);
			String dataDecoded = StringUtils.newStringUtf8(dataBase64);
            Timber.d(dataDecoded);
			this.deserializedStringData = dataDecoded;

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Icon.class, new IconAdapter());
            Gson gson = gsonBuilder.create();

            deserializedData = gson.fromJson(dataDecoded, PayoffData.class);
		}
		return deserializedData;
	}

    @Stub(reason = "to test features that depends on a LRRichPayoff with multiple contents")
    public Collection<PayoffDataContent> getContents() {
        return Arrays.asList(
                getDeserializedData().getData().getContent(),
                createStubImageDataContent("A"),
                createStubImageDataContent("B"),
                createStubImageDataContent("C")
        );
    }

    private PayoffDataContent createStubImageDataContent(String label) {
        PayoffDataContent content = new PayoffDataContent();
        PayoffDataContent.ContentData data = new PayoffDataContent.ContentData();
        content.setType("image");
        content.setLabel("Image " + label);
        content.setVersion(1);
        content.setData(data);
        data.setURL("http://upload.wikimedia.org/wikipedia/commons/6/6f/HP_logo_630x630.png");
        return content;
    }

    public void setDeserializedData(PayoffData deserializedData) {
        this.deserializedData = deserializedData;
    }

    public String getDeserializedStringData() {
		return deserializedStringData;
	}

	/**
	 * Returns -1 only when nothing decodes. A decoded payoff without a version key yields 0, the
	 * int default Gson leaves in place.
	 */
	public int getLayoutVersion() {
        if (getDeserializedData() == null) return -1;
		return getDeserializedData().getVersion();
	}


    /**
     * Returns "" unless hasDataContent passes. That check also requires the content's data object,
     * even though the label sits on the content itself.
     */
    public String getLabel() {
        if (hasDataContent()) {
            return getDeserializedData().getData().getContent().getLabel();
        } else {
            return "";
        }
    }

	public String getImageURL() {

		if (hasDataContent()) {
			return getDeserializedData().getData().getContent().getData().getImageURL();
		} else {
			return "";
		}
	}

	/**
	 * Absent either when there is no content data or when that data has no payoff.
	 */
	public Optional<PayoffDataContent.ContentData.ContentDataPayoff> getContentDataPayoff() {
		if (hasDataContent()) {
			return Optional.fromNullable(getDeserializedData().getData().getContent().getData().getPayoff());
		} else {
			return Optional.absent();
		}
	}

	public String getContentURL() {

		if (hasDataContent()) {
			return getDeserializedData().getData().getContent().getData().getURL();
		} else {
			return "";
		}
	}
	

	/**
	 * privateData's string is checked first, so a payoff without it reports 0 without attempting a
	 * decode, even if decoded data was set directly.
	 */
	public int getActionsCount() {
		if (privateData.getData() != null
				&& getDeserializedData() != null
				&& getDeserializedData().getData() != null
				&& getDeserializedData().getData().getActions() != null) {

			return getDeserializedData().getData().getActions().size();
		} else {
			return 0;
		}

	}

	/**
	 * Returns the decoded list itself, so removing from it changes this payoff. The empty case is
	 * the shared immutable list from Collections.emptyList.
	 */
	public List<PayoffAction> getActions() {
		if (getActionsCount() > 0) {
			return getDeserializedData().getData().getActions();
		} else {
			return Collections.emptyList();
		}
	}



    /**
     * A YouTube URL takes precedence over the declared content type. fromLabel throws for labels
     * it does not know, and for the missing label of a payoff without content.
     */
    public ContentType getContentType() throws UnsupportedContentTypeException {
        if (isYoutubeVideo()) {
            return ContentType.YOUTUBE;
        } else {
            PayoffDataContent content = getDeserializedData().getData().getContent();
            return ContentType.fromLabel(content != null ? content.getType() : null);
        }
    }

	/**
	 * String.matches needs the whole URL to match; the pattern's leading and trailing ".*" let any
	 * prefix and suffix through. For example, a URL containing youtube.com/watch?v= followed by an
	 * id matches through that branch. An empty or missing URL is never treated as YouTube.
	 */
	private boolean isYoutubeVideo() {
		String videoUrl = getContentURL();
		if (TextUtils.isEmpty(videoUrl)) {
			return false;
		} else {
			return videoUrl.matches(YOUTUBE_MATCHER_REGEX);
		}
	}

	/**
	 * Like getActionsCount, this checks that the decoded payoff and its data are non-null.
	 */
	private boolean hasDataContent() {
		return privateData.getData() != null
				&& getDeserializedData() != null
				&& getDeserializedData().getData() != null
				&& getDeserializedData().getData().getContent() != null
				&& getDeserializedData().getData().getContent().getData() != null;
	}

	/**
	 * Null and empty ids both become "(none)". It reads the decoded data and its data object
	 * without a guard, so both must exist.
	 */
	public String getAnalyticId() {
		String analyticId = getDeserializedData().getData().getAnalyticId();
		if (TextUtils.isEmpty(analyticId)) {
			return "(none)";
		}
		return analyticId;
	}

	/**
	 * The decoded data is compared only when there is no private data, so decoding on first use
	 * changes neither equality nor the hash. hashCode uses the same fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LRRichPayoff))
			return false;

		LRRichPayoff that = (LRRichPayoff) o;

		if (privateData == null && (deserializedData != null ? !deserializedData.equals(that.deserializedData) : that.deserializedData != null))
			return false;
		if (privateData != null ? !privateData.equals(that.privateData) : that.privateData != null)
			return false;
		if (version != null ? !version.equals(that.version) : that.version != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = version != null ? version.hashCode() : 0;
		result = 31 * result + (privateData != null ? privateData.hashCode() : 0);
		result = 31 * result + (privateData == null && deserializedData != null ? deserializedData.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
        Gson gson = new Gson();
        parcel.writeStringArray(new String[]{version, gson.toJson(privateData, RichPayoffPrivateData.class), gson.toJson(getDeserializedData(), PayoffData.class)});
	}

	public boolean isAutoplay() {
		if (hasDataContent()) {
			return getDeserializedData().getData().getContent().getData().isAutoplay();
		} else {
			return false;
		}
	}

	public boolean isFullscreen() {
		if (hasDataContent()) {
			return getDeserializedData().getData().getContent().getData().isFullscreen();
		}

		return false;
	}

	/**
	 * Removes the first action equal to the argument under PayoffAction.equals, which compares
	 * ActionData only by URL and vCard. Decoded data with a non-null action list must exist.
	 */
	public void removeInvalidAction(PayoffAction invalidAction) {
		getDeserializedData().getData().removeAction(invalidAction);
	}

    /**
     * Converts the library specific object "LppRichPayoff" into an LRRichPayoff
     * and fetches the icons of its actions.
     *
     * @param lppRichPayoff The payoff whose private data is converted.
     * @param iconRepositoryService The service the action icons are fetched from.
     * @return the converted payoff
     */
    public static LRRichPayoff ConvertRichPayoff(LppRichPayoff lppRichPayoff, IconRepositoryService iconRepositoryService) {
        LRRichPayoff lrRichPayoff = new LRRichPayoff();
        RichPayoffPrivateData privateData = new RichPayoffPrivateData();
        // Both map values are cast to String, so a non-string value under "content-type" or "data"
        // throws ClassCastException. A missing key leaves the field null.
        privateData.setContentType((String)lppRichPayoff.getPrivateDataData().get("content-type"));
        privateData.setData((String)lppRichPayoff.getPrivateDataData().get("data"));
        lrRichPayoff.setPrivateData(privateData);
        lrRichPayoff.setVersion(lppRichPayoff.getVersion());
        // Decoding here, before icons are fetched, fills the cache that fetchIcons then edits in
        // place. The replaced icons therefore remain on the returned payoff, and Base64 or JSON
        // errors surface during conversion.
        lrRichPayoff.getDeserializedData();
        fetchIcons(lrRichPayoff, iconRepositoryService);
        return lrRichPayoff;
    }

    /**
     * Only actions whose icon carries an id are looked up. An IllegalStateException from the
     * repository swaps in an empty Icon, while any other exception leaves the loop and reaches the
     * caller.
     */
    private static void fetchIcons(LRRichPayoff lrRichPayoff, IconRepositoryService iconRepositoryService) {
        for (PayoffAction action : lrRichPayoff.getActions()) {
            if (action.getIcon() != null && action.getIcon().getId() != null) {
                try {
                    action.setIcon(fetchIcon(action, iconRepositoryService));
                } catch (IllegalStateException e) {
                    action.setIcon(new Icon());
                }
            }
        }
    }

    private static Icon fetchIcon(PayoffAction action, IconRepositoryService iconRepositoryService) {
        return iconRepositoryService.getIconById(action.getIcon().getId());
    }

	/**
	 * Holds the raw private data. contentType is only stored and compared here, and data is the
	 * Base64 text that getDeserializedData decodes.
	 */
	public static class RichPayoffPrivateData {

		public String contentType;

		String data;

		public String getData() {
			return data;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public void setData(String data) {
			this.data = data;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			RichPayoffPrivateData that = (RichPayoffPrivateData) o;

			if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) return false;
			if (data != null ? !data.equals(that.data) : that.data != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = data != null ? data.hashCode() : 0;
			result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
			return result;
		}
	}
}
