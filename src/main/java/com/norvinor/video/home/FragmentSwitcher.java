/*
 * Keeps a table of tabs keyed by tag and swaps fragments in the given FragmentManager. One tab is
 * shown and resumed, while every other fragment is hidden and capped at STARTED. register must run
 * first, because attachFragment and switchFragment look the tag up in that table and do nothing,
 * or return false, for unknown tags. Fragments are created lazily by reflection and found again
 * later through findFragmentByTag using the same tag. getVisibleFragment reads back the outcome by
 * picking the first fragment that is not hidden.
 */
package com.norvinor.video.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSwitcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the registered tabs by tag; register only adds entries and never replaces or removes
     * one.
     */
    private Map<String, TabInfo> tabs = new HashMap<>();
    private FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentManager fm) {
        AppMethodBeat.i(16059);
        this.fragmentManager = fm;
        AppMethodBeat.o(16059);
    }

    /**
     * 保存tab信息
     *
     * @param tag           tab的标记
     * @param fragmentClass fragment的类
     * @param cID           要把tab放到container的id
     * @param callback      执行切换的回调
     */
    public boolean register(String tag, Class<? extends Fragment> fragmentClass, int cID, Bundle bundle, Action callback) {
        AppMethodBeat.i(16060);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, fragmentClass, new Integer(cID), bundle, callback},
                this, changeQuickRedirect, false, 1091,
                new Class[]{String.class, Class.class, int.class, Bundle.class, Action.class}, boolean.class);
        if (result.isSupported) {
            boolean registered = (Boolean) result.result;
            AppMethodBeat.o(16060);
            return registered;
        }
        // A null class is refused. A null tag can still be stored, but attachFragment and
        // switchFragment reject null tags, so such a tab can never be attached or shown.
        if (fragmentClass == null) {
            AppMethodBeat.o(16060);
            return false;
        }
        // The first registration for a tag wins; a duplicate returns false and leaves the existing
        // TabInfo untouched.
        if (tabs.containsKey(tag)) {
            AppMethodBeat.o(16060);
            return false;
        }
        tabs.put(tag, new TabInfo(tag, fragmentClass, cID, bundle, callback));
        AppMethodBeat.o(16060);
        return true;
    }

    /**
     * 显示指定tag的fragment，不使用切换动画
     */
    public boolean showFragment(String tab, boolean addStack) {
        AppMethodBeat.i(16061);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tab, new Byte(addStack ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1093, new Class[]{String.class, boolean.class}, boolean.class);
        if (result.isSupported) {
            boolean shown = (Boolean) result.result;
            AppMethodBeat.o(16061);
            return shown;
        }
        // Passing -1 for all four animation ids means switchFragment sets no custom animations.
        boolean shown = switchFragment(tab, addStack, -1, -1, -1, -1);
        AppMethodBeat.o(16061);
        return shown;
    }

    /**
     * 如果指定fragment不存在，则创建，然后以隐藏模式绑定，用于预加载
     *
     * @param tag 要绑定的fragment的tag
     */
    public void attachFragment(String tag) {
        AppMethodBeat.i(16062);
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 1094, new Class[]{String.class},
                void.class).isSupported) {
            AppMethodBeat.o(16062);
            return;
        }
        if (tag == null) {
            AppMethodBeat.o(16062);
            return;
        }
        if (!tabs.containsKey(tag)) {
            AppMethodBeat.o(16062);
            return;
        }
        TabInfo tabInfo = tabs.get(tag);
        if (tabInfo == null || tabInfo.fragmentClass == null) {
            AppMethodBeat.o(16062);
            return;
        }
        // An existing fragment with this tag is left as it is, so a second call, or a call after
        // the tab was shown, changes nothing.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor. A failure here or in the transaction is
                // reported and logged, and the method still returns normally without adding a
                // fragment.
                fragment = tabInfo.fragmentClass.getConstructor().newInstance();
                fragment.setArguments(tabInfo.arguments);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(tabInfo.containerId, fragment, tag);
                // The fragment is added hidden and capped at STARTED, so it is created and started
                // but not resumed until a later switchFragment shows it.
                transaction.hide(fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
                transaction.commitAllowingStateLoss();
            } catch (Throwable th) {
                AopAutoTrackHelper.trackException(th);
                th.printStackTrace();
            }
        }
        AppMethodBeat.o(16062);
    }

    /**
     * 绑定指定的fragment（如果没有绑定的情况），并显示
     *
     * @param tab          fragment的tag
     * @param enter        fragment显示时执行的动画
     * @param exit         fragment显示时执行的退出动画
     * @param setAddToBack 是否add to backstack
     */
    public boolean switchFragment(String tab, boolean setAddToBack, int enter, int exit, int popenter, int popexit) {
        AppMethodBeat.i(16063);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tab, new Byte(setAddToBack ? (byte) 1 : (byte) 0),
                new Integer(enter), new Integer(exit), new Integer(popenter), new Integer(popexit)}, this,
                changeQuickRedirect, false, 1095,
                new Class[]{String.class, boolean.class, int.class, int.class, int.class, int.class}, boolean.class);
        if (result.isSupported) {
            boolean switched = (Boolean) result.result;
            AppMethodBeat.o(16063);
            return switched;
        }
        if (tab == null) {
            AppMethodBeat.o(16063);
            return false;
        }
        if (!tabs.containsKey(tab)) {
            AppMethodBeat.o(16063);
            return false;
        }
        TabInfo tabInfo = tabs.get(tab);
        if (tabInfo == null || tabInfo.fragmentClass == null) {
            AppMethodBeat.o(16063);
            return false;
        }
        Fragment targetFragment = fragmentManager.findFragmentByTag(tab);
        // Creation uses its own transaction, committed before the show transaction below. If
        // creation throws, the method returns false and nothing is hidden or shown.
        if (targetFragment == null) {
            try {
                targetFragment = tabInfo.fragmentClass.getConstructor().newInstance();
                targetFragment.setArguments(tabInfo.arguments);
                fragmentManager.beginTransaction().add(tabInfo.containerId, targetFragment, tab).commitAllowingStateLoss();
            } catch (Throwable th) {
                AopAutoTrackHelper.trackException(th);
                th.printStackTrace();
                AppMethodBeat.o(16063);
                return false;
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Enter and exit must both be set for any animation. Pop animations are added only when
        // both pop ids are also set, so (a, b, -1, -1) uses just a and b.
        if (enter != -1 && exit != -1) {
            if (popenter != -1 && popexit != -1) {
                transaction.setCustomAnimations(enter, exit, popenter, popexit);
            } else {
                transaction.setCustomAnimations(enter, exit);
            }
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            // Hides every other fragment the manager holds, not only registered tabs, and caps
            // each at STARTED so that only the target reaches RESUMED.
            for (Fragment fragment : fragmentList) {
                if (fragment != null && (fragment != targetFragment)) {
                    transaction.hide(fragment);
                    transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
                }
            }
        }
        transaction.show(targetFragment);
        transaction.setMaxLifecycle(targetFragment, Lifecycle.State.RESUMED);
        // When requested, this whole transaction goes on the back stack so it can be popped later.
        if (setAddToBack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
        // The callback runs once the commit has been scheduled, not after it has executed. Its
        // exceptions are reported and logged, so the method still returns true.
        try {
            if (tabInfo.callback != null) {
                tabInfo.callback.run();
            }
        } catch (Exception e) {
            AopAutoTrackHelper.trackException(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(16063);
        return true;
    }

    public Fragment getVisibleFragment() {
        AppMethodBeat.i(16064);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1096, new Class[0],
                Fragment.class);
        if (result.isSupported) {
            Fragment visible = (Fragment) result.result;
            AppMethodBeat.o(16064);
            return visible;
        }
        // Returns the first non-hidden fragment in the manager's list order, so when several are
        // visible only the first is returned; null means none is visible.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && !fragment.isHidden()) {
                    AppMethodBeat.o(16064);
                    return fragment;
                }
            }
        }
        AppMethodBeat.o(16064);
        return null;
    }

    /**
     * Holds one registration: the Bundle becomes the new fragment's arguments, and the Action runs
     * after each switchFragment call that commits.
     */
    public static class TabInfo {
        public String tag;
        public Class<? extends Fragment> fragmentClass;
        public int containerId;
        public Action callback;
        public Bundle arguments;

        public TabInfo(String tag, Class<? extends Fragment> fragmentClass, int containerId, Bundle arguments, Action callback) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.containerId = containerId;
            this.callback = callback;
            this.arguments = arguments;
        }
    }
}
