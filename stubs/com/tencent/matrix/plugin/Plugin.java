// Stand-in for Tencent Matrix (no registry serves it): a monitoring plugin that Matrix holds.
package com.tencent.matrix.plugin;

public abstract class Plugin {
    public abstract void start();
}
