/*
 * Builds a multipart/form-data POST whose body streams the queued files from disk instead of
 * loading them into memory. appendPart queues parts. Each generateRequest call opens every queued
 * file, puts its part header in front of it in a CompositeInputStream, adds the closing boundary,
 * and joins everything in an outer CompositeInputStream. The outer stream's available() total is
 * taken before any read. It becomes the declared content length and is passed to the progress
 * listener, which is then told of each read of the body.
 */
package com.hp.esupplies.copyprotection.validation.request;

import com.hp.esupplies.debugSupport.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;

public class MultipartRequestFormatter implements IVerificationRequestFormatter
{
	public MultipartRequestFormatter()
	{
	}
	
	private static final String kCHARSET = "UTF-8";
	/**
	 * Fields in order: boundary, part name, file name, content type; the leading line break ends
	 * the previous part's data.
	 */
	private static final String kPART_HEADER_FORMAT = "\r\n--%s\r\nContent-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\nContent-Type: %s\r\n\r\n";
	/**
	 * 64 characters in all, used to build each random boundary.
	 */
	private static final char[] kBOUNDARY_CHARS = ("-_1234567890" + 
										"abcdefghijklmnopqrstuvwxyz" +
										"ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

	/**
	 * Adds the content part to the HTTP-request.
	 * @param argPartName the name of the part to send
	 * @param argPartPath the path to the local file to send
	 * @param argExtension the value sent as the part's Content-Type
	 */
	public void appendPart(final String argPartName, final String argPartPath, final String argExtension)
	{
		 // Parts are never cleared, so each later generateRequest call sends them again.
		 fParts.add(new RequestPart(argPartName, argPartPath, argExtension));
	}
	
	public HttpUriRequest  generateRequest(String iPrinterModelNumber, RequestSendingProgressListener iProgress)
	throws IOException
	{
		final HttpPost request = new HttpPost(iPrinterModelNumber);
		
		final boolean kFIRST_ENTRY = false,
					  kSURROGATE_ENTRY = true;
		final String boundary = generateBoundary();

		Collection<InputStream> streams = new LinkedList<InputStream>();		
		// False only for the first part, whose header must not start with a line break.
		boolean bSurrogate = kFIRST_ENTRY;
		try
		{
			for (RequestPart part : fParts)
			{
				final InputStream partStream = makeInputStream(part, boundary, bSurrogate);
				streams.add(partStream);
				bSurrogate = kSURROGATE_ENTRY;
			}
		}
		catch (IOException e)
		{
			// If a file cannot be opened, the parts opened so far are closed and the error is
			// passed on, so their files are not left open.
			for (InputStream opened : streams)
			{
				try
				{
					opened.close();
				}
				catch (IOException ignored)
				{
				}
			}
			throw e;
		}
		
		// The closing delimiter is a line break, two dashes, the boundary and two more dashes.
		final String endBoundary = String.format("\r\n--%s--\r\n", boundary) ;
		final ByteArrayInputStream endBoundaryStream = new ByteArrayInputStream(endBoundary.getBytes("UTF-8"));
		streams.add(endBoundaryStream);
		
		final CompositeInputStream complexInputStream = new CompositeInputStream(streams, iProgress, null); // null: no dump file
		
		// Must be read before the entity is used, because available() counts only bytes not yet
		// read.
		final int contentLength = complexInputStream.available();
		if (null != iProgress)
		{
			iProgress.setContentLength(contentLength);
		}
		
		request.setHeader("Content-Type", String.format("multipart/form-data; boundary=%s", boundary));
		
		Logger.traceFormat("Content length: %d", contentLength);
		
		request.setEntity(new InputStreamEntity(complexInputStream, contentLength));
		
		return request;
	}
	
	private static class RequestPart 
	{
		RequestPart(final String argPartName, final String argPartPath, final String argPartExtension)
		{
			partName = argPartName;
			path = argPartPath;
			// Only the last path element is sent as the filename: a/b/scan.jpg becomes scan.jpg.
			fileName = new File(path).getName();
			extension = argPartExtension;
		}
		
		final String partName;
		final String path;
		final String fileName;
		final String extension;
	}
	
	private static InputStream makeInputStream(RequestPart part, String boundary, boolean bSurrogate)
	throws IOException
	{
		// the first part header has no leading line break
		final String contentDisposition = bSurrogate ? kPART_HEADER_FORMAT : 
													   kPART_HEADER_FORMAT.substring(2);
		final String mpartHeader = String.format(contentDisposition, boundary, part.partName, part.fileName, part.extension);
		final ByteArrayInputStream headerInputStream = new ByteArrayInputStream(mpartHeader.getBytes(kCHARSET));
		// The file is opened here, so a missing file makes generateRequest throw instead of
		// returning a request.
		final FileInputStream fileInputStream = new FileInputStream(part.path);
		
		return new CompositeInputStream(headerInputStream, fileInputStream);
	}
	
	private String generateBoundary()
	{
		final StringBuilder stringBuilder = new StringBuilder();
		final SecureRandom random = new SecureRandom();
		final int minLength = 30;
		// nextInt(11) gives 0 to 10, so the boundary is 30 to 40 characters drawn from the 64 in
		// kBOUNDARY_CHARS.
		final int kBOUNDARY_LENGTH = random.nextInt(11) + minLength;
		final int nCharsNumber = kBOUNDARY_CHARS.length;
		
		for (int i = 0; i < kBOUNDARY_LENGTH; ++i)
		{
			stringBuilder.append(kBOUNDARY_CHARS[random.nextInt(nCharsNumber)]);
		}
		
		return stringBuilder.toString();
	}
	
	private final Collection<RequestPart> fParts = new LinkedList<RequestPart>();
}
