/*
 * Shared base for the sign-in screens. It gives them the application object, the module id from
 * the host's intent, long toasts and the host's loading callbacks. Its ServerTask runs a server
 * call in the background and then routes the result either to onSuccess or to a toast.
 */
package com.wellaren.auth;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.service.result.ServiceResult;
import com.wellaren.task.BaseAsyncTask;

/**
 * The base of the sign-in screens: toasts, and the host's loading indicator.
 */
public class BaseAuthFragment extends Fragment {
    /**
     * Must be set before loadingStart or loadingFinish is called.
     */
    protected OnLoadingListener onLoadingListener;

    protected ApplicationContext app() {
        return (ApplicationContext) getActivity().getApplicationContext();
    }

    protected long moduleId() {
        // Gives 0 when the host's intent carries no ARG_MODULE_ID.
        return getActivity().getIntent().getLongExtra("ARG_MODULE_ID", 0);
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    protected void loadingStart() {
        onLoadingListener.onLoadingStart();
    }

    protected void loadingFinish() {
        onLoadingListener.onLoadingFinish();
    }

    /**
     * A forum server call made off the main thread; when it ends, the loading indicator stops and
     * a refusal's reason is toasted.
     */
    protected abstract class ServerTask extends BaseAsyncTask<Void, Void, ServiceResult<String>> {
        protected abstract ServiceResult<String> call() throws Exception;

        protected abstract void onSuccess();

        @Override
        protected ServiceResult<String> doInBackground() {
            try {
                return call();
            } catch (Exception ex) {
                // Thrown errors become failed results, so onPostExecute handles them the same way
                // as a refusal from the server.
                return ServiceResult.failure(ex);
            }
        }

        @Override
        protected void onPostExecute(ServiceResult<String> result) {
            // Once the fragment is detached there is no activity for getString or a toast, so the
            // result is dropped with no further steps.
            if (!isAdded()) {
                return;
            }
            loadingFinish();
            if (result.success) {
                onSuccess();
            } else {
                showToast(result.message);
            }
        }
    }
}
