/*
 * Loads one forum module's statistics and shows them as a themed card list, or as an empty-state
 * text when nothing can be shown. onCreate stores the application context, onCreateView picks a
 * dark or light layout, and onActivityCreated reads the module id, hides both result views and
 * starts a StatisticsLoader. The loader shows a progress bar and fetches statistics through the
 * forum manager. It then builds one row per non-null counter into a StatisticsCardList, shows
 * either the card or the empty view, and fades the progress bar out. The refresh menu item and an
 * activity result with request code 111 both start a new loader in the shared statisticsTask
 * field.
 */
package com.wellaren.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ProfileRow;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.service.result.ServiceResult;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.reverse.phone.number.lookup.verify.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Application-wide context that holds configManager and forumManager; set in onCreate, so
	 * every later callback and inner class relies on that having run first.
	 */
	protected ApplicationContext context;
	/**
	 * Read from the "ARG_MODULE_ID" argument in onActivityCreated; Bundle.getLong yields 0 when
	 * the key is absent.
	 */
	protected long moduleId;

	private ForumModule module;
	/**
	 * Most recent loader; the refresh item checks its status so a tap during a running load is
	 * ignored.
	 */
	private StatisticsLoader statisticsTask;
	private CardViewNative cardView;
    private TextView emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);

		// Get ApplicationContext
		context = (ApplicationContext) getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		// Only the exact string "DARK" selects the dark layout; any other value falls back to
		// light.
		if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
			view = inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			view = inflater.inflate(R.layout.forum_statistics_light, null);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		moduleId = getArguments().getLong("ARG_MODULE_ID");
		// The looked-up module is kept so loadStatistics can check whether it already holds
		// statistics.
		module = context.forumManager.getModule(moduleId);

		// Looked up through the activity, so these ids must exist in the attached fragment layout
		// by the time this callback runs.
		cardView = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		// Both views start hidden; onPostExecute decides which one becomes visible.
		cardView.setVisibility(View.GONE);

		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		statisticsTask = new StatisticsLoader();
		statisticsTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			// Set Theme for action bar menu
			MenuItem menu_refresh = menu.findItem(R.id.menu_refresh);
			// Picks the refresh icon that contrasts with the action bar colour; an unparseable
			// colour string makes parseColor throw, which is logged and leaves the menu's default
			// icon.
			if (ColorUtils.getContrastColor(Color.parseColor(context.configManager.settings.ActionBarBgColor)) == Color.WHITE) {
				menu_refresh.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				menu_refresh.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when none exists yet or the previous one has FINISHED.
			if (statisticsTask == null
					|| statisticsTask.status == BaseAsyncTask.Status.FINISHED) {
				statisticsTask = new StatisticsLoader();
				statisticsTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying request code 111 reloads the statistics whatever resultCode is;
		// other codes are ignored.
		if (requestCode == 111) {
			statisticsTask = new StatisticsLoader();
			statisticsTask.execute();
		}
	}

	
	
	private final class StatisticsLoader extends BaseAsyncTask {
		@Override
		protected void onPreExecute() {
			try {
				// getView() can be null here; the resulting exception is logged and the load still
				// proceeds.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			return loadStatistics();
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result from loadStatistics stays null and takes the failure branch below.
			ServiceResult<ForumStatistics> sr = (ServiceResult<ForumStatistics>) result;
			// A detached fragment cannot resolve strings or reach its activity, so the result is
			// dropped.
			if (!isAdded()) {
				return;
			}

			if (sr != null && sr.success && sr.data != null) {
				// A default DecimalFormat groups digits by locale, e.g. 12345 becomes "12,345" in
				// a US locale.
				DecimalFormat df = new DecimalFormat();
				List<ProfileRow> list = new ArrayList<ProfileRow>();
				
				// Each counter is optional; null counters produce no row, and rows keep the fixed
				// order threads, posts, members, active members, online, guests.
				if (sr.data.totalThreads != null) {
					ProfileRow m = new ProfileRow();
					m.name = getString(R.string.total_threads);
					m.value = df.format(sr.data.totalThreads);
					list.add(m);
				}
				
				if (sr.data.totalPosts != null) {
					ProfileRow m = new ProfileRow();
					m.name = getString(R.string.total_posts);
					m.value = df.format(sr.data.totalPosts);
					list.add(m);
				}
				
				if (sr.data.totalMembers != null) {
					ProfileRow m = new ProfileRow();
					m.name = getString(R.string.total_members);
					m.value = df.format(sr.data.totalMembers);
					list.add(m);
				}
				
				if (sr.data.activeMembers != null) {
					ProfileRow m = new ProfileRow();
					m.name = getString(R.string.active_members);
					m.value = df.format(sr.data.activeMembers);
					list.add(m);
				}
				
				if (sr.data.totalOnline != null) {
					ProfileRow m = new ProfileRow();
					m.name = getString(R.string.total_online);
					m.value = df.format(sr.data.totalOnline);
					list.add(m);
				}

				if (sr.data.guestOnline != null) {
					ProfileRow m = new ProfileRow();
					m.name = getString(R.string.guest_online);
					m.value = df.format(sr.data.guestOnline);
					list.add(m);
				}

				// A successful result whose six counters are all null still ends in the empty
				// view.
				if (list.size() > 0) {
					StatisticsCardList card = new StatisticsCardList(context);
					card.items = list;
					card.init();
					
					// The first load attaches the card; later loads swap it in place.
					if (cardView.getCard() == null) {
						cardView.setCard(card);
					} else {
						cardView.replaceCard(card);

					}
					cardView.setVisibility(View.VISIBLE);
					
					emptyView.setVisibility(View.GONE);
				} else {
					cardView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}

			} else {
				// Failure path: the card is hidden and a toast appears only when the service
				// supplied a non-empty message.
				cardView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);

				if (sr != null && sr.message != null && sr.message.length() > 0) {
					Toast.makeText(getActivity(), sr.message, Toast.LENGTH_LONG).show();
				}
			}

			try {
				// Fade out Progress
				if (getView() != null) {
					ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					fadeOut.setAnimationListener(new FadeOutListener(progress));
					progress.startAnimation(fadeOut);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
			
		}

		/**
		 * Fetches statistics, resetting the module first when it holds no cached statistics. Any
		 * exception, including a null module from the lookup, is logged and turned into a null
		 * result.
		 */
		private ServiceResult<ForumStatistics> loadStatistics() {
			try {
				if (module.statistics == null) {
					context.forumManager.resetModule(moduleId);
				}
				return context.forumManager.getStatistics(moduleId);
			} catch (Exception e) {
				ErrorLogger.log(e);
				return null;
			}
		}
	}

	// ///////////////////////////////// //
	// StatisticsCardList //
	// ///////////////////////////////// //

	public final class StatisticsCardList extends CardWithList {
		/**
		 * Must be assigned before init(), since initChildren iterates it.
		 */
		List<ProfileRow> items;

		public StatisticsCardList(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			// The header never receives an imageUrl here, so its icon view is hidden by
			// setupInnerViewElements.
			StatisticsHeaderCard header = new StatisticsHeaderCard(mContext);
			header.mTitle = getString(R.string.statistics);
			return header;
		}

		@Override
		protected void initCard() {
			// The card's own empty view is switched off because the fragment shows its separate
			// empty view instead.
			setUseEmptyView(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			List<ListObject> cards = new ArrayList<ListObject>();
			// One child per ProfileRow, in list order, all sharing the same list icon.
			for (ProfileRow m : items) {
				StatisticsRowCard card = new StatisticsRowCard(this);
				card.label = m.name;
				card.value = m.value;
				card.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cards.add(card);
			}
			return cards;
		}

		@Override
		public int getChildLayoutId() {
			// Row layout follows the same "DARK" check as the fragment layout.
			if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		@Override
		public View setupChildView(ListObject card, View view) {
			TextView label = (TextView) view.findViewById(R.id.row_label);
			TextView value = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			StatisticsRowCard row = (StatisticsRowCard) card;
			label.setText(row.label);
			// Values over 20 characters are cut to their first 19 plus "...", so a 25-character
			// value shows as 22 characters; a 20-character value is shown whole.
			if (row.value.length() > 20) {
				value.setText(row.value.substring(0, 19) + "...");
			} else {
				value.setText(row.value);
			}
			icon.setImageResource(row.iconRes);
			// Every row icon gets the same fixed tint, with alpha 200 out of 255.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		public final class StatisticsHeaderCard extends CardHeader {
			public String imageUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView iconImageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (iconImageView != null) {
						// A null or empty URL hides the icon instead of loading an image.
						if (TextUtils.isEmpty(imageUrl)) {
							iconImageView.setVisibility(View.GONE);
						} else {
							try {
								PipelineDraweeControllerBuilder ctrl = Fresco.newDraweeControllerBuilder();
								ctrl.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build());
								ctrl.setAutoPlayAnimations(false);
								// Passing the current controller lets Fresco reuse it when the
								// header view is rebound.
								ctrl.setOldController(iconImageView.getController());
								iconImageView.setController(ctrl.build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView titleTextView = (TextView) view.findViewById(R.id.card_header_title);
					if (titleTextView != null) {
						titleTextView.setText(mTitle);

						// Title colour follows the same theme choice as the layouts.
						if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
							titleTextView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
						} else {
							titleTextView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		public final class StatisticsRowCard extends DefaultListObject {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRowCard(Card parentCard) {
				super(parentCard);
				// Tapping a row toasts its full value, which also reveals values truncated in
				// setupChildView.
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject card) {
						StatisticsRowCard item = (StatisticsRowCard) card;
						Toast.makeText(context, item.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	// //////////////////////////// //
	// FadeOutListener //
	// //////////////////////////// //

	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the progress bar once the fade-out ends.
			progressBar.setVisibility(View.GONE);
		}
	}
}
