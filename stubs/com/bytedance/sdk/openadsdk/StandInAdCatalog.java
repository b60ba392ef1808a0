// Part of the stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import java.util.concurrent.atomic.AtomicInteger;

/** The small in-memory list of ads the stand-in serves, handed out in turn. */
final class StandInAdCatalog {

    /** One ad creative. */
    static final class Entry {
        final String title;
        final String description;
        final String buttonText;
        final String iconUrl;
        final String coverUrl;
        final int coverWidth;
        final int coverHeight;
        final int interactionType;
        final String fileName;
        final long fileSize;

        Entry(String title, String description, String buttonText, String iconUrl, String coverUrl,
                int coverWidth, int coverHeight, int interactionType, String fileName, long fileSize) {
            this.title = title;
            this.description = description;
            this.buttonText = buttonText;
            this.iconUrl = iconUrl;
            this.coverUrl = coverUrl;
            this.coverWidth = coverWidth;
            this.coverHeight = coverHeight;
            this.interactionType = interactionType;
            this.fileName = fileName;
            this.fileSize = fileSize;
        }
    }

    /** Reward granted by every rewarded video. */
    static final int REWARD_AMOUNT = 1;
    static final String REWARD_NAME = "coin";

    /**
     * The Pangle SDK gets its creatives from its ad server for each request and code id; here
     * every slot, whatever its code id, takes its turn from these four fixed entries through one
     * shared counter.
     */
    private static final Entry[] ENTRIES = {
            new Entry("Trail Runner", "Track every run and see your weekly progress.", "Download",
                    "https://ads.example/creative/trail-runner/icon.png",
                    "https://ads.example/creative/trail-runner/cover.jpg", 540, 960,
                    4, "trail_runner.apk", 12L * 1024 * 1024),
            new Entry("Corner Kitchen", "Fresh recipes every day, ready in twenty minutes.", "Learn more",
                    "https://ads.example/creative/corner-kitchen/icon.png",
                    "https://ads.example/creative/corner-kitchen/cover.jpg", 540, 960,
                    3, null, 0L),
            new Entry("Photo Shelf", "Keep every photo safe and find it in seconds.", "Open",
                    "https://ads.example/creative/photo-shelf/icon.png",
                    "https://ads.example/creative/photo-shelf/cover.jpg", 720, 1280,
                    2, null, 0L),
            new Entry("Puzzle Garden", "Grow a garden one puzzle at a time.", "Download",
                    "https://ads.example/creative/puzzle-garden/icon.png",
                    "https://ads.example/creative/puzzle-garden/cover.jpg", 1080, 1920,
                    4, "puzzle_garden.apk", 48L * 1024 * 1024),
    };

    private static final AtomicInteger NEXT = new AtomicInteger();

    private StandInAdCatalog() {
    }

    /** The next entry, cycling through the list. */
    static Entry next() {
        int i = Math.floorMod(NEXT.getAndIncrement(), ENTRIES.length);
        return ENTRIES[i];
    }
}
