/*
 * Turns a fetched HTTP response into a PreviewInfo. It asks MimeTypeResolver for the response's
 * mime type and uses the response's request URL as the link. Only HTML responses are scraped:
 * jsoup parses the response body and reads the title and image from the head. Any other type gets
 * a PreviewInfo with no image, whose description and url are both the link.
 */
package com.hp.linkreadersdk.resolver.preview;

import com.hp.linkreadersdk.api.LinkHttpResponse;
import com.hp.linkreadersdk.resolver.mime.MimeTypeHelper;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Singleton
public class PreviewInfoResolver {
    public static final String DEFAULT_ENCODING = "UTF-8";

    HTMLCharsetParser htmlCharsetParser;
    MimeTypeResolver mimeTypeResolver;

    @Inject
    public PreviewInfoResolver(HTMLCharsetParser htmlCharsetParser, MimeTypeResolver mimeTypeResolver) {
        this.htmlCharsetParser = htmlCharsetParser;
        this.mimeTypeResolver = mimeTypeResolver;
    }

    /**
     * IO, URI and argument exceptions from mime resolution or fetching pass straight to the
     * caller. For example, an "image/png" response for URL u yields PreviewInfo(null, u,
     * "image/png", u).
     */
    public PreviewInfo resolvePreviewInfo(LinkHttpResponse response) throws IOException, URISyntaxException, IllegalArgumentException {
        PreviewInfo previewInfo;
        MimeTypeResponse mimeTypeResponse = resolveCachedMimeType(response);
        String resolvedLinkUrl = mimeTypeResponse.lastUrl;

        if (MimeTypeHelper.isHtml(mimeTypeResponse.mimeType)) {
            previewInfo = createPreviewInfoFromResponse(resolvedLinkUrl, mimeTypeResponse.mimeType, response);
        } else {
            previewInfo = new PreviewInfo(null, resolvedLinkUrl, mimeTypeResponse.mimeType, resolvedLinkUrl);
        }
        return previewInfo;
    }

    private PreviewInfo createPreviewInfoFromResponse(String resolvedLinkUrl, String mimeType, LinkHttpResponse response) throws IOException {
        // With a null body, the scrape runs over this empty document instead of parsed HTML.
        Document doc = new Document("");
        if (response.getBody() != null) {
            Connection connection = Jsoup.connect(resolvedLinkUrl);
            Document parse = connection.get();
            Element head = parse.head();
            head.toString();
            String htmlWithoutBody = getBodilessHtml(response);
            // The resolved URL becomes jsoup's base URI for resolving relative links in the parsed
            // body.
            doc = Jsoup.parse(htmlWithoutBody, resolvedLinkUrl);
        }

        return fetchInfoFromUrl(resolvedLinkUrl, doc, mimeType);
    }

    private String getBodilessHtml(LinkHttpResponse response) {
        // Returns the response body unchanged.
        return response.getBody();
    }

    private MimeTypeResponse resolveCachedMimeType(LinkHttpResponse response) throws IOException, URISyntaxException {
        String mimeType = mimeTypeResolver.resolveMimeType(response);
        // The request URL from the response is paired with the mime type as the resolved link.
        return new MimeTypeResponse(mimeType, response.getRequestUrl());
    }

    /**
     * The description comes from og:title, then DC.title, then the <title> text, then the URL
     * itself. For example, a head with only <title>Home</title> gives "Home".
     */
    private PreviewInfo fetchInfoFromUrl(String urlToTryScraping, Document responseDocumentHead, String mimeType) {
        String description;
        String imageUrl;

        Element head = responseDocumentHead.head();

        if (head != null) {
            Elements metaTags = head.select("meta[property=og:title]");
            // select never returns null but may be empty, so first() is what guards the
            // missing-tag case.
            if (metaTags != null && metaTags.first() != null)
                description = metaTags.first().attr("content");
            else
                description = null;

            if (description == null) {
                metaTags = head.select("meta[name=DC.title]");
                if (metaTags != null && metaTags.first() != null)
                    description = metaTags.first().attr("content");
            }

            if (description == null) {
                Element title = head.getElementsByTag("title").first();
                if (title != null) {
                    description = title.text();
                }
            }

            if (description == null) {
                description = urlToTryScraping;
            }

            // The image comes only from og:image; the PreviewInfo constructor turns a "//" prefix
            // into "http:" and an empty value into null.
            metaTags = head.select("meta[property=og:image]");
            if (metaTags != null && metaTags.first() != null)
                imageUrl = metaTags.first().attr("content");
            else
                imageUrl = null;

        } else {
            imageUrl = null;
            description = null;
        }

        return new PreviewInfo(imageUrl, description, mimeType, urlToTryScraping);
    }

    /**
     * Pairs a resolved mime type with the URL it was resolved for.
     */
    private class MimeTypeResponse {
        private String mimeType;
        private String lastUrl;

        private MimeTypeResponse(String mimeType, String lastUrl) {
            this.mimeType = mimeType;
            this.lastUrl = lastUrl;
        }
    }
}
