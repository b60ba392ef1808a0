package com.galbelix.commonbase.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager pages of fragments, each made from its class and arguments when the pager first needs it.
 * Built with {@link Builder}.
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final List<CharSequence> titles;
    private final List<Class<? extends Fragment>> classes;
    private final List<Bundle> args;
    /** The fragments the pager holds now, by position. */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private OnInstantiateFragmentListener instantiateListener;
    /** The page the pager shows now. */
    private Fragment currentFragment;

    private FragmentPagerItemAdapter(Builder builder) {
        super(builder.fragmentManager);
        titles = builder.titles;
        classes = builder.classes;
        args = builder.args;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        try {
            Fragment fragment = classes.get(position).newInstance();
            fragment.setArguments(args.get(position));
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("cannot create page " + position, e);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        fragments.put(position, (Fragment) item);
        if (instantiateListener != null) {
            instantiateListener.onInstantiateFragment(position, (Fragment) item, args.get(position));
        }
        return item;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** The fragment at this position, or null while the pager holds none there. */
    public Fragment findFragmentByPos(int position) {
        return fragments.get(position);
    }

    /** The fragment of the page shown now, or null before the pager has shown one. */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /** Told of each page's fragment as the pager makes or restores it, with its arguments. */
    public void setOnInstantiateFragmentListener(OnInstantiateFragmentListener listener) {
        this.instantiateListener = listener;
    }

    public interface OnInstantiateFragmentListener {
        void onInstantiateFragment(int position, Fragment fragment, Bundle args);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final List<CharSequence> titles = new ArrayList<>();
        private final List<Class<? extends Fragment>> classes = new ArrayList<>();
        private final List<Bundle> args = new ArrayList<>();

        public Builder(Context context, FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /** Adds a page; a null title shows as empty. */
        public Builder add(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
            titles.add(title == null ? "" : title);
            classes.add(clazz);
            this.args.add(args);
            return this;
        }

        /** Adds a page without arguments. */
        public Builder add(CharSequence title, Class<? extends Fragment> clazz) {
            return add(title, clazz, null);
        }

        public FragmentPagerItemAdapter build() {
            return new FragmentPagerItemAdapter(this);
        }
    }
}
