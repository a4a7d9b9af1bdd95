/*
 * Builds the verification HTTP request; the implementations shown take the string argument as the
 * request URL.
 */
package com.hp.esupplies.copyprotection.validation.request;

import java.io.IOException;

import org.apache.http.client.methods.HttpUriRequest;

public interface IVerificationRequestFormatter
{
	public abstract HttpUriRequest generateRequest(String iPrinterModelNumber, RequestSendingProgressListener iProgressListener)
	throws IOException;
}
