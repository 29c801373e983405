/*
 * Supplies the two tab pages, an application list at index 0 and a shortcut list at index 1,
 * creating a new fragment when the pager asks for a page.
 */
package com.obtetia.appiconchangerwithname.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obtetia.appiconchangerwithname.fragment.Neev_ApplicationFragment;
import com.obtetia.appiconchangerwithname.fragment.Neev_ShortcutFragment;

public class Neev_TabsPagerAdapter extends FragmentPagerAdapter {

	Context ctx;

	public Neev_TabsPagerAdapter(FragmentManager fm, Context ctx) {
		super(fm);
		this.ctx = ctx;
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:

			return new Neev_ApplicationFragment();
		case 1:

			return new Neev_ShortcutFragment();
		}
		// Not reached while getCount returns 2, which limits requests to indexes 0 and 1.
		return null;
	}

	@Override
	public int getCount() {

		return 2;
	}

}
