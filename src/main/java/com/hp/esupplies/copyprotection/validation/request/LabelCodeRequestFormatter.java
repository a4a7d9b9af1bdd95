/*
 * Builds a GET request by adding the stored label code to the given URL as a last path segment.
 */
package com.hp.esupplies.copyprotection.validation.request;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class LabelCodeRequestFormatter implements IVerificationRequestFormatter
{
	private final String fLabelCode;
	
	public LabelCodeRequestFormatter(String iLabelCode)
	{
		fLabelCode = iLabelCode;
	}
	
	public HttpUriRequest generateRequest(String iPrinterModelNumber, RequestSendingProgressListener iProgressListener)
	throws IOException
	{
		// A trailing /cp is cut off first, so x/cp with label L1 becomes x/L1, just as x does; the
		// progress listener is not used.
		String endpoint = iPrinterModelNumber;
		if (iPrinterModelNumber.endsWith("/cp"))
		{
			endpoint = iPrinterModelNumber.substring(0, iPrinterModelNumber.length() - 3);
		}
		endpoint += '/' + fLabelCode;
		
		return new HttpGet(endpoint);
	}
}
