/*
 * Joins several input streams into one, reading each to its end before moving to the next. Each
 * stream that runs out is closed and removed from the head of fStreams. Every byte handed out can
 * be copied to an optional dump file. The optional listener is told the count of each read, or -1
 * when the data is used up. available() adds up what every remaining stream reports, so a caller
 * can learn the total size before reading.
 */
package com.hp.esupplies.copyprotection.validation.request;

import com.hp.esupplies.debugSupport.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedList;

class CompositeInputStream extends InputStream
{
	/**
	 * Stays null unless the three-argument constructor could create the dump file; copying is
	 * skipped while it is null.
	 */
	private OutputStream fDumpStream = null;
	private final RequestSendingProgressListener fProgressListener;
	private final LinkedList<InputStream> fStreams = new LinkedList<InputStream>();
	
	public CompositeInputStream(InputStream... streams)
	{
		for (int i = 0, nLimit = streams.length; i < nLimit; ++i)
		{
			fStreams.add(streams[i]);
		}
		fDumpStream = null;
		fProgressListener = null;
	}
	
	/**
	 * If the dump file cannot be created, the exception is only logged and reads go on without
	 * copying.
	 */
	public CompositeInputStream(Collection<? extends InputStream> streams, RequestSendingProgressListener progressListener, String dumpPath)
	{
		fStreams.addAll(streams);
		fProgressListener = progressListener;
		
		try
		{
			fDumpStream = new FileOutputStream(dumpPath, false);
		}
		catch (Exception e)
		{
			Logger.traceFormat("Error creating the dump file at %s", dumpPath);
		}
	}
	
	@Override
	public int available() throws IOException
	{
		int nResult = 0;
		for (InputStream stream : fStreams)
		{
			nResult += stream.available();
		}
		return nResult;
	}
	
	@Override
	public int read() throws IOException
	{
		int nResult = -1;
		while (!fStreams.isEmpty())
		{
			InputStream stream = fStreams.getFirst();
			nResult = stream.read();
			if (nResult != -1)
			{
				break;
			}
			else
			{
				stream.close();
				fStreams.removeFirst();
			}
		}
		
		if (nResult != -1 && fDumpStream != null)
		{
			fDumpStream.write(nResult);
		}
		
		if (fProgressListener != null)
		{
			// report the count of bytes read, not the byte value
			fProgressListener.onDataRequested(nResult == -1 ? -1 : 1);
		}
		return nResult;
	}
	
	@Override
	public int read(byte[] sink, int offset, int length) throws IOException
	{
		// Shrinks the request to the room left in sink: with 10 slots, offset 4 and length 8, at
		// most 6 bytes are read.
		int nRemainingBufferStorage = sink.length - offset;
		if (nRemainingBufferStorage < length)
		{
			length = nRemainingBufferStorage;
		}
		
		int nNumberOfBytes = 0;
		int nCurrentOffset = offset;
		// Keeps filling across stream boundaries. Asking for 6 when the first stream holds 3 takes
		// those 3. On the next pass that stream returns -1 and is dropped, and 3 more come from
		// the second stream.
		while (nNumberOfBytes < length && !fStreams.isEmpty())
		{
			InputStream inputStream = fStreams.getFirst();
			int nBytesRead = inputStream.read(sink, nCurrentOffset, length - nNumberOfBytes);
			if (nBytesRead > 0)
			{
				nNumberOfBytes += nBytesRead;
				nCurrentOffset += nBytesRead;
			}
			else
			{
				inputStream.close();
				fStreams.removeFirst();
			}
		}
		
		if (nNumberOfBytes > 0 && fDumpStream != null)
		{
			fDumpStream.write(sink, offset, nNumberOfBytes);
			fDumpStream.flush();
		}
		
		// Zero bytes read is reported as -1, the end-of-data value, to both the caller and the
		// listener.
		if (nNumberOfBytes == 0)
		{
			nNumberOfBytes = -1;
		}
		if (fProgressListener != null)
		{
			fProgressListener.onDataRequested(nNumberOfBytes);
		}
		return nNumberOfBytes;
	}
	
	@Override
	public long skip(long count) throws IOException
	{
		long nResult = 0;
		while (nResult < count && !fStreams.isEmpty())
		{
			InputStream stream = fStreams.getFirst();
			long nStepResult = stream.skip(count - nResult);
			// A step that skips nothing is treated as the end of that stream, so the stream is
			// closed and dropped.
			if (nStepResult > 0)
			{
				nResult += nStepResult;
			}
			else
			{
				stream.close();
				fStreams.removeFirst();
			}
		}
		
		return nResult;
	}
	
	@Override
	public void close() throws IOException
	{
		for (InputStream stream : fStreams)
		{
			stream.close();
		}
		// Sends the final -1 only when streams were still pending; a read that emptied the list
		// has already sent it.
		if (fProgressListener != null && !fStreams.isEmpty())
		{
			fProgressListener.onDataRequested(-1);
		}
		fStreams.clear();
		if (fDumpStream != null)
		{
			fDumpStream.flush();
			fDumpStream.close();
			Logger.trace("-- Closing the dump stream");
		}
	}
}
