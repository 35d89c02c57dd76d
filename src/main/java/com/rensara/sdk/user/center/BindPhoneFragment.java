/*
 * Binds a phone number to the account through an SMS code. The dialing prefix comes from the
 * device country when it is one of the listed countries, or from a popup list. The user then asks
 * for a code and submits it. mCodeExpire tracks the get-code button: 0 is idle, -1 is a request in
 * flight, and a positive value is seconds left in a countdown that smsCd ticks on the main thread.
 * updateCodeBtn redraws from that value. handleBind sends the full number and code with the static
 * callback, which setBindPhoneCallback has to set beforehand, because null is passed if it was
 * never set.
 */
package com.rensara.sdk.user.center;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensara.sdk.user.Center;
import com.rensara.sdk.user.LoginMgr;
import com.rensara.utils.LogUtils;
import com.rensara.utils.UiUtil;
import com.rensara.utils.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
public class BindPhoneFragment extends BaseFragment{
	protected static final String TAG = "EGSDK.BindPhoneActivity";
	private LayoutInflater layoutinflater;
	private Activity mActivity;
	private EditText mEditPhoneNum;
	private EditText mEditCode;
	private Button mBtnGetCode;
	private Button mBtnBind;
	
	private View mRootView;
	private TextView phoneArea;

	private PopupWindow popupWindow;

	private ImageButton phoneAreaBt;
	private ListView prefixList;
	private View selectorView;
	
	/**
	 * Counted in seconds, because smsCd takes one off per 1000 ms post.
	 */
	private int CODE_EXPIRE_MAX = 60;
	/**
	 * Besides the countdown, -1 marks a pending request: the button stays disabled but shows its
	 * plain label.
	 */
	private int mCodeExpire = 0;
	private Handler mHandler;
	/**
	 * Set on detach so the countdown and late SMS callbacks stop touching views.
	 */
	private boolean mDetached = false;
	private String prefixCode;
	/**
	 * Parallel to countries by index, so "SG" at index 5 pairs with "+65". The two arrays must
	 * stay the same length and order.
	 */
	private String[] phonecodes = { "+60", "+61", "+62", "+63", "+64", "+65", "+66", "+84", "+852", "+853", "+855",
			"+856", "+86" };

	private String[] countries = { "MY", "AU", "ID", "PH", "NZ", "SG", "TH", "VN", "HK", "MO", "KH", "LA", "CN" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutinflater = inflater;
		mActivity = getActivity();
		View root = inflater.inflate(
				getResources().getIdentifier("eg_center_bind_phone", "layout",
						mActivity.getPackageName()), null);

		// Inflated separately because it becomes the content of the prefix popup, not part of the
		// fragment's view.
		selectorView = inflater.inflate(getResources().getIdentifier("eg_phone_selector", "layout",
				mActivity.getPackageName()), null);

		// Bound to the main looper so smsCd's view updates run on the UI thread.
		mHandler = new Handler(mActivity.getMainLooper());
		mRootView = root;
		setupViews();
		return root;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mDetached = true;
	}

