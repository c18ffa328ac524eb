// Stand-in for Amazon GameCircle's response callback, as the game implements it.
package com.amazon.ags.api;

public interface AGResponseCallback<T> {
    void onComplete(T result);
}
