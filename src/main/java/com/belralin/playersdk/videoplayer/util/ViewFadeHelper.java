/*
 * Fades groups of views in or out by animating their alpha property, with fadeViews choosing the
 * direction. A fade-in makes the views visible at once and animates them from transparent to
 * opaque. A fade-out animates them to transparent and sets them GONE only when its animation ends.
 * A shared counter ties each fade-out to the call that started it: every fade advances it, and a
 * fade-out's end handler hides views only if no later fade has advanced it since. Null or empty
 * arrays do nothing, and null entries are skipped.
 */
package com.belralin.playersdk.videoplayer.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ViewFadeHelper {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Animation length in milliseconds, used for both directions.
     */
    private final int duration = 500;
    // Bumped on every fade so that a stale fade-out does not hide views faded in again meanwhile.
    private int fadeCounter;

    public ViewFadeHelper() {
    }

    public void fadeViews(View[] views, boolean show) {
        AppMethodBeat.i(25387);
        if (PatchProxy.proxy(new Object[]{views, new Byte(show ? (byte) 1 : 0)}, this, patchRedirect, false, 5327, new Class[]{View[].class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(25387);
        } else if (show) {
            fadeIn(views);
            AppMethodBeat.o(25387);
        } else {
            fadeOut(views);
            AppMethodBeat.o(25387);
        }
    }

    private void fadeIn(View[] views) {
        AppMethodBeat.i(25388);
        if (PatchProxy.proxy(new Object[]{views}, this, patchRedirect, false, 5328, new Class[]{View[].class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(25388);
            return;
        }
        if (views != null && views.length != 0) {
            // Advancing here cancels the hiding step of any fade-out still running. For example, a
            // fade-out leaves the counter at 4, this fade-in makes it 5, and that fade-out's end
            // handler then sees 5 instead of 4 and leaves the views visible.
            advanceCounter();
            for (View view : views) {
                if (view != null) {
                    ViewUtils.setViewVisible(view, true);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
                    // Matches the animation's start value, so the view that was just made visible
                    // begins fully transparent.
                    view.setAlpha(0.0f);
                    animator.setDuration(duration);
                    animator.start();
                }
            }
            AppMethodBeat.o(25388);
            return;
        }
        AppMethodBeat.o(25388);
    }

    private void fadeOut(View[] views) {
        AppMethodBeat.i(25389);
        if (PatchProxy.proxy(new Object[]{views}, this, patchRedirect, false, 5329, new Class[]{View[].class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(25389);
            return;
        }
        if (views != null && views.length != 0) {
            advanceCounter();
            // Captured once per call, so every listener in this batch compares against the same
            // id.
            final int fadeId = this.fadeCounter;
            for (final View view : views) {
                if (view != null) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
                    animator.setDuration(duration);
                    animator.addListener(new Animator.AnimatorListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        public void onAnimationRepeat(Animator animator) {
                        }

                        public void onAnimationStart(Animator animator) {
                        }

                        public void onAnimationCancel(Animator animator) {
                        }

                        // Android's animators also call onAnimationEnd after a cancel, so the id
                        // check governs hiding in that case too.
                        public void onAnimationEnd(Animator animator) {
                            AppMethodBeat.i(25390);
                            if (PatchProxy.proxy(new Object[]{animator}, this, patchRedirect, false, 5330, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                                AppMethodBeat.o(25390);
                            } else if (ViewFadeHelper.this.fadeCounter != fadeId) {
                                AppMethodBeat.o(25390);
                            } else {
                                ViewUtils.setViewVisible(view, false);
                                AppMethodBeat.o(25390);
                            }
                        }
                    });
                    animator.start();
                }
            }
            AppMethodBeat.o(25389);
            return;
        }
        AppMethodBeat.o(25389);
    }

    /**
     * Keeps the counter between 0 and 10: from 10, the next call yields 11, which resets to 0.
     */
    private void advanceCounter() {
        this.fadeCounter++;
        if (this.fadeCounter > 10) {
            this.fadeCounter = 0;
        }
    }
}