	private void setupViews() {
		View button = mRootView.findViewById(getResources().getIdentifier("eg_bind_phone_get_code_btn",
				"id", mActivity.getPackageName()));
		button.setOnClickListener(mOnClickListener);

		button = mRootView.findViewById(getResources().getIdentifier("eg_header_close", "id",
				mActivity.getPackageName()));
		button.setOnClickListener(mOnClickListener);

		TextView tv = mRootView.findViewById(getResources().getIdentifier("eg_header_inc_title",
				"id", mActivity.getPackageName()));
		tv.setText(getResources().getIdentifier("eg_ucenter_bind_phone_title", "string",
				mActivity.getPackageName()));

		mEditPhoneNum = mRootView.findViewById(getResources().getIdentifier("eg_bind_phone_edit",
				"id", mActivity.getPackageName()));
		mEditCode = mRootView.findViewById(getResources().getIdentifier(
				"eg_bind_phone_code_edit", "id", mActivity.getPackageName()));
		mBtnGetCode = mRootView.findViewById(getResources().getIdentifier(
				"eg_bind_phone_get_code_btn", "id", mActivity.getPackageName()));
		mBtnBind = mRootView.findViewById(getResources().getIdentifier("eg_bind_phone_bind_btn",
				"id", mActivity.getPackageName()));
		mBtnBind.setOnClickListener(mOnClickListener);

		phoneArea = mRootView.findViewById(getResources().getIdentifier("phone_area", "id",
				mActivity.getPackageName()));
		// Runs after phoneArea is found, since it writes the detected prefix into it.
		setPrefixCode();
		phoneAreaBt = mRootView.findViewById(getResources().getIdentifier("phone_area_bt",
				"id", mActivity.getPackageName()));

		prefixList = selectorView.findViewById(getResources().getIdentifier("phone_listview", "id",
				mActivity.getPackageName()));
		PrefixAdapter adapter = new PrefixAdapter();
		prefixList.setAdapter(adapter);
		prefixList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View v, int pos, long id) {
				// The adapter renders phonecodes in order, so the clicked position indexes the
				// same array.
				prefixCode = phonecodes[pos];// 获取点击选项
				popupWindow.dismiss();
				phoneArea.setText(prefixCode);
			}
		});

		popupWindow = new PopupWindow(selectorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A fully transparent background is set along with outside-touchable, so a tap outside the
		// list can close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		phoneArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.showAsDropDown(phoneArea, 0, 0);
				popupWindow.update();
			}
		});

		// x偏移，正为右，负为左，上同
		phoneAreaBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anchors to phoneArea rather than the arrow button, so the list opens under the
				// prefix text whichever one is tapped.
				popupWindow.showAsDropDown(phoneArea, -10, 0);
				popupWindow.update();
			}
		});

	}

	private class PrefixAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return phonecodes.length;
		}

		@Override
		// 返回当前行
		public String getItem(int pos) {
			return phonecodes[pos];
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		// 给每一行填充数据
		public View getView(int pos, View convertView, ViewGroup parent) {
			View itemView = layoutinflater.inflate(getResources().getIdentifier("eg_phone_selector_item",
					"layout", mActivity.getPackageName()), null);
			TextView itemText = itemView.findViewById(getResources().getIdentifier(
					"eg_phone_selector_item", "id", mActivity.getPackageName()));
			itemText.setText(phonecodes[pos]);
			return itemView;
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The header close button is recognized by its tag; the other two buttons are matched
			// by resource id.
			String tag = (String) v.getTag();
			if (tag != null && tag.contains("eg_header_close")) {
				Center.getInstance().getFragClickListener().onClick("bindphone", "close");
			} else {
				if (v.getId() == getResources().getIdentifier("eg_bind_phone_get_code_btn", "id", mActivity.getPackageName())) {
					handleGetCode();
				} 
				if (v.getId() == getResources().getIdentifier("eg_bind_phone_bind_btn", "id", mActivity.getPackageName())) {
					handleBind();
				}
			}
		}
	};
	
	
	private void handleGetCode() {
		String phoneNum = mEditPhoneNum.getEditableText().toString();
		if (phoneNum.length() <= 0 || !isValidPhone(phoneNum)) {
			UiUtil.showToast(mActivity, getResources().getIdentifier("eg_ucenter_bind_phone_num_invalid", "string", mActivity.getPackageName()));
		} else {
			if (mCodeExpire > 0) {
				UiUtil.showToast(mActivity, getResources().getIdentifier("eg_ucenter_bind_phone_code_cd", "string", mActivity.getPackageName()));
			} else {
				// Set before the request so the button and number field lock at once and a second
				// tap can't fire another request.
				mCodeExpire = -1;
				updateCodeBtn();
				LoginMgr.getInstance().requestSmsCode(prefixCode + phoneNum, new LoginMgr.LoginMgrCallback() {

					@Override
					public void onCallback(final int code, final String msg) {
						LogUtils.d(TAG, "requestSmsCode:"+code);
						// The result can arrive off the UI thread, so state changes and toasts are
						// moved onto it.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								// Code 1020 starts a 60-second countdown and shows the success
								// string. Any other code resets to idle and appends the server
								// message, if any, to the failure text.
								if (code == 1020) {
									mCodeExpire = CODE_EXPIRE_MAX;
									mHandler.postDelayed(smsCd, 1000);
									mEditCode.requestFocus();
									UiUtil.showToast(mActivity, mActivity.getResources().getIdentifier("eg_ucenter_bind_phone_get_success", "string", mActivity.getPackageName()));
								} else {
									mCodeExpire = 0;
									UiUtil.showToast(mActivity, mActivity.getString(mActivity.getResources().getIdentifier("eg_ucenter_bind_phone_get_failed", "string", mActivity.getPackageName())) + (msg==null?"":msg));
								}
								if (!mDetached) {
									updateCodeBtn();
								}
							}
						});
					}

				});
			}
		}
	}
	
	/** A Chinese mobile number after +86, else a local number of 8 to 13 digits; none before a prefix is known. */
	private boolean isValidPhone(String s) {
		// With "+86", "13812345678" passes and "15412345678" fails on the 4. Any other prefix
		// takes 8 to 13 digits, so "91234567" passes for "+65".
		Pattern p = Pattern.compile("+86".equals(prefixCode) ? "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$" : "^\\d{8,13}$");
		Matcher m = p.matcher(s);
		return prefixCode != null && m.matches();
	}
	
	private void updateCodeBtn() {
		if (!mDetached) {
			LogUtils.d(TAG, "updateCodeBtn mCodeExpire="+mCodeExpire);
			if (mCodeExpire == 0) {
				mBtnGetCode.setEnabled(true);
				mEditPhoneNum.setEnabled(true);
			} else {
				mBtnGetCode.setEnabled(false);
				mEditPhoneNum.setEnabled(false);
			}
			if (mCodeExpire > 0) {
				// The string is a format that takes the remaining seconds, such as 59 after the
				// first tick.
				mBtnGetCode.setText(String.format(getString(getResources().getIdentifier("eg_ucenter_bind_phone_btn_get_code_again", "string", mActivity.getPackageName())), mCodeExpire));
			} else {
				mBtnGetCode.setText(getResources().getIdentifier("eg_ucenter_bind_phone_btn_get_code", "string", mActivity.getPackageName()));
			}
		}
	}
	
	private Runnable smsCd = new Runnable() {
		public void run() {
			LogUtils.d(TAG, "smsCd run");
			// From 60, ticks run a second apart until the count reaches 0. Then nothing is
			// rescheduled and updateCodeBtn re-enables the button. Detaching also stops the
			// rescheduling.
			--mCodeExpire;
			if (mCodeExpire > 0 && !mDetached) {
				mHandler.postDelayed(smsCd, 1000);
			}
			updateCodeBtn();
		}
	};
	
	private void handleBind() {
		String code = mEditCode.getEditableText().toString();
		if (code.length() <= 0) {
			UiUtil.showToast(mActivity, getResources().getIdentifier("eg_ucenter_bind_phone_no_code", "string", mActivity.getPackageName()));
		} else {
			String phoneNum = mEditPhoneNum.getEditableText().toString();
			if (phoneNum.length() <= 0 || !isValidPhone(phoneNum)) {
				UiUtil.showToast(mActivity, getResources().getIdentifier("eg_ucenter_bind_phone_num_invalid", "string", mActivity.getPackageName()));
			} else {
				// The bind button is disabled and relabeled before the request. The number sent is
				// prefix plus digits, such as "+65" and "91234567" giving "+6591234567".
				mBtnBind.setEnabled(false);
				mBtnBind.setText(getResources().getIdentifier("eg_ucenter_bind_phone_binding", "string", mActivity.getPackageName()));
				LoginMgr.getInstance().requestBind(mActivity, mBtnBind, prefixCode + phoneNum, code, bindPhoneCallback);
			}
		}
	}
	
	private void setPrefixCode() {
		String country = Util.GetCountryZipCode(mActivity);
		// A device country of "TH" matches index 6 and selects "+66". With no match, prefixCode
		// stays null and isValidPhone rejects every number until a prefix is picked from the list.
		for (int i = 0; i < countries.length; i++) {
			if (countries[i].equals(country)) {
				prefixCode = phonecodes[i];
				phoneArea.setText(phonecodes[i]);
			}
		}
	}
	
	
	/**
	 * Static, so one callback is shared by every instance of this fragment.
	 */
	private static LoginMgr.BindPhoneCallback bindPhoneCallback;
	public static void setBindPhoneCallback(LoginMgr.BindPhoneCallback phoneCallback){
		bindPhoneCallback = phoneCallback;
	}
}
