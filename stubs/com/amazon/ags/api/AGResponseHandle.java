// Stand-in for Amazon GameCircle's response handle: setCallback answers with the request's response.
package com.amazon.ags.api;

public interface AGResponseHandle<T> {
    void setCallback(AGResponseCallback<T> callback);
}
