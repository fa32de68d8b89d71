// Stand-in for com.volokh.danylo.hashtaghelper.HashTagHelper (library not served by any registry): colours the #tags of a TextView and, with a listener, makes each one clickable.
package com.volokh.danylo.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class HashTagHelper {

	public interface OnHashTagClickListener {
		void onHashTagClicked(String hashTag);
	}

	public static final class Creator {
		public static HashTagHelper create(int color, OnHashTagClickListener listener, char... additionalHashTagChars) {
			return new HashTagHelper(color, listener, additionalHashTagChars);
		}
	}

	private final int color;
	private final OnHashTagClickListener listener;
	private final String extraChars;

	private HashTagHelper(int color, OnHashTagClickListener listener, char[] additionalHashTagChars) {
		this.color = color;
		this.listener = listener;
		this.extraChars = new String(additionalHashTagChars);
	}

	/** Marks the tags now and again after every change of the view's text. */
	public void handle(TextView textView) {
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mark(s);
			}
		});
		if (listener != null) textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(textView.getText());
	}

	private boolean isTagChar(char c) {
		return Character.isLetterOrDigit(c) || extraChars.indexOf(c) >= 0;
	}

	private void mark(Spannable text) {
		for (TagSpan old : text.getSpans(0, text.length(), TagSpan.class)) text.removeSpan(old);
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != '#') continue;
			int end = i + 1;
			while (end < text.length() && isTagChar(text.charAt(end))) end++;
			if (end > i + 1) text.setSpan(new TagSpan(text.subSequence(i + 1, end).toString()), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			i = end - 1;
		}
	}

	private class TagSpan extends ClickableSpan {
		private final String tag;

		TagSpan(String tag) {
			this.tag = tag;
		}

		@Override
		public void onClick(View widget) {
			if (listener != null) listener.onHashTagClicked(tag);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
		}
	}
}
