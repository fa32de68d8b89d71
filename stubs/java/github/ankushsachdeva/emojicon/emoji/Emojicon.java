// Stand-in for github.ankushsachdeva.emojicon.emoji.Emojicon (library not served by any registry): one emoji, kept as its Unicode text.
package github.ankushsachdeva.emojicon.emoji;

/**
 * Only the text is kept, while the library's Emojicon also carries the image drawn for it.
 */
public class Emojicon {

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
