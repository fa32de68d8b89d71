// Stand-in for github.ankushsachdeva.emojicon.EmojiconGridView (library not served by any registry): a grid of emoji that reports the tapped one.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconGridView extends GridView {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	/**
	 * There are twelve fixed emoji here. The library's grid shows a whole category and also
	 * records each tap as a recent emoji.
	 */
	static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE09", "\uD83D\uDE22", "\uD83D\uDE21",
			"\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF39", "\uD83C\uDF89"};

	public EmojiconGridView(Context context, final EmojiconsPopup popup) {
		super(context);
		setNumColumns(6);
		setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI));
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popup.onEmojiconClickedListener != null) popup.onEmojiconClickedListener.onEmojiconClicked(new Emojicon(EMOJI[position]));
			}
		});
	}
}
