// Stand-in for Amazon GameCircle: the shared base of the responses, which only tells of an error.
package com.amazon.ags.api;

public abstract class RequestResponse {
    private final boolean error;

    protected RequestResponse(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }
}
