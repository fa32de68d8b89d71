// Stand-in for github.ankushsachdeva.emojicon.EmojiconsPopup (library not served by any registry): a popup over the soft keyboard's place with a grid of emoji and a backspace key; it follows the keyboard opening and closing.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class EmojiconsPopup extends PopupWindow {

	public interface OnSoftKeyboardOpenCloseListener {
		void onKeyboardOpen(int keyBoardHeight);

		void onKeyboardClose();
	}

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	private final View rootView;
	EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
	private OnEmojiconBackspaceClickedListener backspaceListener;
	private OnSoftKeyboardOpenCloseListener keyboardListener;
	private boolean keyBoardOpen, pendingOpen;

	public EmojiconsPopup(View rootView, Context context) {
		super(context);
		this.rootView = rootView;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		Button backspace = new Button(context);
		backspace.setText("\u232B");
		// One tap sends one backspace. The library's key keeps repeating while it is held.
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backspaceListener != null) backspaceListener.onEmojiconBackspaceClicked(v);
			}
		});
		layout.addView(backspace);
		// There is a single grid with no category tabs or recents page, unlike the library's
		// popup.
		layout.addView(new EmojiconGridView(context, this));
		setContentView(layout);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight((int) (250 * context.getResources().getDisplayMetrics().density));
	}

	public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
		onEmojiconClickedListener = listener;
	}

	public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
		backspaceListener = listener;
	}

	public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
		keyboardListener = listener;
	}

	public boolean isKeyBoardOpen() {
		return keyBoardOpen;
	}

	public void showAtBottom() {
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	public void showAtBottomPending() {
		if (keyBoardOpen) showAtBottom();
		else pendingOpen = true;
	}

	@Override
	public void dismiss() {
		pendingOpen = false;
		super.dismiss();
	}

	/** Watches the root view: when the visible frame shrinks by more than 100 px the keyboard is open and the popup takes its height. */
	public void setSizeForSoftKeyboard() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int height = rootView.getRootView().getHeight() - r.bottom;
				if (height > 100) {
					setHeight(height);
					if (!keyBoardOpen && keyboardListener != null) keyboardListener.onKeyboardOpen(height);
					keyBoardOpen = true;
					if (pendingOpen) {
						pendingOpen = false;
						showAtBottom();
					}
				} else {
					if (keyBoardOpen && keyboardListener != null) keyboardListener.onKeyboardClose();
					keyBoardOpen = false;
				}
			}
		});
	}
}
