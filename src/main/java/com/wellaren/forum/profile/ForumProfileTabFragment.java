/*
 * Hosts a three-tab pager for one forum user: the profile, posts started by the user, and the
 * user's replies. onViewCreated reads the module id and an optional user name and id from the
 * arguments, styles the tab strip from the action bar colour, and attaches a ProfilePagerAdapter
 * to the pager. getItem passes those same three arguments to every page. Positions 1 and 2 create
 * a ForumPostsFragment in StartedBy or RepliedBy mode, and any other position creates a
 * ForumProfileFragment.
 */
package com.wellaren.forum.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellaren.model.forum.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.Enums.ForumDisplayMode;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;
import com.reverse.phone.number.lookup.verify.R;

public final class ForumProfileTabFragment extends BaseFragment {

	protected ApplicationContext appContext;

	private ProfilePagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private long moduleId;
	private String userName;
	private String userId;
	private ForumModule module;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forum_profile_tab, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// If reading the arguments fails, the error is logged and the fields keep 0 and null.
		// Those values are still passed on to every page.
		try {
			// Retrive Arguments
			Bundle args = getArguments();
			moduleId = args.getLong("ARG_MODULE_ID");
			// getString returns null for an absent key. ForumProfileFragment then loads the
			// signed-in user's own profile.
			userName = args.getString("ARG_USER_NAME");
			userId = args.getString("ARG_USER_ID");
			module = appContext.forumManager.getModule(moduleId);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

		// The strip takes the action bar's background, and its text uses the contrast colour of
		// that background.
		tabs.setBackgroundColor(Color.parseColor(appContext.configManager.settings.ActionBarBgColor));
		tabs.setIndicatorColor(0xFF96AA39);
		tabs.setIndicatorHeight(8);
		tabs.setTextColor(ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.settings.ActionBarBgColor)));
		// Underline and dividers are made transparent with zero size, so only the indicator marks
		// the selected tab.
		tabs.setUnderlineColor(Color.TRANSPARENT);
		tabs.setUnderlineHeight(0);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setDividerPadding(0);
		tabs.setAllCaps(true);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// ViewPager raises limits below 1 to 1, so the pages next to the current one are still
		// created.
		pager.setOffscreenPageLimit(0);
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Converts 4 dp to pixels for the current screen. For example, at a density of 2.0 the
		// margin becomes 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Must come after setAdapter, because the strip reads the page count and titles from the
		// pager's adapter.
		tabs.setViewPager(pager);
		// All three callbacks are empty, so switching pages triggers nothing extra here.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public class ProfilePagerAdapter extends FragmentPagerAdapter {

		/**
		 * The order of these titles fixes each page's position, and getCount returns their number.
		 * getString requires the fragment to be attached when the adapter is built.
		 */
		private final String[] titles = { getString(R.string.profile), getString(R.string.started_by), getString(R.string.replies) };

		public ProfilePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;

			// Position 1 shows posts the user started and position 2 the user's replies. Both use
			// the same arguments and differ only in display mode.
			if (position == 1) {
				ForumPostsFragment postsFragment = new ForumPostsFragment();
				// Pass the data to the fragment
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				args.putSerializable("ARG_DISPLAY_MODE", ForumDisplayMode.StartedBy);
				postsFragment.setArguments(args);
				// Retained pages keep their instance, and so their fields, across activity
				// re-creation.
				postsFragment.setRetainInstance(true);
				fragment = postsFragment;
			} else if (position == 2) {
				ForumPostsFragment postsFragment = new ForumPostsFragment();
				// Pass the data to the fragment
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				args.putSerializable("ARG_DISPLAY_MODE", ForumDisplayMode.RepliedBy);
				postsFragment.setArguments(args);
				postsFragment.setRetainInstance(true);
				fragment = postsFragment;
			} else {
				ForumProfileFragment profileFragment = new ForumProfileFragment();
				// Pass the data to the fragment
				Bundle args = new Bundle();
				args.putLong("ARG_MODULE_ID", moduleId);
				args.putString("ARG_USER_NAME", userName);
				args.putString("ARG_USER_ID", userId);
				profileFragment.setArguments(args);
				profileFragment.setRetainInstance(true);
				fragment = profileFragment;
			}

			return fragment;
		}
	}

}
