package com.peltavio.app.widget;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The pager adapter of the detail screens. When their data is refreshed, getItemPosition answers
 * POSITION_NONE and the pager hands every page back through destroyItem; the pages keep their
 * views here, so the records handed to them stay on screen.
 */
public abstract class FragmentpaperViewAdapater extends FragmentPagerAdapter {

	public FragmentpaperViewAdapater(FragmentManager fm) {
		super(fm);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
