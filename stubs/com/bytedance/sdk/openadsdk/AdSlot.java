// Stand-in for AdSlot of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

/** Describes one ad request: placement code id, ad count and display hints. */
public final class AdSlot {
    private final String codeId;
    private final int adCount;
    /**
     * The deep-link flag, image size, user id and orientation are stored but never read here, so
     * they change no ad; the Pangle SDK sends them with the ad request and has public getters for
     * them.
     */
    private final boolean supportDeepLink;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;
    private final String userId;
    private final int orientation;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        supportDeepLink = b.supportDeepLink;
        imgAcceptedWidth = b.imgAcceptedWidth;
        imgAcceptedHeight = b.imgAcceptedHeight;
        userId = b.userId;
        orientation = b.orientation;
    }

    // Read by the stand-in loader only.
    String codeId() {
        return codeId;
    }

    int adCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private boolean supportDeepLink;
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;
        private String userId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imgAcceptedWidth = width;
            this.imgAcceptedHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
