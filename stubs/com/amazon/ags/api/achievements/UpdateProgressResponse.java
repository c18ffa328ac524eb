// Stand-in for Amazon GameCircle's answer to an achievement progress update.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

public class UpdateProgressResponse extends RequestResponse {
    UpdateProgressResponse(boolean error) {
        super(error);
    }
}
