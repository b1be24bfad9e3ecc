/*
 * Builds a password-confirmation page whose field is filled through a token keyboard that is
 * attached to the host's root view. buildContent creates a scroll view and a container, and
 * updateViewByDirection fills that container with a portrait or landscape arrangement of a tip
 * label and the password field. Tapping the field calls showKeyboard with mode 1 or 2. The
 * keyboard listener mirrors input into the field, toasts rejected input, and on completion passes
 * the keyboard to confirmAct and scrolls the page back. keyboardMode and direction decide when
 * views or the keyboard must be rebuilt, and applyOrientation reruns both after a configuration
 * change.
 */
package com.zentero.qcoinpay.payview.confirmpwd;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.safepay.keyboard.Keyboard;
import com.qihoo.safepay.keyboard.KeyboardView;
import com.qihoo.safepay.keyboard.TokenKeyboardView;
import com.qihoo.safepay.keyboard.bean.KeyboardInfo;
import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.SafeClickListener;
import com.zentero.qcoinpay.PayPageBase;
import com.zentero.qcoinpay.callback.PayPageHost;
import com.zentero.qcoinpay.common.ResourceStrings;
import com.zentero.qcoinpay.main.MimaConfirmAct;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.payview.customview.TitleBar;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.utils.ToastUtils;
import com.zentero.qcoinpay.utils.ViewUtils;

public class PasswordConfirmPage extends PayPageBase {
	private MobileKeyBoardEditView passwordEdit;

	private CustomScrollView scrollView;
	private RelativeLayout containerLayout;
	private TextView tipView;
	private RelativeLayout contentLayout;
	private TokenKeyboardView tokenKeyboard;

	/**
	 * Holds the mode last built by showKeyboard; it stays 0 until the first call, so that call
	 * cannot match it.
	 */
	private int keyboardMode = 0;

	private MimaConfirmAct confirmAct;

	private PayPageHost host = null;

	/**
	 * Attached to tokenKeyboard when showKeyboard first creates it; every callback here runs in
	 * response to keyboard input.
	 */
	private KeyboardView.OnKeyboardLegalActionListener keyboardListener = new KeyboardView.OnKeyboardLegalActionListener() {

		@Override
		public void onCompleted() {
			// The keyboard itself is handed to getToken before the page scrolls back; the
			// Configuration fetched here is not read by resetLayoutAfterInput.
			confirmAct.getToken(tokenKeyboard);
			Configuration c = ViewUtils.getConfiguration(activity);
			resetLayoutAfterInput(c);
		}

		@Override
		public void onChanged(int index) {
			// The index reported by the keyboard goes straight to setLength, so the field's
			// displayed length follows every change.
			passwordEdit.setLength(index);
		}

		@Override
		public void onError(int errorNum) {
			ResourceStrings.ResourceKey errorKey;
			// Codes 200, 300 and 400 each select their own message key; any other value, including
			// 0 or a negative number, falls back to illegal_input_other.
			switch (errorNum) {
				case 200:
					errorKey = ResourceStrings.ResourceKey.illegal_input_repeat;
					break;
				case 300:
					errorKey = ResourceStrings.ResourceKey.illegal_input_loopup;
					break;
				case 400:
					errorKey = ResourceStrings.ResourceKey.illegal_input_loopdown;
					break;
				default:
					errorKey = ResourceStrings.ResourceKey.illegal_input_other;
					break;
			}
			String errorMessage = ResourceStrings.getString(errorKey);
			ToastUtils.show(activity.getApplicationContext(), errorMessage);
		}
	};

	/**
	 * confirmAct is assigned only after initView returns, so anything reached from initView still
	 * sees it as null; only the keyboard listener reads it, after user input.
	 */
	public PasswordConfirmPage(Activity activity, MimaConfirmAct act, PayPageHost host) {
		super(activity);
		this.host = host;
		this.initView();
		this.confirmAct = act;
	}

