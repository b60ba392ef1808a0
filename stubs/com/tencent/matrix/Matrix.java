// Stand-in for Tencent Matrix (no registry serves it): holds the app's plugins and their listener.
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.util.MatrixLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the builder's plugins without initialising them, unlike Matrix, whose constructor
 * initialises each plugin.
 */
public class Matrix {
    private static volatile Matrix sInstance;

    private final Application application;
    private final PluginListener pluginListener;
    private final List<Plugin> plugins;

    private Matrix(Application application, PluginListener pluginListener, List<Plugin> plugins) {
        this.application = application;
        this.pluginListener = pluginListener;
        this.plugins = plugins;
    }

    public static Matrix init(Matrix matrix) {
        // Each call replaces the instance, whereas Matrix keeps the first.
        sInstance = matrix;
        MatrixLog.i("Matrix", "initialised with " + matrix.plugins.size() + " plugin(s)");
        return matrix;
    }

    public static void setLogIml(MatrixLog.MatrixLogImp imp) {
        MatrixLog.setMatrixLogImp(imp);
    }

    public static class Builder {
        private final Application application;
        private PluginListener pluginListener;
        private final List<Plugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder pluginListener(PluginListener listener) {
            this.pluginListener = listener;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Matrix build() {
            return new Matrix(application, pluginListener, plugins);
        }
    }
}
