/*
 * Pager adapter that keeps every page as a fragment. instantiateItem and destroyItem queue attach,
 * add and detach steps on one shared transaction, and finishUpdate commits it. setPrimaryItem
 * moves the menu and user-visible flags to the current page. A detached fragment keeps its tag in
 * the manager, so revisiting a page reattaches it instead of calling getItem again.
 */
package com.albeno.yowo.frag;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages are platform fragments. A page's fragment is added once, under a tag
 * made from the pager id and the position, and is detached rather than removed when it leaves the
 * pager. Only the current page gets a true user-visible hint.
 */
public abstract class BaseFragmentAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private FragmentTransaction curTransaction = null;
	private Fragment currentPrimaryItem = null;

	public BaseFragmentAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// All steps of one pager update go into this transaction until finishUpdate commits it and
		// sets it back to null.
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		// For example, pager id 7 and page 2 give android:switcher:7:2; a fragment found under
		// that tag is reused.
		String name = "android:switcher:" + container.getId() + ":" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			curTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			curTransaction.add(container.getId(), fragment, name);
		}
		// A newly shown page that is not the current one starts hidden until setPrimaryItem
		// selects it.
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment and its state in the manager, so instantiateItem can find
		// it again by tag.
		curTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			// The commit runs even after the activity has saved its state. The pending steps then
			// run at once, so the pages exist before the pager checks them.
			curTransaction.commitAllowingStateLoss();
			curTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches a view only while its fragment currently owns that view.
		return ((Fragment) object).getView() == view;
	}
}
