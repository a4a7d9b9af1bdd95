package com.hp.esupplies.copyprotection.validation.request;

public interface RequestSendingProgressListener
{
	/**
	 * Called each time data of the request body is read.
	 * 
	 * @param bytesCount count of bytes read, or -1 at the end of the data
	 */
	void onDataRequested(int bytesCount);
	/**
	 * Receives the total body length in bytes before sending starts.
	 */
	void setContentLength(int bytesCount);
}
