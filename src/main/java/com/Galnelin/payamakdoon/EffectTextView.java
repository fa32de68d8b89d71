/*
 * Shows text in one of 17 shared typefaces, with a chosen color and shadow style, all picked by
 * small integer codes. setFontId turns a single id from 1 to 85 into an effect, a typeface and a
 * shadow style, and hands them to settingFont. settingFont sets the text color and calls the
 * int-coded setTypeface and setShadowLayer overloads. Those overloads turn each code into
 * TextView's own Typeface and shadow radius, offset and color calls; a code they do not know
 * leaves the view as it was.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class EffectTextView extends TextView {

    /**
     * Each shorter constructor forwards to the next one, so all three end in the three-argument
     * one, with a null attribute set or a default style of 0 when none is given.
     */
    public EffectTextView(Context context) {
        this(context, null);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is left entirely to TextView; the shadow and typeface set through the methods
        // below show up through the standard rendering.
        super.onDraw(canvas);
    }


    /**
     * Overload that takes an effect code instead of TextView's radius and offsets. Code 0 clears
     * the shadow (radius 0), code 1 draws a glow of radius 7 with no offset, and code 2 draws a
     * radius-3 shadow shifted 3 px right and 3 px up. Any other code matches none of the three
     * tests and leaves the current shadow as it was.
     */
    public void setShadowLayer(int effect, int color) {
        if (effect == 0) {
            super.setShadowLayer(0, 0, 0, 0);
        }
         if(effect==1) {
            super.setShadowLayer(7, 0, 0, color);
        }
         if (effect == 2) {
            // A negative dy moves the shadow above the glyphs rather than below them.
            super.setShadowLayer(3, 3, -3, color);
        }

    }

    /**
     * Maps codes 1 to 17 onto the shared Typeface fields held in G. The tests are separate ifs,
     * but the codes are distinct, so at most one runs. A value outside 1..17, including 0, leaves
     * the current typeface unchanged.
     */
    public void setTypeface(int typeface) {

        if (typeface == 1) {
            super.setTypeface(G.sansm);
        }
        if (typeface == 2) {
            super.setTypeface(G.yekan);
        }
        if (typeface == 3) {
            super.setTypeface(G.kodak);
        }
        if (typeface == 4) {
            super.setTypeface(G.mitra);
        }
        if (typeface == 5) {
            super.setTypeface(G.homa);
        }
        if (typeface == 6) {
            super.setTypeface(G.vazir);
        }
        if (typeface == 7) {
            super.setTypeface(G.sogand);
        }
        if (typeface == 8) {
            super.setTypeface(G.sultan);
        }
        if (typeface == 9) {
            super.setTypeface(G.goldan);
        }
        if (typeface == 10) {
            super.setTypeface(G.entezar);
        }
        if (typeface == 11) {
            super.setTypeface(G.entezar2);
        }
        if (typeface == 12) {
            super.setTypeface(G.afsaneh);
        }
        if (typeface == 13) {
            super.setTypeface(G.jihoon);
        }
        if (typeface == 14) {
            super.setTypeface(G.mehrab);
        }
        if (typeface == 15) {
            super.setTypeface(G.mosalas);
        }
        if (typeface == 16) {
            super.setTypeface(G.nas);
        }
        if (typeface == 17) {
            super.setTypeface(G.kohneh);
        }
    }

    // each block of 17 ids covers the 17 typefaces with one effect/shadow combination
    public void setFontId(int idfont, int txtcolor, int shdcolor) {
        // Id layout: ids 1-17 use effect 0 with style 0 (shadow cleared), 18-34 use effect 0 with
        // style 1 (glow), 35-51 use effect 0 with style 2 (offset shadow), 52-68 use effect 1 with
        // style 1, and 69-85 use effect 2. Within a block the typeface is the id minus the block's
        // start plus one; for example id 40 gives 40 - 34 = 6, so typeface 6 with the offset
        // shadow. Ids outside 1..85 change nothing.
        if (idfont == 1) {
            // The shadow color argument is 0 throughout the first three blocks, because effect 0
            // derives its shadow color from txtcolor and never reads shdcolor.
            settingFont(0, 1, txtcolor, 0, 0);

        }
        if (idfont == 2) {
            settingFont(0, 2, txtcolor, 0, 0);

        }
        if (idfont == 3) {
            settingFont(0, 3, txtcolor, 0, 0);

        }
        if (idfont == 4) {
            settingFont(0, 4, txtcolor, 0, 0);

        }
        if (idfont == 5) {
            settingFont(0, 5, txtcolor, 0, 0);

        }
        if (idfont == 6) {
            settingFont(0, 6, txtcolor, 0, 0);

        }
        if (idfont == 7) {
            settingFont(0, 7, txtcolor, 0, 0);

        }
        if (idfont == 8) {
            settingFont(0, 8, txtcolor, 0, 0);

        }
        if (idfont == 9) {
            settingFont(0, 9, txtcolor, 0, 0);

        }
        if (idfont == 10) {
            settingFont(0, 10, txtcolor, 0, 0);

        }
        if (idfont == 11) {
            settingFont(0, 11, txtcolor, 0, 0);

        }
        if (idfont == 12) {
            settingFont(0, 12, txtcolor, 0, 0);

        }
        if (idfont == 13) {
            settingFont(0, 13, txtcolor, 0, 0);

        }
        if (idfont == 14) {
            settingFont(0, 14, txtcolor, 0, 0);

        }
        if (idfont == 15) {
            settingFont(0, 15, txtcolor, 0, 0);

        }
        if (idfont == 16) {
            settingFont(0, 16, txtcolor, 0, 0);

        }
        if (idfont == 17) {
            settingFont(0, 17, txtcolor, 0, 0);

        }

        if (idfont == 18) {
            settingFont(0, 1, txtcolor, 0, 1);

        }
        if (idfont == 19) {
            settingFont(0, 2, txtcolor, 0, 1);

        }
        if (idfont == 20) {
            settingFont(0, 3, txtcolor, 0, 1);

        }
        if (idfont == 21) {
            settingFont(0, 4, txtcolor, 0, 1);

        }
        if (idfont == 22) {
            settingFont(0, 5, txtcolor, 0, 1);

        }
        if (idfont == 23) {
            settingFont(0, 6, txtcolor, 0, 1);

        }
        if (idfont == 24) {
            settingFont(0, 7, txtcolor, 0, 1);

        }
        if (idfont == 25) {
            settingFont(0, 8, txtcolor, 0, 1);

        }
        if (idfont == 26) {
            settingFont(0, 9, txtcolor, 0, 1);

        }
        if (idfont == 27) {
            settingFont(0, 10, txtcolor, 0, 1);

        }
        if (idfont == 28) {
            settingFont(0, 11, txtcolor, 0, 1);

        }
        if (idfont == 29) {
            settingFont(0, 12, txtcolor, 0, 1);

        }
        if (idfont == 30) {
            settingFont(0, 13, txtcolor, 0, 1);

        }
        if (idfont == 31) {
            settingFont(0, 14, txtcolor, 0, 1);

        }
        if (idfont == 32) {
            settingFont(0, 15, txtcolor, 0, 1);

        }
        if (idfont == 33) {
            settingFont(0, 16, txtcolor, 0, 1);

        }
        if (idfont == 34) {
            settingFont(0, 17, txtcolor, 0, 1);

        }

        if (idfont == 35) {
            settingFont(0, 1, txtcolor, 0, 2);

        }
        if (idfont == 36) {
            settingFont(0, 2, txtcolor, 0, 2);

        }
        if (idfont == 37) {
            settingFont(0, 3, txtcolor, 0, 2);

        }
        if (idfont == 38) {
            settingFont(0, 4, txtcolor, 0, 2);

        }
        if (idfont == 39) {
            settingFont(0, 5, txtcolor, 0, 2);

        }
        if (idfont == 40) {
            settingFont(0, 6, txtcolor, 0, 2);

        }
        if (idfont == 41) {
            settingFont(0, 7, txtcolor, 0, 2);

        }
        if (idfont == 42) {
            settingFont(0, 8, txtcolor, 0, 2);

        }
        if (idfont == 43) {
            settingFont(0, 9, txtcolor, 0, 2);

        }
        if (idfont == 44) {
            settingFont(0, 10, txtcolor, 0, 2);

        }
        if (idfont == 45) {
            settingFont(0, 11, txtcolor, 0, 2);

        }
        if (idfont == 46) {
            settingFont(0, 12, txtcolor, 0, 2);

        }
        if (idfont == 47) {
            settingFont(0, 13, txtcolor, 0, 2);

        }
        if (idfont == 48) {
            settingFont(0, 14, txtcolor, 0, 2);

        }
        if (idfont == 49) {
            settingFont(0, 15, txtcolor, 0, 2);

        }
        if (idfont == 50) {
            settingFont(0, 16, txtcolor, 0, 2);

        }
        if (idfont == 51) {
            settingFont(0, 17, txtcolor, 0, 2);

        }

        // From here on the caller's shadow color is passed. Effect 1 uses it for both the text and
        // the shadow, so txtcolor has no visible effect in this block.
        if (idfont == 52) {
            settingFont(1, 1, txtcolor, shdcolor, 1);

        }
        if (idfont == 53) {
            settingFont(1, 2, txtcolor, shdcolor, 1);

        }
        if (idfont == 54) {
            settingFont(1, 3, txtcolor, shdcolor, 1);

        }
        if (idfont == 55) {
            settingFont(1, 4, txtcolor, shdcolor, 1);

        }
        if (idfont == 56) {
            settingFont(1, 5, txtcolor, shdcolor, 1);

        }
        if (idfont == 57) {
            settingFont(1, 6, txtcolor, shdcolor, 1);

        }
        if (idfont == 58) {
            settingFont(1, 7, txtcolor, shdcolor, 1);

        }
        if (idfont == 59) {
            settingFont(1, 8, txtcolor, shdcolor, 1);

        }
        if (idfont == 60) {
            settingFont(1, 9, txtcolor, shdcolor, 1);

        }
        if (idfont == 61) {
            settingFont(1, 10, txtcolor, shdcolor, 1);

        }
        if (idfont == 62) {
            settingFont(1, 11, txtcolor, shdcolor, 1);

        }
        if (idfont == 63) {
            settingFont(1, 12, txtcolor, shdcolor, 1);

        }
        if (idfont == 64) {
            settingFont(1, 13, txtcolor, shdcolor, 1);

        }
        if (idfont == 65) {
            settingFont(1, 14, txtcolor, shdcolor, 1);

        }
        if (idfont == 66) {
            settingFont(1, 15, txtcolor, shdcolor, 1);

        }
        if (idfont == 67) {
            settingFont(1, 16, txtcolor, shdcolor, 1);

        }
        if (idfont == 68) {
            settingFont(1, 17, txtcolor, shdcolor, 1);

        }

        if (idfont == 69) {
            // The text color is passed as 0 because effect 2 ignores it and colors the text with
            // shdcolor under a fixed white glow.
            settingFont(2, 1, 0, shdcolor, 2);

        }
        if (idfont == 70) {
            settingFont(2, 2, 0, shdcolor, 2);

        }
        if (idfont == 71) {
            settingFont(2, 3, 0, shdcolor, 2);

        }
        if (idfont == 72) {
            settingFont(2, 4, 0, shdcolor, 2);

        }
        if (idfont == 73) {
            settingFont(2, 5, 0, shdcolor, 2);

        }
        if (idfont == 74) {
            settingFont(2, 6, 0, shdcolor, 2);

        }
        if (idfont == 75) {
            settingFont(2, 7, 0, shdcolor, 2);

        }
        if (idfont == 76) {
            settingFont(2, 8, 0, shdcolor, 2);

        }
        if (idfont == 77) {
            settingFont(2, 9, 0, shdcolor, 2);

        }
        if (idfont == 78) {
            settingFont(2, 10, 0, shdcolor, 2);

        }
        if (idfont == 79) {
            settingFont(2, 11, 0, shdcolor, 2);

        }
        if (idfont == 80) {
            settingFont(2, 12, 0, shdcolor, 2);

        }
        if (idfont == 81) {
            settingFont(2, 13, 0, shdcolor, 2);

        }
        if (idfont == 82) {
            settingFont(2, 14, 0, shdcolor, 2);

        }
        if (idfont == 83) {
            settingFont(2, 15, 0, shdcolor, 2);

        }
        if (idfont == 84) {
            settingFont(2, 16, 0, shdcolor, 2);

        }
        if (idfont == 85) {
            settingFont(2, 17, 0, shdcolor, 2);

        }

    }

    /**
     * Applies text color, typeface and shadow for one effect; effect values other than 0, 1 and 2
     * do nothing. In effects 0 and 1, the styletext code goes through this class's
     * setShadowLayer(int, int) overload, so the code-to-shadow mapping above applies.
     */
    public void settingFont(int effect, int typeface, int txtcolor, int shdcolor, int styletext) {

        if (effect == 0) // text color, shadow derived from it

        {
            setTextColor(txtcolor);
            setTypeface(typeface);
            // The shadow color is the packed ARGB int minus 9500, which lowers the low bytes with
            // borrow: white 0xFFFFFFFF gives 0xFFFFDAE3, while black 0xFF000000 borrows up into
            // the alpha byte and gives 0xFEFFDAE4. With styletext 0 the shadow is cleared, so the
            // derived color is not drawn.
            setShadowLayer(styletext, (txtcolor - 9500));
        }

        if (effect == 1) // second color as text, first as shadow

        {
            // The text and its shadow both take shdcolor, so the text gets a same-colored glow or
            // offset shadow depending on styletext. txtcolor is not read in this branch.
            setTextColor(shdcolor);
            setTypeface(typeface);
            setShadowLayer(styletext, shdcolor);

        }

        if (effect == 2) // second color as text with white glow

        {
            setTextColor(shdcolor);
            // The four-argument TextView method is called directly, so styletext is ignored and
            // the shadow is always a centered white glow of radius 7.
            super.setShadowLayer(7, 0, 0, Color.WHITE);
            setTypeface(typeface);

        }

    }
}
