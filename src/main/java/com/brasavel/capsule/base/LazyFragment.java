package com.brasavel.capsule.base;

import androidx.fragment.app.Fragment;

/**
 * A fragment that loads its data only while its host says it is visible. The host (a tab switch,
 * or the home tab for its maps) calls setViewVisibleHint; becoming visible calls lazyLoad, which
 * subclasses guard with their own prepared flag and isVisible.
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    public void setViewVisibleHint(boolean visible) {
        isVisible = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    protected abstract void lazyLoad();
}
