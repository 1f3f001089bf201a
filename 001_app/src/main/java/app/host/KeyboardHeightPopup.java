/*
 * Measures the soft keyboard with an invisible, zero-width, full-height popup whose window resizes
 * when the keyboard opens. On each layout of its content it subtracts the bottom of the visible
 * frame from the display height and reports that value, with the orientation, to the listener. The
 * owner must call showPopup once the activity window has a token, and must set a listener to
 * receive events.
 */
package app.host;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class KeyboardHeightPopup extends PopupWindow {
	private Activity activity;
	private View anchorView;
	private LinearLayout layout;

	private KeyboardListener listener;
	private int landscapeKeyboardHeight;
	private int portraitKeyboardHeight;

	public KeyboardHeightPopup(Activity activity) {
		super(activity);
		this.activity = activity;

		layout = new LinearLayout(activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			layout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent, null));
		} else {
			layout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		}
		this.setContentView(layout);
		// ADJUST_RESIZE shrinks the popup window when the keyboard opens, so its visible frame
		// exposes the keyboard's top edge; INPUT_METHOD_NEEDED lets the popup sit alongside the
		// keyboard.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		anchorView = activity.findViewById(android.R.id.content);

		this.setWidth(0);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (layout != null) {
					updateKeyboardHeight();
				}
			}
		});
	}

	private int getOrientation() {
		return activity.getResources().getConfiguration().orientation;
	}

	private void updateKeyboardHeight() {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		Rect rect = new Rect();
		layout.getWindowVisibleDisplayFrame(rect);
		int orientation = getOrientation();
		// E.g. a display height of 2000 and a visible bottom of 1300 give 700; 0 means no
		// keyboard.
		int keyboardHeight = size.y - rect.bottom;
		if (keyboardHeight == 0) {
			notifyKeyboardChanged(0, orientation);
		} else {
			// The last non-zero height is kept separately for each orientation.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				notifyKeyboardChanged(portraitKeyboardHeight = keyboardHeight, orientation);
			} else {
				notifyKeyboardChanged(landscapeKeyboardHeight = keyboardHeight, orientation);
			}
		}
	}

	private void notifyKeyboardChanged(int keyboardHeight, int orientation) {
		if(listener != null) listener.onKeyboardChanged(keyboardHeight, orientation);
	}

	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	public void showPopup() {
		// Skips showing when the popup is already shown or the anchor has no window token yet.
		if (!isShowing() && anchorView.getWindowToken() != null) {
			setBackgroundDrawable(new ColorDrawable(0));
			showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
		}
	}
}
