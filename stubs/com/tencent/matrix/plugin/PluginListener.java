// Stand-in for Tencent Matrix (no registry serves it): the app's listener on Matrix's plugins.
package com.tencent.matrix.plugin;

public interface PluginListener {
}
