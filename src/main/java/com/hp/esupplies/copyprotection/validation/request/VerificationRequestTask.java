/*
 * Sends an image or label-code verification request in the background and turns the server's reply
 * into a VerificationRequestResult. The task first follows discovery GETs from a start URL until a
 * 200 response, whose trimmed body is the URL for the real request, then lets the request
 * formatter build that request with a progress listener attached. Both requests carry the
 * User-Agent and, when set, the Accept-Language derived once at construction from the user's
 * locale through getMappedLocale. An XML reply is parsed with SAX into the result's handler, and
 * any other reply is stored as HTML. Failures are recorded on the result rather than thrown, and
 * progress strings are published along the way.
 */
package com.hp.esupplies.copyprotection.validation.request;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Pair;

import com.dalmelia.util.IOUtils;
import com.dalmelia.util.L;
import com.hp.esupplies.information.SettingsManagerLocale;
import com.hp.esupplies.utilities.OutputParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class VerificationRequestTask extends AsyncTask<String, String, VerificationRequestResult> {
	
	public final static int kPROCESSING_RESPONSE_PROGRESS_INDICATOR = -2;
	public final static int kSTART_SENDING_REQUEST_PROGRESS_INDICATOR = -1;
	
	private final IVerificationRequestFormatter fRequestFormatter;
	private final String fUserAgent;
	private final String fAcceptLanguage;
	/**
	 * Stays null when the label-code constructor is used; it is only handed to the result when
	 * storing HTML or recording an error.
	 */
	private Context fContext;
	
	
	/**
	 * Either output may be null to skip it. For example, country "fr" and lang "fr" give a
	 * User-Agent containing "fr-fr" and Accept-Language "fr-FR,fr;q=0.5". If either part is null
	 * or empty, the fallback User-Agent is used and Accept-Language is null, so no such header is
	 * sent.
	 */
	public static void getRequestParameters(OutputParameter<String> userAgent, OutputParameter<String> acceptLanguage) {
		Pair<String, String> mappedLocale = getMappedLocale(SettingsManagerLocale.defaultManager.getUserLocaleCountry(), SettingsManagerLocale.defaultManager.getUserLocaleLanguage());
		String country = mappedLocale.first;
		String lang = mappedLocale.second;
		String fixedUserAgent, fixedAcceptLanguage;
		if ((country != null) && (lang != null) && (country.length() > 0) && (lang.length() > 0)) {
			fixedUserAgent = String.format("Mozilla/5.0 (Linux; U; Android 2.3; %s-%s) AppleWebKit/999+ (KHTML, like Gecko) Safari/999.9", country, lang);
			fixedAcceptLanguage = String.format("%s-%s,%s;q=0.5", lang, country.toUpperCase(Locale.US), lang);
		} else {
			fixedUserAgent = "Mozilla/5.0 (Linux; U; Android 2.3; us-en) AppleWebKit/999+ (KHTML, like Gecko) Safari/999.9";
			fixedAcceptLanguage = null;
		}
		if (userAgent != null) {
			userAgent.setValue(fixedUserAgent);
		}
		if (acceptLanguage != null) {
			acceptLanguage.setValue(fixedAcceptLanguage);
		}
	}
	
	/**
	 * Language to country substitute, used only when the country_language pair is not in
	 * sfSupportedLocalePairs; the lookup uses the language exactly as given, with no lowercasing.
	 */
	private final static Map<String, String> sfLang2SupportedCountry = new HashMap<String, String>();
	static {
		sfLang2SupportedCountry.put("fr", "fr");
		sfLang2SupportedCountry.put("nl", "nl");
		sfLang2SupportedCountry.put("de", "de");
		sfLang2SupportedCountry.put("pt", "pt");
		sfLang2SupportedCountry.put("ru", "ru");
		sfLang2SupportedCountry.put("es", "es");
		sfLang2SupportedCountry.put("zh", "hk");
		sfLang2SupportedCountry.put("ar", "emea_middle_east");
	};
	/**
	 * Keys are lowercase "country_language" strings, matching the key built in getMappedLocale.
	 */
	private final static Set<String> sfSupportedLocalePairs = new HashSet<String>(); 
	static {
		sfSupportedLocalePairs.add("us_en");
		sfSupportedLocalePairs.add("al_sq");
		sfSupportedLocalePairs.add("emea_middle_east_ar");
		sfSupportedLocalePairs.add("az_az");
		sfSupportedLocalePairs.add("ba_bs");
		sfSupportedLocalePairs.add("bg_bg");
		sfSupportedLocalePairs.add("hr_hr");
		sfSupportedLocalePairs.add("cz_cs");
		sfSupportedLocalePairs.add("dk_da");
		sfSupportedLocalePairs.add("nl_nl");
		sfSupportedLocalePairs.add("ee_et");
		sfSupportedLocalePairs.add("fi_fi");
		sfSupportedLocalePairs.add("fr_fr");
		sfSupportedLocalePairs.add("de_de");
		sfSupportedLocalePairs.add("gr_el");
		sfSupportedLocalePairs.add("il_he");
		sfSupportedLocalePairs.add("hu_hu");
		sfSupportedLocalePairs.add("id_in");
		sfSupportedLocalePairs.add("it_it");
		sfSupportedLocalePairs.add("lv_lv");
		sfSupportedLocalePairs.add("lt_lt");
		sfSupportedLocalePairs.add("mk_mk");
		sfSupportedLocalePairs.add("md_md");
		sfSupportedLocalePairs.add("no_no");
		sfSupportedLocalePairs.add("pl_pl");
		sfSupportedLocalePairs.add("pt_pt");
		sfSupportedLocalePairs.add("ro_ro");
		sfSupportedLocalePairs.add("ru_ru");
		sfSupportedLocalePairs.add("es_es");
		sfSupportedLocalePairs.add("rs_sr");
		sfSupportedLocalePairs.add("sk_sk");
		sfSupportedLocalePairs.add("si_sl");
		sfSupportedLocalePairs.add("sw_sw");
		sfSupportedLocalePairs.add("se_sv");
		sfSupportedLocalePairs.add("tr_tr");
		sfSupportedLocalePairs.add("hk_zh");
		sfSupportedLocalePairs.add("cn_zh");
		sfSupportedLocalePairs.add("jp_ja");
		sfSupportedLocalePairs.add("kr_ko");
		sfSupportedLocalePairs.add("th_th");
		sfSupportedLocalePairs.add("vn_vi");
		sfSupportedLocalePairs.add("ca_en");
		sfSupportedLocalePairs.add("ie_en");
		sfSupportedLocalePairs.add("za_en");
		sfSupportedLocalePairs.add("uk_en");
		sfSupportedLocalePairs.add("au_en");
		sfSupportedLocalePairs.add("in_en");
	}
	/**
	 * The set check lowercases the key but returns the original case. "US" with "EN" gives key
	 * "us_en", a hit, so ("US","EN") comes back. "be" with "fr" misses the set, but "fr" is in the
	 * language map, so ("fr","fr") comes back. A null part formats as "null", misses, and the pair
	 * is returned unchanged.
	 */
	static Pair<String, String> getMappedLocale(String country, String lang) {
		Pair<String, String> result;
		String key = String.format(Locale.US, "%s_%s", country, lang).toLowerCase(Locale.US);
		if (sfSupportedLocalePairs.contains(key)) {
			result = new Pair<String, String>(country, lang);
		} else {
			String applicableCountry = sfLang2SupportedCountry.get(lang);
			if (applicableCountry != null) {
				result = new Pair<String, String>(applicableCountry, lang);
			} else {
				result = new Pair<String, String>(country, lang);
			}
		}
		return result;
	}
	
	/**
	 * Interleaves parts as ImageInfo1, ImageData1, ImageInfo2, ImageData2, and so on, with 1-based
	 * indices. With two infos and one data item, the first pass adds Info1 and Data1, the second
	 * adds Info2 only, and the third finds both iterators exhausted and ends the loop. Lists of
	 * different lengths therefore keep their shared numbering.
	 */
	public VerificationRequestTask(Iterable<? extends String> imageInfos, Iterable<? extends String> imageData, Context ctxt) {
		MultipartRequestFormatter formatter = new MultipartRequestFormatter();
		Iterator<? extends String> infosIter = imageInfos.iterator();
		Iterator<? extends String> dataIter = imageData.iterator();
		boolean infoNotEnd = true;
		boolean dataNotEnd = true;
		int ind = 0;
		while (infoNotEnd || dataNotEnd) {
			ind++;
			if (infoNotEnd) {
				infoNotEnd = infosIter.hasNext();
				if (infoNotEnd) {
					formatter.appendPart(String.format(Locale.US, "ImageInfo%d", ind), infosIter.next(), "text/xml;charset=utf-8");
				}
			}
			if (dataNotEnd) {
				dataNotEnd = dataIter.hasNext();
				if (dataNotEnd) {
					formatter.appendPart(String.format(Locale.US, "ImageData%d", ind), dataIter.next(), "image/jpeg");
				}
			}
		}
		fRequestFormatter = formatter;
		fContext = ctxt;
		
		// Header values are fixed here, so a locale change after construction does not affect this
		// task.
		OutputParameter<String> userAgent = new OutputParameter<String>(null);
		OutputParameter<String> acceptLanguage = new OutputParameter<String>(null);
		VerificationRequestTask.getRequestParameters(userAgent, acceptLanguage);
		fUserAgent = userAgent.getValue();
		fAcceptLanguage = acceptLanguage.getValue();
	}
	
	public VerificationRequestTask(String labelCode) {
		fRequestFormatter = new LabelCodeRequestFormatter(labelCode);

		OutputParameter<String> userAgent = new OutputParameter<String>(null);
		OutputParameter<String> acceptLanguage = new OutputParameter<String>(null);
		VerificationRequestTask.getRequestParameters(userAgent, acceptLanguage);
		fUserAgent = userAgent.getValue();
		fAcceptLanguage = acceptLanguage.getValue();
	}
	
	@Override
	protected VerificationRequestResult doInBackground(String... arg0) {
		// The start URL must be the first parameter; without it the caller gets null rather than a
		// result carrying an error.
		if ((arg0 == null) || (arg0.length == 0)) {
			return null;
		}
		
		VerificationRequestResult result = new VerificationRequestResult();
		
		String url = arg0[0];
		L.D("Requesting verification");
		AndroidHttpClient client = AndroidHttpClient.newInstance("IBFSMobileImageCaptor");
		HttpParams params = client.getParams();
		// Only the connect timeout is set here, at 10 seconds; the read timeout is left to the
		// client's defaults.
		params.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		HttpProtocolParams.setVersion(params, new ProtocolVersion("HTTP", 1, 1));

		try {
			publishProgress("Sending request");
			long timeBegin = System.nanoTime();
			publishProgress("Getting validation url");
			String verificURL = null;
			// A discovery failure is only logged here; it then surfaces through the empty-URL
			// check below as the generic exception that the outer catch records.
			try {
				verificURL = getVerificationURL(client, url);
			} catch (Exception e) {
				L.D("IBFS MIC Getting verification url except "+e.toString());
			}
			if ((verificURL == null) || (verificURL.length() == 0)) {
				throw new Exception("unable to retrieve URL to POST!");
			}
			// The listener lets the formatter report upload progress through this task's
			// publishProgress.
			HttpUriRequest request = fRequestFormatter.generateRequest(verificURL, new SendingProgressListener());
			if (fUserAgent != null) {
				request.addHeader("User-Agent", fUserAgent);
			}
			if (fAcceptLanguage != null) {
				request.addHeader("Accept-Language", fAcceptLanguage);
			}
			
			publishProgress("Executing validation");
			HttpResponse response = client.execute(request);
			// Measured time covers discovery and request execution but not parsing. Integer
			// division truncates to whole seconds, so 2.9e9 ns becomes 2.
			timeBegin = System.nanoTime() - timeBegin;
			publishProgress("Elapsed time : " + (timeBegin / 1000000000));
			result.setTimeSpent((int) (timeBegin / 1000000000));
			
			boolean isXML = false;
			try {
				// A missing Content-Type header makes getLastHeader return null, and the resulting
				// exception is caught below, sending the reply down the HTML path.
				String contentType = response.getLastHeader("Content-Type").getValue();
				L.D("Response content: " + ((contentType != null) ? contentType : "null"));
				isXML = (contentType != null) && contentType.toLowerCase(Locale.US).contains("text/xml");
			} catch (Exception e) {
				isXML = false;
			}
			if (isXML) {
				L.D("Parsing XML response");
				HttpEntity resEntity = response.getEntity();
				InputStream xmlStream = resEntity.getContent();
				SAXParserFactory factoryParsing = IOUtils.getParserFactory();
				SAXParser parser = factoryParsing.newSAXParser();
				parser.parse(xmlStream, result.getResponseParsingHandler());
			} else {
				L.D("Treat the response as HTML");
				String html = EntityUtils.toString(response.getEntity());
				L.D(html);
				result.setHTMLResult(html, verificURL, response.getStatusLine().toString(), fContext);
			}
			
			publishProgress("Opening results");
		} catch (Exception e) {
			result.applyRequestError(e, fContext);
			
			L.E("Requesting error", e);
		}finally {
			// An error while closing is recorded on the same result after any earlier error.
			try {
				IOUtils.closeQuietly(client);
			} catch (Exception e) {
				result.applyRequestError(e, fContext);

				L.E("Requesting error", e);
			}
		}
		return result;
	}
	
	// Follows "Location" redirects until a 200 response, whose body is the verification URL.
	private String getVerificationURL(HttpClient httpClient, String urlStart) throws IOException {
		// Any status other than 200 is treated as a redirect, not only 3xx. The loop ends on a
		// 200, or when a non-200 reply has no non-empty Location, in which case null is returned.
		String result = null;
		String url = urlStart;
		while ((url != null) && (url.length() > 0)) {
			L.D(this, "CopyProtection: sending discovery request to %s" + url);
			HttpGet httpget = new HttpGet(url);

			httpget.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			if (fUserAgent != null) {
				httpget.addHeader("User-Agent", fUserAgent);
			}
			if (fAcceptLanguage != null) {
				httpget.addHeader("Accept-Language", fAcceptLanguage);
			}

			HttpResponse response = httpClient.execute(httpget);

			int statusCode = response.getStatusLine().getStatusCode();
			L.D("IBFSMIC: status code: " + statusCode);
			
			if (statusCode != 200) {
				Header[] redirectHeaders = response.getHeaders("Location");
				// Cleared first so that a reply without a usable Location ends the loop instead of
				// repeating the same URL.
				url = null;
				if ((redirectHeaders != null) && (redirectHeaders.length > 0)) {
					for (Header header : redirectHeaders) {
						url = header.getValue();
						if ((url != null) && (url.length() > 0)) {
							L.D(this, "IBFSMIC: Discovery redirection to " + url);
							break;
						}
					}
				}
				// The body is drained so that the connection is released before the client's next
				// request.
				HttpEntity redirectEntity = response.getEntity();
				if (redirectEntity != null) {
					redirectEntity.consumeContent();
				}
				continue;
			} else {
				HttpEntity entity = response.getEntity();
				L.D(this, "IBFSMIC: got response: " + ((entity != null) ? entity.toString() : "null"));
				// The 200 body is read as the URL text; the trim below removes any surrounding
				// whitespace or newline.
				result = EntityUtils.toString(entity);
				break;
			}
		}

		if (result != null) {
			result = result.trim();
			L.D(this, "IBFSMIC: Got the verification URL: " + result);
		} else {
			L.D(this, "IBFSMIC: verificatiuon URL is null");
		}

		return result;
	}
	
	/**
	 * Inner class so that it can publish progress on the enclosing task. With a content length of
	 * 1000, a read of 400 reports "Sending: 400 of 1000 bytes", and a further 600 reaches 1000 and
	 * reports reading the response. A negative count also reports reading the response. If
	 * setContentLength is never called, the length stays 0 and every call reports reading the
	 * response.
	 */
	private class SendingProgressListener implements RequestSendingProgressListener {

		private int fRequestedBytes = 0;

		private int fContentLength = 0;
		@Override
		public void onDataRequested(int bytesRead) {
			if (bytesRead > 0) {
				fRequestedBytes += bytesRead;
			}
			String debugMessage;
			if ((bytesRead < 0) || (fRequestedBytes >= fContentLength)) {
				debugMessage = "Reading the server response";
			} else {
				debugMessage = String.format("Sending: %d of %d bytes", fRequestedBytes, fContentLength);
			}
			publishProgress(debugMessage);
		}

		@Override
		public void setContentLength(int bytes) {
			fContentLength = bytes;
		}
	}

	
	
}
