package com.fenvenex.shadow.base;

/**
 * Result of a network request: the body on success, the error on failure.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(Response<T> response);

        void onErrorResponse(Response<T> error);
    }

    public final T result;

    public final Exception error;

    private Response(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(Exception error) {
        return new Response<>(null, error);
    }
}
