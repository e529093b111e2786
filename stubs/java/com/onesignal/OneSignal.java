package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK, which is not served for this build: it registers nothing.
 */
public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
        }
    }
}
