/*
 * Registers the feed module's ApplicationInitListener and binds FeedFragmentProvider as the
 * FeedService under the path-like key "/feed", both as singletons in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.registration;

import com.norvinor.video.feed.FeedAppInitializer;
import com.norvinor.video.feed.export.FeedService;
import com.norvinor.video.feed.provider.FeedFragmentProvider;
import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FeedServiceInit {
    public static void register() {
        AppMethodBeat.i(22867);
        ServiceLoader.put(ApplicationInitListener.class, "com.norvinor.video.feed.FeedInitService", FeedAppInitializer.class, true);
        // The key is matched as a plain string, so callers must look FeedService up with exactly
        // "/feed".
        ServiceLoader.put(FeedService.class, "/feed", FeedFragmentProvider.class, true);
        AppMethodBeat.o(22867);
    }
}
