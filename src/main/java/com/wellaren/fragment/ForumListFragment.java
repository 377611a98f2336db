/*
 * List screen for one forum server list. Once the activity exists, it loads the list named by
 * list() in the background through ForumManager.getList. It then fills a plain one-line adapter
 * with the items. Subclasses change only which list is asked for.
 */
package com.wellaren.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.wellaren.context.ApplicationContext;
import com.wellaren.service.result.ServiceResult;
import com.wellaren.task.BaseAsyncTask;
import com.reverse.phone.number.lookup.verify.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One line per item of a list from the forum server (ARG_LIST, for ARG_MODULE_ID, with
 * ARG_SEARCH_QUERY, ARG_USER_NAME and ARG_USER_ID where given), or an empty text: the server's
 * message when the load failed.
 */
public class ForumListFragment extends ListFragment {
    protected String list() {
        return getArguments().getString("ARG_LIST");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        final Bundle args = getArguments();
        // Read on the main thread before the task starts, so the background code only touches
        // captured values.
        final String list = list();
        new BaseAsyncTask<Void, Void, ServiceResult<List<String>>>() {
            @Override
            protected ServiceResult<List<String>> doInBackground() {
                try {
                    // A missing ARG_MODULE_ID reads as 0, and a missing string argument is null,
                    // so it is left out of the request.
                    return appContext.forumManager.getList(args.getLong("ARG_MODULE_ID"), list,
                            args.getString("ARG_SEARCH_QUERY"), args.getString("ARG_USER_NAME"), args.getString("ARG_USER_ID"));
                } catch (Exception ex) {
                    return ServiceResult.failure(ex);
                }
            }

            @Override
            protected void onPostExecute(ServiceResult<List<String>> result) {
                // A load that ends after the fragment is detached is dropped, because getString
                // and getActivity need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                // For example, a failure with the message "Not allowed" shows that text over an
                // empty list. A success with no items, or a failure without a message, shows
                // R.string.nothing_here.
                setEmptyText(result.success || result.message == null ? getString(R.string.nothing_here) : result.message);
                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                        result.success ? result.data : new ArrayList<String>()));
            }
        }.execute();
    }
}
