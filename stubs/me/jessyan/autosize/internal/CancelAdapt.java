// Stand-in for AndroidAutoSize's CancelAdapt marker; no registry serves AndroidAutoSize here.
package me.jessyan.autosize.internal;

/**
 * Marker for activities and fragments that opt out of density adaptation. This stand-in
 * adapts nothing, so the marker only has to exist.
 */
public interface CancelAdapt {
}
