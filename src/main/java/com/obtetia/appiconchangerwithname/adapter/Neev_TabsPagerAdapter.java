package com.obtetia.appiconchangerwithname.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obtetia.appiconchangerwithname.fragment.Neev_ApplicationFragment;
import com.obtetia.appiconchangerwithname.fragment.Neev_ShortcutFragment;

/**
 * Two fixed tabs: index 0 shows applications and index 1 shows shortcuts.
 */
public class Neev_TabsPagerAdapter extends FragmentPagerAdapter {

	Context ctx;
	String videopath;

	public Neev_TabsPagerAdapter(FragmentManager fm, Context ctx) {
		super(fm);
		this.ctx = ctx;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fragment = null;
		Bundle args = new Bundle();
		args.putString("videopath", videopath);

		switch (index) {
		case 0:

			fragment = new Neev_ApplicationFragment();
			return fragment;
		case 1:

			fragment = new Neev_ShortcutFragment();
			return fragment;
		}
		// Any index outside 0..1 returns null. getCount keeps the pager to those two.
		return null;
	}

	@Override
	public int getCount() {

		return 2;
	}

}