	/**
	 * Modes are 1 for portrait and 2 for landscape. keyboardMode starts at 0, so the first call
	 * always builds a keyboard. Later calls rebuild it only when the mode changes; either way the
	 * keyboard ends up visible.
	 */
	private void showKeyboard(int orientation) {
		if (tokenKeyboard == null) {
			tokenKeyboard = new TokenKeyboardView(activity);
			tokenKeyboard.setPadding(0, 1, 0, 0);
			tokenKeyboard.setOnKeyboardLegalActionListener(keyboardListener);
		}

		// On a mode change, resetKeyboard(true) clears the field and detaches the keyboard from
		// its current parent, which addTokenKeyboard needs, because Android refuses to add a view
		// that already has a parent.
		if (this.keyboardMode != orientation) {
			this.keyboardMode = orientation;
			this.resetKeyboard(true);
			KeyboardInfo keyboardInfo = KeyboardInfo.newStandardInstance(
					activity, this.keyboardMode);
			Keyboard keyboard = new Keyboard(activity, keyboardInfo);
			tokenKeyboard.setKeyboard(keyboard);
			tokenKeyboard.setVisibility(View.VISIBLE);
			int top = ViewUtils.dip2px(activity, 230);
			top = addTokenKeyboard(top);
			LogUtil.info("MimaConfirmActPage", "real_top_position is : " + top);
			scrollForKeyboard(top);
		} else {
			// When the mode is unchanged, the existing keyboard, its parent and the typed input
			// are kept and only made visible again.
			tokenKeyboard.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Scrolls only when the bottom of the field plus a 45 dp margin falls below the keyboard top.
	 * For example, with top 1040 px, a field bottom of 1100 px and a margin of 135 px, down is
	 * 1235 and the page scrolls by 195 px. Otherwise nothing moves.
	 */
	private void scrollForKeyboard(int top) {
		int margin = ViewUtils.dip2px(activity, 45);
		int down = passwordEdit.getBottom() + margin;
		LogUtil.info("MimaConfirmActPage", "mMobilePwdView Bottom : " + down);
		if (down > top) {
			layoutPage(down - top);
		}
	}

	/**
	 * Accepts only "IS_PORT" and "IS_LAND". A direction equal to the current one is a no-op, so
	 * views are rebuilt just once per change, and any other string is only logged.
	 */
	private void updateViewByDirection(String direction) {
		if ("IS_PORT".equals(direction) || "IS_LAND".equals(direction)) {
			if (!direction.equals(this.direction)) {
				this.direction = direction;
				containerLayout.removeAllViews();
				if ("IS_PORT".equals(this.direction)) {
					buildPortraitLayout();
				} else {
					buildLandscapeLayout();
				}
			}
		} else {
			LogUtil.warn("MimaConfirmActPage",
					"illegal param for updateViewByDirection!");
		}
	}

	/**
	 * The bottom padding of a full usable screen height gives the content enough height for the
	 * scroll view to move up by the requested amount. resetLayoutAfterInput removes that padding
	 * again.
	 */
	private void layoutPage(int up) {
		LogUtil.info("MimaConfirmActPage", "updateSelfParam up is : " + up);
		Configuration c = ViewUtils.getConfiguration(activity);
		int bottom = activity.getResources().getDisplayMetrics().heightPixels
				- ViewUtils.getStatusBarHeight(activity);
		int paddingTop = ViewUtils.dip2px(activity, 15);
		int paddingSide = ViewUtils.dip2px(activity, 15);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(0, 0);
		rl.height = LayoutParams.MATCH_PARENT;
		if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
			rl.width = LayoutParams.MATCH_PARENT;
			contentLayout.setPadding(paddingSide, paddingTop, paddingSide, bottom);
		} else if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the content is a centred 330 dp column with no side padding, which
			// matches the field width in buildLandscapeLayout.
			rl.width = ViewUtils.dip2px(activity, 330);
			contentLayout.setPadding(0, paddingTop, 0, bottom);
		} else {
			rl.width = LayoutParams.MATCH_PARENT;
			contentLayout.setPadding(paddingSide, paddingTop, paddingSide, bottom);
		}
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// contentLayout must leave containerLayout before it can be added back with the new layout
		// params.
		containerLayout.removeView(contentLayout);
		containerLayout.addView(contentLayout, rl);

		// The scroll runs after the padding change, so the extra height is already requested when
		// scrolling starts.
		ViewUtils.smoothScrollTo(activity, scrollView, up, 500);
	}

