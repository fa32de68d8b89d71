// Stand-in for com.chiralcode.colorpicker.ColorPickerDialog (library not served by any registry): a dialog of colour swatches that returns the tapped colour through its listener.
package com.chiralcode.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * A fixed set of twelve swatches replaces the library's colour wheel. The library reports the
 * colour when OK is pressed, while a tap here reports it at once.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private static final int[] COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF00BCD4,
			0xFF009688, 0xFF4CAF50, 0xFFFFC107, 0xFFFF9800, 0xFF795548, 0xFF607D8B};

	public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(4);
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			TextView swatch = new TextView(context);
			swatch.setBackgroundColor(color);
			swatch.setTextColor(Color.WHITE);
			swatch.setGravity(android.view.Gravity.CENTER);
			if (color == initialColor) swatch.setText("\u2713");
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onColorSelected(color);
					dismiss();
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = lp.height = size;
			lp.setMargins(4, 4, 4, 4);
			grid.addView(swatch, lp);
		}
		setContentView(grid);
	}
}
