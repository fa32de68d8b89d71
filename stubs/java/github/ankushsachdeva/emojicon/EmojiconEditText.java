// Stand-in for github.ankushsachdeva.emojicon.EmojiconEditText (library not served by any registry): an EditText; the platform font draws the Unicode emoji typed or inserted.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The library's view swaps each emoji for an image span, but this one leaves the text as typed.
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
