package com.rensara.sdk.user.center;

import android.app.Fragment;

/** Base of the account screens' fragments; their host activity listens to their clicks. */
public class BaseFragment extends Fragment {
	public interface FragClickListener {
		void onClick(String fragment, String action);
	}
}
