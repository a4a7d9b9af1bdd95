/*
 * Finds MIME types in two ways: from the content-type header of an HTTP response, or, for a
 * content URL string, through a chain of four strategies tried in order (URL extension via
 * MimeTypeMap, URLConnection name guess, Android ContentResolver, then an HTTP HEAD request). Each
 * strategy that throws or gives an empty answer hands the URL to the next one. URL results pass
 * through a Guava LoadingCache of at most ten entries, so a repeated URL skips the chain and its
 * network call. Callers get their default when the result is empty.
 */
package com.hp.linkreadersdk.resolver.mime;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.api.LinkHttpCalls;
import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.holders.HttpExecutorHolder;
import com.hp.linkreadersdk.utils.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MimeTypeResolver {
    public static final String DEFAULT_MIME_TYPE = "text/html";
    private static final int CACHE_SIZE = 10;
    /*
    Key used in the HTTP response for content type
    **/
    public static final String HEADER_KEY = "content-type";
    private final LoadingCache<String, String> cache;

    Context context;


    /**
     * Head of the chain. The constructor links the other three strategies behind it, leaving the
     * network HEAD request last so it runs only when every local strategy comes up empty.
     */
    private MimeTypeResolverChain mimeTypeResolverChain = new UrlExtensionMimeTypeResolver();

    @Inject
    public MimeTypeResolver(Context context) {

        MimeTypeResolverChain mimeTypeFromNameResolver = new ContentTypeFromNameMimeTypeResolver();
        MimeTypeResolverChain contentResolver = new ContentResolverMimeTypeResolver();
        MimeTypeResolverChain contentHeaderResolver = new ContentHeaderMimeTypeResolver();

        mimeTypeResolverChain.setNext(mimeTypeFromNameResolver);
        mimeTypeFromNameResolver.setNext(contentResolver);
        contentResolver.setNext(contentHeaderResolver);

        cache = createCache();
        this.context = context;
    }

    public String resolveMimeType(LinkHttpResponse response) {
        return getContentTypeFromHeader(response);
    }

    /**
     * The default applies only when the header value is an empty string.
     */
    public String resolveMimeType(LinkHttpResponse ret, String defaultMimeType) {
        String mimeType = getContentTypeFromHeader(ret);
        mimeType = mimeType.isEmpty() ? defaultMimeType : mimeType;
        return mimeType;
    }

    /**
     * A cache miss runs the chain through the loader below. Empty results are cached too, so a URL
     * that resolved to nothing keeps returning defaultMimeType until it is evicted, without a new
     * HEAD request.
     */
    public String resolveMimeType(String contentPayoffValue, String defaultMimeType) throws IOException, URISyntaxException {
        String mimeType = null;
        try {
            mimeType = cache.get(contentPayoffValue);
        } catch (ExecutionException e) {
            return defaultMimeType;
        }
        if (TextUtils.isEmpty(mimeType)) {
            return defaultMimeType;
        }
        return mimeType;
    }

    private String resolveMimeType(String contentPayoffValue) throws IOException, URISyntaxException {
        return mimeTypeResolverChain.resolve(contentPayoffValue);
    }

    private LoadingCache<String, String> createCache() {
        return CacheBuilder.newBuilder().maximumSize(CACHE_SIZE)
                .build(new CacheLoader<String, String>() {
                    @Override
                    public String load(String contentUrl) throws Exception {
                        return resolveMimeType(contentUrl);
                    }
                });
    }

    /**
     * Falls back to text/html when the header is empty. JSON must match exactly, while HTML is
     * matched by substring: "text/html; charset=utf-8" passes, but "application/json;
     * charset=utf-8" does not.
     */
    public boolean isHtmlOrJsonMimeType(LinkHttpResponse ret) {
        String mimeType = resolveMimeType(ret, "text/html").toLowerCase();
        return mimeType.equalsIgnoreCase("application/json") || mimeType.contains("text/html");
    }

    public boolean isHtmlMimeType(LinkHttpResponse ret) {
        String mimeType = resolveMimeType(ret, "text/html").toLowerCase();
        return mimeType.contains("text/html");
    }

    public String getContentTypeFromHeader(LinkHttpResponse response) {
        return response.getHeaderField(HEADER_KEY);
    }

    private abstract class MimeTypeResolverChain {

        protected MimeTypeResolverChain next;

        protected abstract String resolveMimeType(String contentPayoffValue) throws Exception;

        public void setNext(MimeTypeResolverChain next) {
            this.next = next;
        }

        /**
         * Tries this link's strategy. A thrown error is logged and leaves the empty string, and a
         * null or empty answer is passed to next. The last link's answer is returned as is.
         */
        public String resolve(String contentPayoffValue) {
            String mimeType = "";
            try {
                mimeType = resolveMimeType(contentPayoffValue);
            } catch (Throwable t) {
                Log.w("LIVELINK_SDK", "resolving mime type", t);
            }
            if (TextUtils.isEmpty(mimeType)) {
                if (next != null) {
                    mimeType = next.resolve(contentPayoffValue);
                }
            }
            return mimeType;
        }
    }


    private class UrlExtensionMimeTypeResolver extends MimeTypeResolverChain {

        @Override
        protected String resolveMimeType(String contentPayoffValue) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = "";
            String extension = MimeTypeMap.getFileExtensionFromUrl(contentPayoffValue);
            if (!TextUtils.isEmpty(extension)) {
                // Lowercased so an extension such as JPG is looked up as jpg.
                mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
            }

            return mimeType;
        }
    }

    private class ContentTypeFromNameMimeTypeResolver extends MimeTypeResolverChain {
        @Override
        protected String resolveMimeType(String contentPayoffValue) {
            // Returns null when nothing matches, which the chain treats as empty.
            return URLConnection.guessContentTypeFromName(contentPayoffValue);
        }
    }

    private class ContentResolverMimeTypeResolver extends MimeTypeResolverChain {

        @Override
        protected String resolveMimeType(String contentPayoffValue) throws Exception {
            Uri uri = Uri.parse(contentPayoffValue);
            return MimeTypeResolver.this.context.getContentResolver().getType(uri);
        }
    }

    private class ContentHeaderMimeTypeResolver extends MimeTypeResolverChain {

        @Override
        protected String resolveMimeType(String contentPayoffValue) throws Exception {
            // Sends a HEAD request through the shared HttpExecutorHolder from the injector's
            // object graph; only the header is read.
            LinkHttpResponse response = LinkHttpCalls.head(contentPayoffValue, Injector.getObjectGraph().get(HttpExecutorHolder.class));
            String mimeType = getContentTypeFromHeader(response);
            if (!TextUtils.isEmpty(mimeType)) {
                //remove extra params.. ex text/html charset=utf-8
                String[] split = mimeType.split(";");
                if (split != null && split.length > 0) {
                    // Keeps the part before the first semicolon, lowercased: "Text/HTML;
                    // charset=utf-8" gives "text/html".
                    return split[0].toLowerCase(Locale.ENGLISH);
                }
            }
            // An empty header yields "", which resolveMimeType(String, String) turns into its
            // default.
            return "";
        }
    }
}
