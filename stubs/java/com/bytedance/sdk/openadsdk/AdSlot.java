/*
 * Plain stand-in written for this project for the Pangle (ByteDance CSJ) ad SDK, which no registry
 * serves. It has no ads: loading a reward video reports an error at once. Only the members the app
 * names are here.
 */
package com.bytedance.sdk.openadsdk;

/** What to load: the ad position (code id) and how the app would show it. */
public class AdSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    private String userID;
    private String mediaExtra;
    private int orientation;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageAcceptedWidth = width;
            slot.imageAcceptedHeight = height;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
