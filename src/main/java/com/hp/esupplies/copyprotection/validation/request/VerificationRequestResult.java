/*
 * Holds the outcome of one verification request: a verdict, an optional results page and its base
 * URL, an error code and message, and the time spent. Package-private methods fill it in one of
 * three ways. A SAX parse can drive the handler from getResponseParsingHandler, setHTMLResult can
 * record an HTML reply, or applyRequestError can record a failed request. Until one of them runs,
 * the verdict is kVerificationError, the other values are null and the time is 0.
 */
package com.hp.esupplies.copyprotection.validation.request;

import android.content.Context;
import android.content.res.Resources;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VerificationRequestResult
{
	public VerificationRequestResult()
	{
	}
	
	public static enum VerificationResult
	{
		kVerificationError, 
		kGenuineLabel, 
		kCounterfeitLabel, 
		kHTMLResponse
	}
	
	/**
	 * Seconds, as stored by setTimeSpent; 0 until that is called.
	 */
	public int getnTimeSpent()
	{
		return nTimeSpent;
	}
	
	
	public VerificationResult getVerificationResult()
	{
		return fValidationResult;
	}
	
	public String getResultPage()
	{
		return fResultsPage;
	}
	
	public String getResultPageBaseURL()
	{
		return fResultsPageBaseURL;
	}
	
	/**
	 * Null after a successful HTML reply; -1 marks a local failure or an error_code that was not a
	 * number.
	 */
	public Integer getErrorCode()
	{
		return fErrorCode;
	}
	
	public String getErrorData()
	{
		return fErrorData;
	}
	
	DefaultHandler getResponseParsingHandler()
	{
		return new ResponseParsingHandler();
	}
	
	/**
	 * Message texts are looked up by resource name at run time, so these names must exist as
	 * string resources in the app package.
	 */
	void setHTMLResult(String iPageString, String iPageBaseURL, String errorString, Context iContext)
	{
		Resources res = iContext.getResources();
		String pkgname = iContext.getPackageName();
		String connect = iContext.getString(res.getIdentifier("mic_eu_connection_issue", "string", pkgname));
		
		// A null or empty page is an error whose message joins the empty-page text and the
		// connection text with two spaces.
		if (iPageString ==null || iPageString.length() == 0)
		{
			fResultsPage = null;
			fResultsPageBaseURL = null;
			fValidationResult = VerificationResult.kVerificationError;
			fErrorCode = -1;			
			fErrorData = iContext.getString(res.getIdentifier("mic_eu_empty_html", "string", pkgname)) + "  " + connect;
		}
		else
		{
			// errorString must be non-null here; any status containing OK, such as "200 OK", gives
			// an HTML result.
			if (errorString.contains("OK"))
			{
				fResultsPage = iPageString;
				fResultsPageBaseURL = iPageBaseURL;
				fValidationResult = VerificationResult.kHTMLResponse;
				fErrorCode = null;
				fErrorData = null;
			}
			else
			{
				fResultsPage = null;
				fResultsPageBaseURL = null;
				fValidationResult = VerificationResult.kVerificationError;
				fErrorCode = -1;			
				fErrorData = connect;
			}
		}
	}
	
	void setTimeSpent(int seconds)
	{
		nTimeSpent = seconds;
	}
	
	/**
	 * Marks the result as a connection failure; the results page and base URL keep whatever values
	 * they already had.
	 */
	void applyRequestError(Exception error, Context c)
	{
		fValidationResult = VerificationResult.kVerificationError;
		fErrorCode = -1;
		Resources res = c.getResources();
		String pkgname = c.getPackageName();
		fErrorData = c.getString(res.getIdentifier("mic_eu_connection_issue", "string", pkgname)); 
	}
	
	private VerificationResult fValidationResult = VerificationResult.kVerificationError;
	private String fResultsPage = null;
	private String fResultsPageBaseURL = null;
	private Integer fErrorCode = null;
	private String fErrorData = null;
	private int nTimeSpent;
	
	/**
	 * Matching ignores case, so GENUINE also counts; any other text, empty included, gives an
	 * error verdict.
	 */
	private void applyValidationResult(String iValue)
	{
		if (iValue.equalsIgnoreCase("genuine"))
		{
			fValidationResult = VerificationResult.kGenuineLabel;
		}
		else if (iValue.equalsIgnoreCase("counterfeit"))
		{
			fValidationResult = VerificationResult.kCounterfeitLabel;
		}
		else
		{
			fValidationResult = VerificationResult.kVerificationError;
		}
	}
	
	private void applyResultsPage(String iValue)
	{
		fResultsPage = iValue;
	}
	
	/**
	 * A non-numeric code such as abc is stored as -1, the same value used for local failures.
	 */
	private void applyErrorCode(String iValue)
	{
		try
		{
			fErrorCode = Integer.parseInt(iValue);
		}
		catch (NumberFormatException e)
		{
			fErrorCode = -1;
		}
	}
	
	private void applyErrorData(String iValue)
	{
		fErrorData = iValue;
	}
	
	/**
	 * Collects each element's text and, at its end tag, passes it by local name, ignoring case, to
	 * the matching apply method; other elements are ignored.
	 */
	private class ResponseParsingHandler extends DefaultHandler
	{
		public void startElement(String iURI, String iName, String iQualifiedName, Attributes iAttributes) throws SAXException
		{
			// Dropping text gathered before this tag keeps whitespace between elements out of the
			// next value.
			fText.setLength(0);
		}

		public void endElement(String iURI, String iName, String iQualifiedName) throws SAXException
		{
			if (iName.equalsIgnoreCase("validation_result"))
			{
				applyValidationResult(fText.toString().trim());
			}
			else if (iName.equalsIgnoreCase("results_page"))
			{
				applyResultsPage(fText.toString().trim());
			}
			else if (iName.equalsIgnoreCase("error_code"))
			{
				applyErrorCode(fText.toString().trim());
			}
			else if (iName.equalsIgnoreCase("error_data"))
			{
				applyErrorData(fText.toString().trim());
			}
			// Cleared at every opening and closing tag, unknown ones included, so each value holds
			// only its own element's text.
			fText.setLength(0);
		}
		
		public void characters(char[] iString, int iStart, int iLength) throws SAXException
		{
			// The parser may deliver one element's text in several pieces, so they are gathered
			// here and only used at the end tag.
			fText.append(iString, iStart, iLength);
		}
		
		private final StringBuilder fText = new StringBuilder();
	}
}
