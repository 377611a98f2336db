/*
 * Shows a forum module's account screen: one card of account actions, one card of forum links, and
 * a search box in the options menu when the module and host allow it. onActivityCreated resolves
 * the module from the ARG_MODULE_ID argument, hides both cards and starts ForumLoadTask. That task
 * fetches forum settings and the user profile off the main thread, then builds a fresh AccountCard
 * and ForumInfoCard from the module's state. Row taps and search submissions open other forum
 * activities, each given the same module id. The refresh item, result code 111 and a confirmed
 * sign-out each start a new load, so the cards are rebuilt after sign-in state may have changed.
 */
package com.wellaren.forum.profile;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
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

/**
 * The fragment is its own SearchView listener, so query submission and closing are handled by the
 * methods below. The module, the application context and the two card views are fields shared by
 * the inner card and task classes.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Null until onCreateOptionsMenu runs. onQueryTextSubmit uses it to collapse the search box
     * after launching a search.
     */
    protected MenuItem searchItem = null;

    /**
     * Looked up by moduleId in onActivityCreated. The cards and tasks read its config, profile and
     * capability checks, and the sign-out handler sets its profile to null.
     */
    private ForumModule module;
    /**
     * The most recent load. The refresh item starts a new one only when this is null or FINISHED.
     * onActivityResult and sign-out replace it without that check.
     */
    private ForumLoadTask loadTask;
    /**
     * The application context, cast to the app's own type. It supplies theme settings, the forum
     * manager and stored credentials, and every row tap starts its activity through it.
     */
    protected ApplicationContext context;
    /**
     * Read from the fragment arguments and put into every launched Intent as ARG_MODULE_ID.
     */
    protected long moduleId;
    private SearchView searchView;
    /**
     * Found through the activity's view hierarchy, not the fragment's own view. The card ids must
     * therefore be reachable from the activity once the fragment's view is attached.
     */
    private CardViewNative accountCard;

    private CardViewNative forumCard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.context = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the exact string "DARK" picks the dark layout; any other setting value gets the
        // light one.
        if (this.context.configManager.settings.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_account_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when the key is absent, so a missing argument looks up module
        // id 0.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");
        // Resolved before the cards are found and the load starts, because ForumLoadTask and both
        // cards read module.
        this.module = this.context.forumManager.getModule(this.moduleId);

        // init cards
        this.accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        // Both cards stay hidden until a load finishes and onPostExecute shows them.
        this.accountCard.setVisibility(View.GONE);
        this.forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        this.forumCard.setVisibility(View.GONE);

        // First load. Until its onPostExecute runs, the cards stay GONE and only the progress bar
        // shows.
        loadTask = new ForumLoadTask();
        loadTask.execute(new Void[0]);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The refresh item is found before the visibility check. It only gets a theme icon in the
        // visible branch, so when search is hidden it keeps the icon from the menu resource.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);

            searchItem = menu.findItem(R.id.menu_search);

            // Search shows only when the module can search or is signed in, and the host is
            // MainActivity. For example, canSearch false and signed in, hosted by MainActivity,
            // gives a visible item. The same module in any other host gives a hidden one.
            if (!(this.module.canSearch() || module.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
                searchItem.setVisible(false);
            } else {
                searchItem.setVisible(true);

                // Get the SearchView and set the searchable configuration
                searchView = (SearchView) searchItem.getActionView();

                // Assumes current activity is the searchable activity
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));

                    // The searchable configuration is taken from the current activity's component.
                    // A null SearchManager skips that step, but the listeners below are still
                    // attached.
                    SearchManager searchManager = (SearchManager) this.context.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // set icon based on theme
                if (ColorUtils.getContrastColor(Color.parseColor(context.configManager.settings.ActionBarBgColor)) == Color.WHITE) {
                    menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A tap during a running load does nothing. Both paths fall through to super.
                if (loadTask == null || loadTask.status == BaseAsyncTask.Status.FINISHED) {
                    loadTask = new ForumLoadTask();
                    loadTask.execute(new Void[0]);
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 reloads here, and it starts a new load even while one is running.
        // Sign-in and sign-up are launched through the activity with codes 3 and 7, so their
        // results go to the activity's own onActivityResult.
        if (requestCode == 111) {
            loadTask = new ForumLoadTask();
            loadTask.execute(new Void[0]);
        }
    }

    @Override
    public final boolean onClose() {
        // Returning false keeps SearchView's default close behaviour.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intent intent = new Intent(this.context, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        this.context.startActivity(intent);
        searchItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to SearchView's default handling.
        return false;
    }

    /**
     * A fade animation does not change a view's visibility by itself. This listener sets the bar
     * to GONE when the fade ends, so the bar does not remain on screen afterwards.
     */
    final class ProgressFadeListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressFadeListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Runs once per fade. onAnimationStart and onAnimationRepeat need no action.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Forum-level links, rebuilt on every load. It shares the row layout and tint used by
     * AccountCard.
     */
    public final class ForumInfoCard extends CardWithList {
        private List<ListObject> items;

        public ForumInfoCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            // The string put in header.mTitle is what the header's setupInnerViewElements writes
            // into card_header_title.
            ForumInfoCardHeader header = new ForumInfoCardHeader(mContext);
            header.mTitle = getString(R.string.forum);
            return header;
        }

        @Override
        protected final void initCard() {
            // Turns off the card's empty-list view. initChildren always adds the statistics row,
            // so this card never has an empty list.
            setUseEmptyView(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            // A new list is built on every call, so the rows match the module's state at that
            // moment.
            items = new ArrayList<>();

            boolean hasPeople = false;
            // People is listed only when forum config is loaded and the module is not restricted,
            // and either memberListFlag is exactly "1" or the user is signed in. Example: config
            // present, unrestricted, flag "0", signed out gives no People row; signing in and
            // reloading adds it. A null config never shows it.
            if (module.forumConfig != null && !module.isRestricted() && (module.forumConfig.memberListFlag != null && module.forumConfig.memberListFlag.equals("1") || module.isSignedIn())) {
                hasPeople = true;
            }
            if (hasPeople) {
                ForumInfoRow forumInfoRow = new ForumInfoRow(this);
                forumInfoRow.label = getString(R.string.people);
                forumInfoRow.action = "PEOPLE";
                forumInfoRow.iconResId = R.drawable.ic_group_grey600_48dp;

                items.add(forumInfoRow);
            }

            // Statistics is always added, so the list has one or two rows, with People first when
            // present.
            ForumInfoRow forumInfoRow = new ForumInfoRow(this);
            forumInfoRow.label = getString(R.string.statistics);
            forumInfoRow.action = "STATISTICS";
            forumInfoRow.iconResId = R.drawable.ic_view_list_grey600_18dp;

            items.add(forumInfoRow);

            return items;
        }

        @Override
        public final int getChildLayoutId() {
            // Same theme rule as onCreateView, applied to each row's layout.
            if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        public final View setupChildView(ListObject iTitleValueRow, View row) {
            TextView label = (TextView) row.findViewById(R.id.row_label);
            TextView value = (TextView) row.findViewById(R.id.row_value);
            ImageView img = (ImageView) row.findViewById(R.id.icon);

            // Setting Item
            ForumInfoRow castedItem = (ForumInfoRow) iTitleValueRow;
            label.setText(castedItem.label);
            value.setText(castedItem.value);
            img.setImageResource(castedItem.iconResId);
            // Tint with alpha 200 of 255 (about 78% opaque) over RGB 60,178,239, the same as the
            // account rows. The rows built in initChildren() never set value, so row_value gets
            // null and shows no text.
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return row;
        }

        /**
         * One tappable row: the text shown, the icon resource, and the action key that the click
         * listener switches on.
         */
        public final class ForumInfoRow extends DefaultListObject {
            public String label;
            public String value;
            public int iconResId;
            public String action;

            public ForumInfoRow(Card card) {
                super(card);
                // The listener reads the action from the clicked item passed in, not from the row
                // that built it.
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onItemClick(ListObject item) {
                        ForumInfoRow castedItem = (ForumInfoRow) item;
                        // Dispatch is by the exact action strings set in initChildren(); any other
                        // value does nothing.
                        if (castedItem.action.equals("STATISTICS")) {
                            Intent intent = new Intent(context, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (castedItem.action.equals("PEOPLE")) {
                            Intent intent = new Intent(context, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Header for the forum card. It uses the same header layout as AccountCardHeader but never
         * shows a placeholder icon.
         */
        public final class ForumInfoCardHeader extends CardHeader {
            public String imageUrl;

            public ForumInfoCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                // A missing view or missing child views are skipped. An empty imageUrl hides the
                // icon instead of loading one, and this card's initCardHeader() never sets imageUrl,
                // so the icon stays hidden here. Image errors are logged and the title is still set.
                if (view != null) {
                    SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (iconView != null) {
                        if(!TextUtils.isEmpty(imageUrl)){
                            try {
                                iconView.setController(
                                        Fresco.newDraweeControllerBuilder()
                                                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                                                .setAutoPlayAnimations(false)
                                                .setOldController(iconView.getController())
                                                .build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        } else{
                            iconView.setVisibility(View.GONE);
                        }
                    }

                    TextView textView = (TextView) view.findViewById(R.id.card_header_title);
                    if (textView != null) {
                        textView.setText(mTitle);
                        // Title color follows the same DARK rule used for the layouts.
                        if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
                            textView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Account actions for the current sign-in state, rebuilt on every load and after sign-out.
     */
    public final class AccountCard extends CardWithList {
        private List<ListObject> items;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected final CardHeader initCardHeader() {
            AccountCardHeader header = new AccountCardHeader(mContext);
            // The header shows the username and avatar URL only when signed in with a non-empty
            // userName. Otherwise it shows the generic account title, leaves imageUrl unset, and
            // the header falls back to the default avatar.
            if (module.isSignedIn() && !TextUtils.isEmpty(module.profile.userName)) {
                header.mTitle = module.profile.userName;
                header.imageUrl = module.profile.avatarUrl;
            } else {
                header.mTitle = getString(R.string.account);
            }
            return header;
        }

        @Override
        protected final void initCard() {
            setUseEmptyView(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            // Signed out, the rows are SIGNIN, then SIGNUP if registrationFlag is exactly "1".
            // Signed in, they are MESSAGE and CONVERSATION when supported, then PROFILE and
            // SIGNOUT. Example: signed in with messages but no conversations gives MESSAGE,
            // PROFILE, SIGNOUT. Either state yields at least one row.
            items = new ArrayList<>();

            if (!module.isSignedIn()) {
                AccountRow accountRow = new AccountRow(this);
                accountRow.label = getString(R.string.sign_in);
                accountRow.action = "SIGNIN";
                accountRow.iconResId = R.drawable.ic_person_grey600_18dp;

                items.add(accountRow);
            }

            // Null checks on the config and the flag keep the "1" comparison from running on a
            // module whose settings failed to load.
            if (!module.isSignedIn() && (module.forumConfig != null && module.forumConfig.registrationFlag != null && module.forumConfig.registrationFlag.equals("1"))) {
                AccountRow accountRow = new AccountRow(this);
                accountRow.label = getString(R.string.sign_up);
                accountRow.action = "SIGNUP";
                accountRow.iconResId = R.drawable.ic_person_grey600_18dp;

                items.add(accountRow);
            }

            // Message and conversation rows depend on module capability as well as sign-in. This
            // row uses the same icon as the conversation row below.
            if (module.isSignedIn() && module.supportsMessages()) {
                AccountRow accountRow = new AccountRow(this);
                accountRow.label = getString(R.string.messages);
                accountRow.action = "MESSAGE";
                accountRow.iconResId = R.drawable.ic_message_grey600_18dp;

                items.add(accountRow);
            }

            if (module.isSignedIn() && module.supportsConversations()) {
                AccountRow accountRow = new AccountRow(this);
                accountRow.label = getString(R.string.conversations);
                accountRow.action = "CONVERSATION";
                accountRow.iconResId = R.drawable.ic_message_grey600_18dp;

                items.add(accountRow);
            }

            if (module.isSignedIn()) {
                AccountRow accountRow = new AccountRow(this);
                accountRow.label = getString(R.string.profile);
                accountRow.action = "PROFILE";
                accountRow.iconResId = R.drawable.ic_account_circle_grey600_48dp;

                items.add(accountRow);
            }

            if (module.isSignedIn()) {
                AccountRow accountRow = new AccountRow(this);
                accountRow.label = getString(R.string.sign_out);
                accountRow.action = "SIGNOUT";
                accountRow.iconResId = R.drawable.ic_person_grey600_18dp;

                items.add(accountRow);
            }

            return items;
        }

        @Override
        public final int getChildLayoutId() {
            if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        public final View setupChildView(ListObject iTitleValueRow, View row) {
            TextView label = (TextView) row.findViewById(R.id.row_label);
            TextView value = (TextView) row.findViewById(R.id.row_value);
            ImageView img = (ImageView) row.findViewById(R.id.icon);

            // Setting Item
            AccountRow castedItem = (AccountRow) iTitleValueRow;
            label.setText(castedItem.label);
            value.setText(castedItem.value);
            img.setImageResource(castedItem.iconResId);
            img.setColorFilter(Color.argb(200, 60, 178, 239));

            return row;
        }

        public final class AccountRow extends DefaultListObject {
            public String label;
            public String value;
            public int iconResId;
            public String action;

            /**
             * Each action opens its screen with the module id. The rows built above produce
             * MESSAGE, CONVERSATION, PROFILE, SIGNIN, SIGNUP and SIGNOUT.
             */
            public AccountRow(Card card) {
                super(card);
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onItemClick(ListObject item) {
                        AccountRow castedItem = (AccountRow) item;
                        if (castedItem.action.equals("MESSAGE")) {
                            Intent intent = new Intent(context, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (castedItem.action.equals("CONVERSATION")) {
                            Intent intent = new Intent(context, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (castedItem.action.equals("SETTINGS")) {
                            Intent intent = new Intent(context, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (castedItem.action.equals("PEOPLE")) {
                            Intent intent = new Intent(context, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (castedItem.action.equals("PROFILE")) {
                            // Sign-in is re-checked at tap time because the card can be older than
                            // the module's state. The profile screen also gets the signed-in
                            // user's name and id.
                            if (module.isSignedIn()) {
                                Intent intent = new Intent(context, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", module.profile.userName);
                                intent.putExtra("ARG_USER_ID", module.profile.userId);
                                context.startActivity(intent);
                            }
                        } else if (castedItem.action.equals("SIGNIN")) {
                            // Sign-in and sign-up are started from the activity, so the activity
                            // receives their results under request codes 3 and 7.
                            Intent intent = new Intent(context, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 3);
                        } else if (castedItem.action.equals("SIGNUP")) {
                            Intent intent = new Intent(context, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (castedItem.action.equals("SIGNOUT")) {
                            // The confirmation dialog's No button has no listener and only
                            // dismisses it. Nothing changes until Yes is pressed.
                            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int whichButton) {
                                            // Local sign-in state is dropped before the network
                                            // sign-out starts: the profile is nulled and the
                                            // stored name and secret are set to null. MainActivity
                                            // then rebuilds its navigation; any other host reloads
                                            // this screen.
                                            module.profile = null;

                                            context.forumCredentials.setSignInName(module, null);
                                            context.forumCredentials.setSignInSecret(module,null);

                                            // The network sign-out runs in the background while
                                            // the screen refreshes right away from the
                                            // already-cleared local state.
                                            ForumSignOutTask signOutTask = new ForumSignOutTask();
                                            signOutTask.execute(new Void[0]);

                                            if (getActivity() instanceof MainActivity) {
                                                ((MainActivity) getActivity()).refreshNavigation();
                                            } else {
                                                loadTask = new ForumLoadTask();
                                                loadTask.execute(new Void[0]);
                                            }
                                        }
                                    }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Header for the account card. Unlike ForumInfoCardHeader, an empty imageUrl loads a
         * theme-matched default avatar from resources instead of hiding the icon. Errors from
         * either branch are logged and the title is still set.
         */
        public final class AccountCardHeader extends CardHeader {
            public String imageUrl;

            public AccountCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (iconView != null) {
                        try {
                            if (!TextUtils.isEmpty(imageUrl)) {
                                iconView.setController(
                                        Fresco.newDraweeControllerBuilder()
                                                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                                                .setAutoPlayAnimations(false)
                                                .setOldController(iconView.getController())
                                                .build());
                            } else {
                                // Same DARK rule as the layouts: the dark default avatar for
                                // "DARK", the light one for any other value.
                                if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
                                    iconView.setController(
                                            Fresco.newDraweeControllerBuilder()
                                                    .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                                    .setAutoPlayAnimations(false)
                                                    .setOldController(iconView.getController())
                                                    .build());
                                } else {
                                    iconView.setController(
                                            Fresco.newDraweeControllerBuilder()
                                                    .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                                    .setAutoPlayAnimations(false)
                                                    .setOldController(iconView.getController())
                                                    .build());
                                }
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }

                    TextView textView = (TextView) view.findViewById(R.id.card_header_title);
                    if (textView != null) {
                        textView.setText(mTitle);
                        // Title color follows the same theme rule as the other header.
                        if (context.configManager.settings.PrimaryBgColor.equals("DARK")) {
                            textView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the forum manager to sign out of this module, then clears the manager's authKey and
     * authToken whatever signOut returned.
     */
    private final class ForumSignOutTask extends BaseAsyncTask {
        private boolean result;

        @Override
        protected final Object doInBackground() {
            // The return value is kept only in result. onPostExecute does not read it.
            result = context.forumManager.signOut(moduleId);
            // clear session state
            context.forumManager.authKey = null;
            context.forumManager.authToken = null;
            return null;
        }

        @Override
        protected final void onPostExecute(Object result1) {
            // Only checks that the fragment is still attached; the task does no UI work after the
            // sign-out.
            try {
                if (!isAdded()) {
                    return;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
        }
    }

    /**
     * The screen's load cycle: show progress, fetch settings and profile in the background, then
     * rebuild both cards and fade out the progress bar.
     */
    private final class ForumLoadTask extends BaseAsyncTask {
        @Override
        protected final void onPreExecute() {
            // Show progress
            try {
                ((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadAccount();
        }

        /**
         * Work is lazy: forum info is fetched only while forumConfig is null, and the profile only
         * while module.profile is null. After sign-out nulls the profile, the next load tries
         * again. Any exception is logged and yields false. onPostExecute builds the cards whatever
         * this returns.
         */
        private Boolean loadAccount() {
            try {
                // Get Info Settings
                if (module.forumConfig == null) {
                    context.forumManager.loadForumInfo(moduleId);
                }

                // Get User Profile
                if (module.profile == null) {
                    // Stored credentials are used only when the manager has no session, so an
                    // existing session is reused.
                    if (!context.forumManager.hasSession()) {
                        String SigninName = context.forumCredentials.getSignInName(module);
                        String SigninSecret = context.forumCredentials.getSignInSecret(module);
                        // login
                        context.forumManager.signIn(SigninName, SigninSecret);
                    }

                    // Runs after the sign-in step, so a session created there is already in place
                    // for the profile request.
                    context.forumManager.loadUserProfile(moduleId);
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }
            return true;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A detached fragment has no activity or resources, so getString and the view lookups
            // below would fail. The result is dropped.
            if (!isAdded()) {
                return;
            }

            // Create AccountCard
            AccountCard account = new AccountCard(context);
            // A fresh card is built on every load. The first goes in through setCard; later ones
            // are passed to the existing view through replaceCard.
            account.init();
            // CardViewNative has no card on the first load, so setCard installs one. Later loads
            // go through replaceCard.
            if (accountCard.getCard() == null) {
                accountCard.setCard(account);
            } else {
                accountCard.replaceCard(account);
            }
            // Shown only after the card has rows, so the user never sees an empty card.
            accountCard.setVisibility(View.VISIBLE);

            // Create ForumCard
            ForumInfoCard info = new ForumInfoCard(context);
            info.init();
            if (forumCard.getCard() == null) {
                forumCard.setCard(info);
            } else {
                forumCard.replaceCard(info);
            }
            forumCard.setVisibility(View.VISIBLE);

            // Hide progress
            try {
                // The fade runs only while the view exists. ProgressFadeListener sets the bar to
                // GONE when the fade ends.
                if (getView() != null) {
                    ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                    Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    fade.setAnimationListener(new ProgressFadeListener(progressBar));
                    progressBar.startAnimation(fade);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }
}
