package com.hp.link.http;

/**
 * The outcome of a background task: its result, or the exception that ended it.
 */
public class AsyncTaskResult<T> {
    private final T result;
    private final Exception error;

    public AsyncTaskResult(T result) {
        this.result = result;
        this.error = null;
    }

    public AsyncTaskResult(Exception error) {
        this.result = null;
        this.error = error;
    }

    public boolean hasResult() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
