package com.hp.esupplies.copyprotection.validation;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 
 * An OperationTimeLogger intended to log time of operations that take place between 
 * <code>startLogging</code> and <code>stopLogging</code> calls. It also tracks multiple operations 
 * taking place in that time frame.
 *
 */
public class OperationTimeLogger {
	/**
	 * Written once by stopLogging; non-null means the logger has finished.
	 */
	private final AtomicReference<String> fLogtext = new AtomicReference<String>();
	private final String fName;
	/**
	 * 0 means not started; stopLogging does nothing until startLogging has set it.
	 */
	private long fStartTime = 0;
	/**
	 * Start of the open operation, 0 when none is open; only one operation can be open at a time.
	 */
	private long fOperationTime;
	private StringBuilder fOperations;
	
	/**
	 * Initializes OperationTimeLogger with a name to be used in a report
	 * @param name - any description string, example - "Decoding", "Sharpness", "Validation"
	 */
	public OperationTimeLogger(String name){
		fOperations = null;
		fOperationTime = 0;
		fName = name;
	}

	/**
	 * Starts time measurement.
	 * Log output is available via <code>getLogText()</code> method.
	 */
	public void startLogging(){
		fStartTime = System.currentTimeMillis();
	}

	/**
	 * Stops operation timing and set results informaton as operation log text
	 */
	public void stopLogging(){
		// can set result only once
		if(getLogText() == null && fStartTime > 0){
            long operationTime = System.currentTimeMillis() - fStartTime;
            // Closes a still-open operation so its time appears in the report.
            endOperation();
            // Example report: "Decoding time: 120 ms [read: 40 ms; parse: 60 ms]".
            if(fOperations != null)
    			fLogtext.set(String.format("%s time: %d ms [%s]", fName, operationTime, fOperations.toString()));
            else
    			fLogtext.set(String.format("%s time: %d ms", fName, operationTime));
            fStartTime = 0;
		}
	}
	
	/**
	 * Starts new operation, if previous operation hasn't finished it is ignored
	 * @param description - string to identify the operation added to log report if not null
	 */
	public void startOperation(String description){
		// A call while an operation is open is ignored completely, and its description is not
		// recorded.
		if(description != null && fOperationTime == 0){
			fOperationTime = System.currentTimeMillis();
			if(fOperations == null){
				fOperations = new StringBuilder(description);
			}else{
				fOperations.append("; ").append(description);
			}
		}
	}

	/**
	 * Stops timer for the current operation and saves its time, if operation hasn't started is ignored
	 */
	public void endOperation(){
		if(fOperationTime != 0 && fOperations != null){
			long op = System.currentTimeMillis() - fOperationTime;
			fOperations.append(": ").append(op).append(" ms");
			fOperationTime = 0;
		}
	}
	

	/**
	 * Returns the log text built by <code>stopLogging()</code>.
	 * @return null if logging has not been stopped yet or readable description of the measured times
	 */
	public String getLogText() {
		return fLogtext.get();
	}
	
}
