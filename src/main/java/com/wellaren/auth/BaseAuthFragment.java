package com.wellaren.auth;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.OnLoadingListener;
import com.wellaren.context.ApplicationContext;

/**
 * The base of the sign-in screens: toasts, and the host's loading indicator.
 */
public class BaseAuthFragment extends Fragment {
    protected OnLoadingListener onLoadingListener;

    protected ApplicationContext app() {
        return (ApplicationContext) getActivity().getApplicationContext();
    }

    protected long moduleId() {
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
}
