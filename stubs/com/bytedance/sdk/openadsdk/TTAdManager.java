// Stand-in for TTAdManager of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Hands out ad loaders bound to a context. */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
