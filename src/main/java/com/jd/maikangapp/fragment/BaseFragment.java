package com.jd.maikangapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the main screen's tabs: each tab inflates its layout into v in onCreateView and ends with
 * super.onCreateView, which hands v on.
 */
public abstract class BaseFragment extends Fragment {
	protected View v;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return v;
	}

	public View findViewById(int id) {
		return v.findViewById(id);
	}

	/** Shows a short toast; it may be called from a worker thread, so it posts to the main one. */
	public void showToast(final String text) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initActions();
}
