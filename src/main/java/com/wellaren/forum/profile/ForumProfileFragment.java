/*
 * Loads one forum user's profile in a background task and shows it as a card with one label/value
 * row for each field the profile actually has. onActivityCreated reads the module id and an
 * optional user name or id from the arguments, hides both the stats card and the empty view, and
 * starts a ProfileLoadTask. fetchProfile picks which profile to request, signing in with the
 * stored credentials first when there is no session. onPostExecute turns the result into
 * ProfileRows, gives them to a new ProfileCardAdapter, shows either the card or the empty view,
 * and fades out the progress bar. The refresh menu item and onActivityResult start a fresh load,
 * and a submitted search query opens ForumSearchActivity.
 */
package com.wellaren.forum.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.model.forum.ForumUserProfile;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.ProfileRow;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.DateFormatter;
import com.wellaren.util.ErrorLogger;
import com.wellaren.service.result.ServiceResult;
import com.wellaren.task.BaseAsyncTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.reverse.phone.number.lookup.verify.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ForumProfileFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Set in onCreate and used by nearly every later callback for settings, managers and
	 * credentials, so none of them can run before onCreate.
	 */
	protected ApplicationContext appContext;
	protected long moduleId;
	private ForumModule module;
	/**
	 * Last profile that loaded successfully. The header of each new ProfileCardAdapter reads it,
	 * and a later failed load leaves it unchanged.
	 */
	private ForumUserProfile profile;
	private TextView emptyView;
	private CardViewNative statsCard;
	/**
	 * When userName or userId is set, fetchProfile requests that user. When both are null, it
	 * falls back to the signed-in user's own profile.
	 */
	private String userName;
	private String userId;
	/**
	 * Most recently started load. The refresh item checks its status so that two loads never
	 * overlap.
	 */
	private ProfileLoadTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework never calls onCreateOptionsMenu, so the refresh item
		// would not appear.
		setHasOptionsMenu(true);
		// Init
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Only the exact value "DARK" selects the dark layout. Any other value gives the light
		// one, and the adapter and header follow the same rule.
		if (appContext.configManager.settings.PrimaryBgColor.equals("DARK")) {
			view = inflater.inflate(R.layout.forum_profile_dark, null);
		} else {
			view = inflater.inflate(R.layout.forum_profile_light, null);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retrive Arguments
		Bundle args = getArguments();
		// Bundle.getLong returns 0 when the key is absent.
		moduleId = args.getLong("ARG_MODULE_ID");
		// When a key is absent the field stays null, and fetchProfile then loads the signed-in
		// user instead.
		if (args.containsKey("ARG_USER_NAME")) {
			userName = args.getString("ARG_USER_NAME");
		}
		if (args.containsKey("ARG_USER_ID")) {
			userId = args.getString("ARG_USER_ID");
		}
		module = appContext.forumManager.getModule(moduleId);

		// Get Stats Card
		statsCard = (CardViewNative) getActivity().findViewById(R.id.card_profile_stats);
		// The card and the empty view start hidden. onPostExecute later shows exactly one of them,
		// depending on the result.
		statsCard.setVisibility(View.GONE);

		// Get Empty View
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);
				
		// Load Profile
		loadTask = new ProfileLoadTask();
		// A new load starts each time the activity is created, whether or not an earlier profile
		// was already shown.
		loadTask.execute();
	}

	/**
	 * Card with one child row per ProfileRow. The rows field must be assigned before init(),
	 * because initChildren iterates over it.
	 */
	public class ProfileCardAdapter extends CardWithList {

		List<ProfileRow> rows;
		private List<ListObject> cards;

		public ProfileCardAdapter(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			ProfileHeaderCard header = new ProfileHeaderCard(mContext);
			// Falls back to the generic "info" title when no profile is loaded yet or its display
			// name is empty.
			if (profile != null && !TextUtils.isEmpty(profile.displayName)) {
				header.mTitle = profile.displayName;
			} else {
				header.mTitle = getString(R.string.info);
			}
			if (profile != null && !TextUtils.isEmpty(profile.avatarUrl)) {
				header.imageUrl = profile.avatarUrl;
			} else {
				// A null URL makes the header show the themed default avatar instead.
				header.imageUrl = null;
			}
			return header;
		}

		@Override
		protected void initCard() {
			// The card's own empty view is switched off because the fragment shows its separate
			// emptyView when there are no rows.
			setUseEmptyView(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			cards = new ArrayList<ListObject>();
			for (ProfileRow row : rows) {
				ProfileStatRow card = new ProfileStatRow(this);
				card.label = row.name;
				card.value = row.value;
				// Every row gets the same list icon, whatever its label.
				card.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cards.add(card);
			}
			return cards;
		}

		@Override
		public View setupChildView(ListObject card, View convertView) {
			TextView label = (TextView) convertView.findViewById(R.id.row_label);
			TextView value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			ProfileStatRow row = (ProfileStatRow) card;

			label.setText(row.label);
			// Values longer than 20 characters are cut to their first 19 characters plus "...".
			// For example, a 25-character value displays as 22 characters. The full value is still
			// available through the row's click toast.
			if (row.value.length() > 20) {
				value.setText(row.value.substring(0, 19) + "...");
			} else {
				value.setText(row.value);
			}

			icon.setImageResource(row.iconRes);
			// Tints every icon with one fixed colour at alpha 200 of 255, so the icon is slightly
			// see-through.
			icon.setColorFilter(android.graphics.Color.argb(200, 60, 178, 239));
			return convertView;
		}

		@Override
		public int getChildLayoutId() {
			int res;
			if (appContext.configManager.settings.PrimaryBgColor.equals("DARK")) {
				res = R.layout.forum_profile_cardwithlist_item_dark;
			} else {
				res = R.layout.forum_profile_cardwithlist_item_light;
			}
			return res;
		}

		/**
		 * Header that shows an avatar loaded from imageUrl, or a default image, next to the title.
		 */
		public class ProfileHeaderCard extends CardHeader {

			// Indica la URL de la imagen que usaremos de cabecera
			public String imageUrl;

			// New constructor with a specific inner layout
			public ProfileHeaderCard(Context context) {
				super(context, R.layout.forum_profile_cardwithlist_header_info);
			}

			@Override
			public void setupInnerViewElements(View view) {

				// There is nothing to fill when the header has no inflated view.
				if (view == null)
					return;

				// Retrieve elements
				SimpleDraweeView icoImageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
				if (icoImageView != null) {
					try {
						// An empty URL loads the themed default avatar from resources. Otherwise
						// the URL is parsed and loaded. Passing the old controller lets Fresco
						// reuse it, and animated images do not start on their own.
						if (TextUtils.isEmpty(imageUrl)) {
							if (appContext.configManager.settings.PrimaryBgColor.equals("DARK")) {
								icoImageView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false).setOldController(icoImageView.getController()).build());
							} else {
								icoImageView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false).setOldController(icoImageView.getController()).build());
							}
						} else {
							icoImageView.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(imageUrl)).setAutoPlayAnimations(false).setOldController(icoImageView.getController()).build());
						}

					} catch (Exception ex) {

						// An image failure is only logged, so the title below is still set.
						ErrorLogger.log(ex);

					}
				}

				// Retrieve elements
				TextView titleTextView = (TextView) view.findViewById(R.id.card_header_title);
				if (titleTextView != null) {
					titleTextView.setText(mTitle);

					// The title colour follows the same "DARK" rule as the layouts.
					if (appContext.configManager.settings.PrimaryBgColor.equals("DARK")) {
						// Dark Theme color
						titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
					} else {
						// Light Theme color
						titleTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
					}

				}

			}
		}

		/**
		 * List row holding a label, a value and an icon. Tapping it shows the full value in a long
		 * toast, which recovers text cut off by setupChildView.
		 */
		public class ProfileStatRow extends DefaultListObject {

			public String label;
			public String value;
			public int iconRes;

			public ProfileStatRow(Card card) {
				super(card);

				// Set a OnClick listener
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject card) {
						ProfileStatRow cardRow = (ProfileStatRow) card;
						Toast.makeText(appContext, cardRow.value, Toast.LENGTH_LONG).show();
					}
				});
			}

		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_profile_option_menu, menu);

		try {

			MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
			// Picks the white or black refresh icon by the contrast colour of the action bar
			// background. If the colour string fails to parse, Color.parseColor throws, the error
			// is logged, and the icon from the menu resource stays.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.settings.ActionBarBgColor)) == Color.WHITE) {
				refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {

			ErrorLogger.log(ex);

		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Taps while a load is still running are ignored. A new task starts only when none
			// exists yet or the previous one has FINISHED.
			if (loadTask == null || loadTask.status == BaseAsyncTask.Status.FINISHED) {
				loadTask = new ProfileLoadTask();
				loadTask.execute();
			}
			break;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// Request code 111 reloads the profile whatever the resultCode is.
		case 111:
			loadTask = new ProfileLoadTask();
			loadTask.execute();
			break;
		}

	}

	@Override
	public boolean onClose() {
		// Returning false leaves closing to the SearchView's default behaviour.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Passes the module id and the query under the same key style this fragment uses for its
		// own arguments.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves each text change to the default handling. Typing does not filter
		// anything here.
		return false;
	}

	/**
	 * One profile load: show the progress bar, fetch the profile, then fill the card or the empty
	 * view.
	 */
	private final class ProfileLoadTask extends BaseAsyncTask {

		@Override
		protected void onPreExecute() {
			try {
				// If the fragment has no view yet, getView() fails, the exception is logged, and
				// the load continues without a visible progress bar.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// fetchProfile returns null when it throws or finds no user to request, and
			// onPostExecute treats null as a failure.
			return fetchProfile();
		}

		@Override
		protected void onPostExecute(Object obj) {
			ServiceResult<ForumUserProfile> result = (ServiceResult<ForumUserProfile>) obj;

			// Skips all UI work if the fragment was detached during the load, since getString and
			// getActivity need an attached fragment.
			if (isAdded()) {

				// A result counts as success only if it is non-null, flagged success and carries
				// data. Anything else takes the failure branch.
				if (result != null && result.success && result.data != null) {

					// Get Profile
					profile = result.data;

					// Build rows
					List<ProfileRow> rows = new ArrayList<ProfileRow>();

					// Each built-in row is added only when its field is non-null, always in this
					// order: online, last activity, register date, post count, following,
					// followers, then custom fields.
					if (profile.online != null) {
						ProfileRow row = new ProfileRow();
						row.name = getString(R.string.online);
						row.value = profile.online ? getString(R.string.yes) : getString(R.string.no);
						rows.add(row);
					}

					if (profile.lastActivity != null) {
						ProfileRow row = new ProfileRow();
						row.name = getString(R.string.last_activity);
						// Dates are formatted in the device's default time zone.
						row.value = DateFormatter.formatDate(appContext, profile.lastActivity, TimeZone.getDefault());
						rows.add(row);
					}

					if (profile.registerDate != null) {
						ProfileRow row = new ProfileRow();
						row.name = getString(R.string.register_on);
						row.value = DateFormatter.formatDate(appContext, profile.registerDate, TimeZone.getDefault());
						rows.add(row);
					}

					if (profile.postCount != null) {
						ProfileRow row = new ProfileRow();
						row.name = getString(R.string.post_count);
						row.value = profile.postCount.toString();
						rows.add(row);
					}

					if (profile.followingCount != null) {
						ProfileRow row = new ProfileRow();
						row.name = getString(R.string.following_count);
						row.value = profile.followingCount.toString();
						rows.add(row);
					}

					if (profile.followerCount != null) {
						ProfileRow row = new ProfileRow();
						row.name = getString(R.string.follower_count);
						row.value = profile.followerCount.toString();
						rows.add(row);
					}

					if (profile.customFields != null) {
						for (ProfileRow r : profile.customFields) {
							// Custom fields are copied into new rows only when both the name and
							// the value are non-empty. Others are skipped silently.
							if (!TextUtils.isEmpty(r.name) && !TextUtils.isEmpty(r.value)) {
								ProfileRow row = new ProfileRow();
								row.name = r.name;
								row.value = r.value;
								rows.add(row);
							}
						}
					}

					// Show Card or empty view
					if (rows.size() > 0) {

						ProfileCardAdapter cardAdapter = new ProfileCardAdapter(appContext);
						cardAdapter.rows = rows;
						cardAdapter.init();

						// Set adapter
						if (statsCard.getCard() == null) {
							statsCard.setCard(cardAdapter);
						} else {
							statsCard.replaceCard(cardAdapter);
						}
						statsCard.setVisibility(View.VISIBLE);

						emptyView.setVisibility(View.GONE);

					} else {
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					// On failure the server's message, if non-empty, is shown as a toast. The card
					// is hidden even if an earlier load had filled it.
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					if (result != null && result.message != null && result.message.length() > 0) {
						Toast.makeText(getActivity(), result.message, Toast.LENGTH_LONG).show();
					}
				}

				try {
					// The bar fades out, and ProgressHideListener sets it to GONE when the
					// animation ends.
					if (getView() != null) {
						ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
						Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						fadeOut.setAnimationListener(new ProgressHideListener(progressBar));
						progressBar.startAnimation(fadeOut);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		private ServiceResult<ForumUserProfile> fetchProfile() {
			ServiceResult<ForumUserProfile> profileResult = null;

			try {
				// Forum info is loaded once, before any profile call, when the module has no
				// config yet.
				if (module.forumConfig == null) {
					appContext.forumManager.loadForumInfo(moduleId);
				}

				// There are three cases. An explicit user is requested directly. With no stored
				// profile, the code signs in if there is no session, loads the own profile, and
				// requests it once signed in. Otherwise the own profile is requested if signed in.
				// If none of these applies, the method returns null.
				if (userName != null || userId != null) {
					profileResult = appContext.forumManager.getUserProfile(moduleId, userName, userId);
				} else if (module.profile == null) {
					if (!appContext.forumManager.hasSession()) {
						String username = appContext.forumCredentials.getSignInName(module);
						String password = appContext.forumCredentials.getSignInSecret(module);
						appContext.forumManager.signIn(username, password);
					}
					appContext.forumManager.loadUserProfile(moduleId);
					if (module.isSignedIn()) {
						profileResult = appContext.forumManager.getUserProfile(moduleId, module.profile.userName, module.profile.userId);
					}
				} else if (module.isSignedIn()) {
					profileResult = appContext.forumManager.getUserProfile(moduleId, module.profile.userName, module.profile.userId);
				}
			} catch (Exception ex) {

				// Any failure along the way is logged, and the method returns null.
				ErrorLogger.log(ex);

			}
			return profileResult;
		}

		/**
		 * A cancelled load updates no views.
		 */
		@Override
		protected void onCancelled() {
		}

	}

	/**
	 * Animation listener that hides the given progress bar once the fade-out ends.
	 */
	final class ProgressHideListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public ProgressHideListener(ProgressBar progressBar) {
			super();
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE also frees the bar's space in the layout, not just its pixels.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

}