	/**
	 * 添加自定义键盘到系统顶层布局，方便以后移除键盘
	 * 
	 * @return 返回键盘的绝对位置
	 */
	private int addTokenKeyboard(int top) {
		int bottom = activity.getResources().getDisplayMetrics().heightPixels
				- ViewUtils.getStatusBarHeight(activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		this.host.getRootViewGroup().addView(tokenKeyboard, lp);
		// Gives the keyboard top in the same coordinates as the usable height. For example, a 1800
		// px screen with a 60 px status bar and a 700 px keyboard gives 1740 - 700 = 1040.
		int real_top_position = bottom - tokenKeyboard.getKeyboard().getHeight();
		return real_top_position;
	}

	/**
	 * Each view is created once and reused on later rebuilds. removeAllViews detaches the old
	 * children so they can be added again; the caller has already emptied containerLayout.
	 */
	private void buildPortraitLayout() {
		if (contentLayout == null) {
			contentLayout = new RelativeLayout(activity);
			contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		contentLayout.removeAllViews();
		contentLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		rl.width = LayoutParams.MATCH_PARENT;
		rl.height = LayoutParams.MATCH_PARENT;
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		containerLayout.addView(contentLayout, rl);

		if (tipView == null) {
			tipView = new TextView(activity);
			tipView.setId(ViewUtils.generateViewId());
			tipView.setTextColor(0xff333333);
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tipView.setText(ResourceStrings
					.getString(ResourceStrings.ResourceKey.input_mobile_pwd_to_validate_identity));
			tipView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) tipView
				.getLayoutParams();
		rl2.width = LayoutParams.WRAP_CONTENT;
		rl2.height = LayoutParams.WRAP_CONTENT;
		rl2.topMargin = ViewUtils.dip2px(activity, 45);
		rl2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		contentLayout.addView(tipView, rl2);

		if (passwordEdit == null) {
			passwordEdit = new MobileKeyBoardEditView(activity);
			passwordEdit.setId(ViewUtils.generateViewId());
			passwordEdit.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		// The listener is replaced on every rebuild, so a tap asks for the portrait mode 1 after
		// this layout is built.
		passwordEdit.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				showKeyboard(1);
			}
		});

		RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) passwordEdit
				.getLayoutParams();
		rl3.width = LayoutParams.MATCH_PARENT;
		rl3.height = ViewUtils.dip2px(activity, 55);
		rl3.leftMargin = ViewUtils.dip2px(activity, 15);
		rl3.rightMargin = ViewUtils.dip2px(activity, 15);
		rl3.topMargin = ViewUtils.dip2px(activity, 15);
		// Placing the field below the tip depends on the id that tipView received when it was
		// created.
		rl3.addRule(RelativeLayout.BELOW, tipView.getId());

