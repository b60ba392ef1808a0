/*
 * Extends ViewPager with a scroll lock, an optional TouchDelegate that can override touch handling
 * per event, and a visibility check on child scrolling. Both touch entry points ask the delegate
 * first and fall back to the ViewPager, with the lock applied, when it returns 0. An
 * IllegalArgumentException from the ViewPager is turned into a false result. canScroll lets a
 * child keep a drag only if the child is visible all the way up its parent chain.
 */
package com.galbelix.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonViewPager extends ViewPager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When false, ViewPager's own touch code is skipped entirely, so the pager neither intercepts
     * nor pages; a delegate that returns 2 still consumes or intercepts.
     */
    protected boolean mCanScroll = true;
    /**
     * Copied into a local once per event; null leaves the decision to the ViewPager alone.
     */
    private TouchDelegate mTouchDelegate;

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppMethodBeat.i(18440);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 3588, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = (boolean) proxyResult.result;
            AppMethodBeat.o(18440);
            return result;
        }
        // 0: let the ViewPager handle it, 2: consume, anything else: reject
        int handle = 0;
        TouchDelegate touchDelegate = mTouchDelegate;
        if (touchDelegate != null) {
            handle = touchDelegate.dispatchTouch(event);
        }
        boolean consumed;
        if (handle == 0) {
            // The && short-circuits: with mCanScroll false, super.onTouchEvent is never called and
            // the event is reported as not consumed.
            try {
                //parent方法
                consumed = mCanScroll && super.onTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                // An IllegalArgumentException from ViewPager's touch handling is printed, and the
                // event is reported as not consumed instead of propagating.
                ex.printStackTrace();
                AppMethodBeat.o(18440);
                return false;
            }
        } else {
            // For example, a delegate that returns 2 makes the pager consume the event without
            // ViewPager seeing it, and one that returns 1 makes the pager decline it.
            consumed = handle == 2;
        }
        AppMethodBeat.o(18440);
        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(18441);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 3589, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = (boolean) proxyResult.result;
            AppMethodBeat.o(18441);
            return result;
        }
        // 0: let the ViewPager handle it, 2: intercept, anything else: don't intercept
        int handle = 0;
        TouchDelegate touchDelegate = mTouchDelegate;
        if (touchDelegate != null) {
            handle = touchDelegate.interceptTouch(ev);
        }
        boolean intercepted;
        if (handle == 0) {
            try {
                //parent方法
                intercepted = mCanScroll && super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                // The same handling as in onTouchEvent: the exception is printed and the pager
                // does not intercept.
                ex.printStackTrace();
                AppMethodBeat.o(18441);
                return false;
            }
        } else {
            // Returning true sends the rest of the gesture to this pager's onTouchEvent, where the
            // delegate is asked again for each event.
            intercepted = handle == 2;
        }
        AppMethodBeat.o(18441);
        return intercepted;
    }

    /**
     * 只有可见的子 View 才参与滚动判断
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        AppMethodBeat.i(18442);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, new Byte(checkV ? (byte) 1 : (byte) 0), new Integer(dx), new Integer(x), new Integer(y)}, this, changeQuickRedirect, false, 3590, new Class[]{View.class, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = (boolean) proxyResult.result;
            AppMethodBeat.o(18442);
            return result;
        }
        // ViewPager asks canScroll whether a child under the touch point can scroll by dx before
        // it takes a drag; a hidden view returns false here, so the pager pages instead. super
        // recurses into children through this override, so every level gets the visibility check.
        boolean canScroll = isVisible(v) && super.canScroll(v, checkV, dx, x, y);
        AppMethodBeat.o(18442);
        return canScroll;
    }

    public boolean isVisible(View view) {
        AppMethodBeat.i(18443);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3591, new Class[]{View.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean result = (boolean) proxyResult.result;
            AppMethodBeat.o(18443);
            return result;
        }
        // Walks up the parent chain and is true only if this view and each ViewGroup ancestor are
        // VISIBLE. The walk stops at a null or non-ViewGroup parent, so a VISIBLE child inside a
        // GONE or INVISIBLE parent gives false.
        boolean visible = view.getVisibility() == VISIBLE && (view.getParent() == null || !(view.getParent() instanceof ViewGroup) || isVisible((ViewGroup) view.getParent()));
        AppMethodBeat.o(18443);
        return visible;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setTouchDelegate(TouchDelegate touchDelegate) {
        this.mTouchDelegate = touchDelegate;
    }

    /**
     * Unrelated to android.view.TouchDelegate. Each method returns 0 to defer to the ViewPager, 2
     * to take the event, and any other value to refuse it.
     */
    public interface TouchDelegate {
        int dispatchTouch(MotionEvent event);

        int interceptTouch(MotionEvent ev);

        @Retention(RetentionPolicy.SOURCE)
        @interface InterceptValue {
        }
    }

    public interface TouchDelegateListener {
        void onTouchDelegateChanged(TouchDelegate touchDelegate);

    }
}
