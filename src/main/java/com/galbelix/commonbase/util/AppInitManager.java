package com.galbelix.commonbase.util;

import android.app.Application;

import com.galbelix.commonbase.activity.ConfigManager;
import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.sankuai.waimai.router.Router;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the modules' work that must wait for the user's agreement to the privacy policy.
 */
public class AppInitManager {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Refreshes the remote config and calls every registered listener's after-privacy hook, once
     * per process.
     */
    public static void initAfterPrivacy(Application application) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        ConfigManager.INSTANCE.refresh();
        for (ApplicationInitListener listener : Router.getAllServices(ApplicationInitListener.class)) {
            listener.onApplicationInitAfterPrivacyAgree(application);
        }
    }
}
