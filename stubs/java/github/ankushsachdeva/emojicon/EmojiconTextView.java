// Stand-in for github.ankushsachdeva.emojicon.EmojiconTextView (library not served by any registry): a TextView; the platform font draws the Unicode emoji in its text.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Unlike the library's view, this one replaces no emoji in the text with an image span.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