		contentLayout.addView(passwordEdit, rl3);
	}

	/**
	 * Mirrors buildPortraitLayout but uses a 20 dp tip margin, a fixed 330 dp centred field
	 * without side margins, and keyboard mode 2.
	 */
	private void buildLandscapeLayout() {
		if (contentLayout == null) {
			contentLayout = new RelativeLayout(activity);
			contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		contentLayout.removeAllViews();
		contentLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		rl.width = LayoutParams.MATCH_PARENT;
		rl.height = LayoutParams.MATCH_PARENT;
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		containerLayout.addView(contentLayout, rl);

		if (tipView == null) {
			tipView = new TextView(activity);
			tipView.setId(ViewUtils.generateViewId());
			tipView.setTextColor(0xff333333);
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tipView.setText(ResourceStrings
					.getString(ResourceStrings.ResourceKey.input_mobile_pwd_to_validate_identity));
			tipView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) tipView
				.getLayoutParams();
		rl2.width = LayoutParams.WRAP_CONTENT;
		rl2.height = LayoutParams.WRAP_CONTENT;
		rl2.topMargin = ViewUtils.dip2px(activity, 20);
		rl2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		contentLayout.addView(tipView, rl2);

		if (passwordEdit == null) {
			passwordEdit = new MobileKeyBoardEditView(activity);
			passwordEdit.setId(ViewUtils.generateViewId());
			passwordEdit.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}

		passwordEdit.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				showKeyboard(2);
			}
		});

		RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) passwordEdit
				.getLayoutParams();
		rl3.width = ViewUtils.dip2px(activity, 330);
		rl3.height = ViewUtils.dip2px(activity, 55);
		rl3.addRule(RelativeLayout.BELOW, tipView.getId());
		rl3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rl3.topMargin = ViewUtils.dip2px(activity, 15);

		contentLayout.addView(passwordEdit, rl3);

		contentLayout.invalidate();
	}

	@Override
	protected TitleBar createTitleBar() {
		LogUtil.info("MimaConfirmActPage", "enter initTileBar.");

		TitleBar titleBar = new TitleBar(activity, null);
		titleBar.setTitleText(ResourceStrings
				.getString(ResourceStrings.ResourceKey.confirm_mobile_pwd));
		titleBar.setId(ViewUtils.generateViewId());
		titleBar.setOnBackClickListener(new SafeClickListener() {
			@Override
			public void onSafeClick(View v) {
				// Any system soft input is hidden before the host navigates back.
				ViewUtils.hideSoftInput(activity);
				host.goBack();
			}
		});

		return titleBar;
	}

	/**
	 * Scrolls to the top over 500 ms and clears the extra padding only after that delay, so the
	 * content does not shrink while the scroll is still moving. The Handler binds to the calling
	 * thread's looper, so this must run on a thread that has one.
	 */
	public void resetLayoutAfterInput(Configuration c) {
		ViewUtils.smoothScrollTo(activity, scrollView, 0, 500);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				contentLayout.setPadding(0, 0, 0, 0);
			}

		}, 500);
	}

	/**
	 * Any orientation other than landscape, including undefined, gets the portrait layout.
	 */
	@Override
	public void buildContent(RelativeLayout rootView, Configuration c) {
		scrollView = new CustomScrollView(activity);
		rootView.addView(scrollView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		containerLayout = new RelativeLayout(activity);
		scrollView.addView(containerLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.updateViewByDirection("IS_PORT");
		} else if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.updateViewByDirection("IS_LAND");
		} else {
			this.updateViewByDirection("IS_PORT");
		}

	}

	/**
	 * Always clears the field and resets the keyboard state. The keyboard leaves its parent only
	 * when isChangeDirection is true, so onInactive's false keeps it attached for the next
	 * showKeyboard.
	 */
	public void resetKeyboard(boolean isChangeDirection) {
		if (passwordEdit != null) {
			passwordEdit.clear();
		}

		if (tokenKeyboard != null) {
			ViewParent parent = this.tokenKeyboard.getParent();
			if (parent != null && isChangeDirection) {
				((ViewGroup) parent).removeView(this.tokenKeyboard);
			}
			this.tokenKeyboard.reset();
		}
	}

	/**
	 * Sizes the root view to the display minus the status bar, then rebuilds the layout and shows
	 * the keyboard in the matching mode. An undefined orientation still resizes the root but does
	 * neither of the other steps.
	 */
	public void applyOrientation(Configuration c) {
		ViewGroup rootView = this.host.getRootViewGroup();

		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		rootView.getLayoutParams().width = displayMetrics.widthPixels;
		rootView.getLayoutParams().height = displayMetrics.heightPixels
				- ViewUtils.getStatusBarHeight(activity);
		if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.updateViewByDirection("IS_PORT");
			showKeyboard(1);
		} else if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.updateViewByDirection("IS_LAND");
			showKeyboard(2);
		}
	}

	@Override
	protected void onInactive() {
		resetKeyboard(false);
	}

	@Override
	protected void onBackPressed() {
		this.host.handleExit();
	}

	/**
	 * Counts only VISIBLE as showing, so a keyboard hidden by hideKeyboard (GONE) or not yet
	 * created reports false.
	 */
	public boolean isKeyboardShowing() {
		return tokenKeyboard != null
				&& tokenKeyboard.getVisibility() == View.VISIBLE;
	}

	public void hideKeyboard() {
		if (tokenKeyboard != null) {
			tokenKeyboard.setVisibility(View.GONE);
		}
	}

	/**
	 * performClick reuses the field's click listener, so the keyboard opens in the mode of the
	 * current layout. Nothing happens unless the field and all its ancestors are visible and
	 * attached to a window.
	 */
	public void activatePasswordInput() {
		if (passwordEdit != null && passwordEdit.isShown()) {
			passwordEdit.performClick();
		}
	}

}
