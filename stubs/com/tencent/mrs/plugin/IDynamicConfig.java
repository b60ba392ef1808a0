// Stand-in for Tencent Matrix (no registry serves it): the app's switches handed to a trace config.
package com.tencent.mrs.plugin;

public interface IDynamicConfig {
}
