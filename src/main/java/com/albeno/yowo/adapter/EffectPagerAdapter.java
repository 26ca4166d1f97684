/*
 * Shows one tab page per entry of the application's download list. Each page is an EffectFragment
 * built from its index, and each tab is titled with that entry's group name. The list reference is
 * taken once, in the constructor.
 */
package com.albeno.yowo.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.albeno.yowo.YowoApplication;
import com.albeno.yowo.frag.BaseFragmentAdapter;
import com.albeno.yowo.frag.EffectFragment;
import com.albeno.yowo.model.EffectGroup;

import java.util.List;

/**
 * 特效分组页面的adapter。
 */
public class EffectPagerAdapter extends BaseFragmentAdapter {
	private List effects;

	public EffectPagerAdapter(FragmentManager fm) {
		super(fm);
		effects = YowoApplication.getInstance().getDownloadList();
	}

	@Override
	public Fragment getItem(int position) {
		return EffectFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return effects != null ? effects.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A position past the list's end gets an empty title.
		return effects != null && position < effects.size() ? ((EffectGroup) effects
				.get(position)).groupName
				: "";
	}

}
