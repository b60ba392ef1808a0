/*
 * Registers TaskAppInitializer as an ApplicationInitListener, and TaskServiceImpl as the
 * TaskService under the short key "Task", both as singletons in the router's ServiceLoader.
 */
package com.sankuai.waimai.router.generated.registration;

import com.norvinor.video.task.TaskAppInitializer;
import com.norvinor.video.task.export.service.TaskService;
import com.norvinor.video.task.service.TaskServiceImpl;
import com.galbelix.commonbase.ad.ApplicationInitListener;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class TaskServiceInit {
    public static void register() {
        AppMethodBeat.i(22869);
        ServiceLoader.put(ApplicationInitListener.class, "com.norvinor.video.task.TaskInitService", TaskAppInitializer.class, true);
        // Lookups must use the key "Task" exactly as written here; the string is not derived from
        // either class.
        ServiceLoader.put(TaskService.class, "Task", TaskServiceImpl.class, true);
        AppMethodBeat.o(22869);
    }
}
