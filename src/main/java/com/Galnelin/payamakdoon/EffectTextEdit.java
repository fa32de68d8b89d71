/*
 * Extends the platform text-entry field with style presets. A static style sets a text color, one
 * of seventeen typefaces and one of three shadow modes. An animated style paints the glyphs with a
 * horizontal seven-stop gradient that slides sideways on each redraw. setFontId decodes ids 1–85
 * into settingFont, and setFontId1 decodes ids 86–221 into settingFont1; both then call the int
 * overloads of setTypeface and setShadowLayer. mLinearGradient is the shared switch: settingFont1
 * sets it and the paint shader, onDraw shifts it and reschedules itself every 100 ms, and
 * settingFont clears both, which ends the loop.
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.EditText;

public class EffectTextEdit extends EditText {

    /**
     * Translation applied to the gradient as its local matrix. onDraw creates it lazily, and
     * settingFont1 replaces it with a fresh identity matrix each time it builds a gradient.
     */
    private Matrix mMatrix = null;
    /**
     * mTranslate is the running horizontal offset in pixels; it grows by colorSpeed on each
     * animated frame and is never reset here. colorSpace is the pixel width of one gradient span.
     * Only settingFont1 loads the speed and the space.
     */
    private float mTranslate = 0, colorSpeed = 0, colorSpace = 0;
    /**
     * Seven gradient stops, overwritten in place by settingFont1 for each animated style. No
     * positions array is passed, so they are spread evenly across colorSpace.
     */
    private int[] colors = new int[7];

    /**
     * Non-null only while an animated style is active. It is the same object installed as the
     * paint shader, and onDraw tests it to decide whether to animate.
     */
    private LinearGradient mLinearGradient = null;

    /**
     * None of the constructors set a style, so the field draws as a plain EditText until one of
     * the setters below runs.
     */
    public EffectTextEdit(Context context) {
        super(context);
    }

    public EffectTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EffectTextEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Animated branch: the shader is shifted before drawing, so each frame shows the gradient
        // moved by colorSpeed more pixels. With colorSpeed 10 the offset goes 10, 20, 30 on
        // successive frames.
        if (mLinearGradient != null) {
            if (mMatrix == null)
                mMatrix = new Matrix();

            mTranslate += colorSpeed;
            // Translating along x only keeps the gradient horizontal. With MIRROR tiling the
            // pattern keeps reflecting however large mTranslate grows.
            mMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mMatrix);

            super.onDraw(canvas);
            // Rescheduling from inside onDraw is what keeps the loop alive. Once the gradient is
            // cleared, the else branch draws without posting, so the loop stops after that frame.
            postInvalidateDelayed(100);  //  Redraws every 100 ms to animate the gradient

        } else {
            super.onDraw(canvas);
        }
    }


    /**
     * Maps a shadow mode to TextView's four-argument shadow call. Mode 0 removes the shadow
     * (radius 0), mode 1 is a centered glow of radius 7, and mode 2 is a radius-3 shadow offset 3
     * px right and 3 px up. Any other mode leaves the current shadow untouched. The ifs are not
     * chained, but the values are exclusive, so at most one call runs.
     */
    public void setShadowLayer(int shadow, int color) {
        if (shadow == 0) {
            setShadowLayer(0, 0, 0, 0);
        } if (shadow == 1) {
            setShadowLayer(7, 0, 0, color);
        } if (shadow == 2) {
            setShadowLayer(3, 3, -3, color);
        }
    }


    /**
     * Picks a field of G by number 1–17 and hands it to TextView's setTypeface; numbers outside
     * that range leave the typeface unchanged. This 1–17 numbering is the font argument that both
     * settingFont and settingFont1 pass.
     */
    public void setTypeface(int font) {
        if (font == 1) {
            setTypeface(G.sansm);
        } if (font == 2) {
            setTypeface(G.yekan);
        }  if (font == 3) {
            setTypeface(G.kodak);
        }  if (font == 4) {
            setTypeface(G.mitra);
        }  if (font == 5) {
            setTypeface(G.homa);
        }  if (font == 6) {
            setTypeface(G.vazir);
        }  if (font == 7) {
            setTypeface(G.sogand);
        }  if (font == 8) {
            setTypeface(G.sultan);
        }  if (font == 9) {
            setTypeface(G.goldan);
        }  if (font == 10) {
            setTypeface(G.entezar);
        }  if (font == 11) {
            setTypeface(G.entezar2);
        }  if (font == 12) {
            setTypeface(G.afsaneh);
        }  if (font == 13) {
            setTypeface(G.jihoon);
        }  if (font == 14) {
            setTypeface(G.mehrab);
        }  if (font == 15) {
            setTypeface(G.mosalas);
        }  if (font == 16) {
            setTypeface(G.nas);
        }  if (font == 17) {
            setTypeface(G.kohneh);
        }
    }


    /**
     * Decodes ids 1–85 as five consecutive bands of 17. Within a band the font is id minus the
     * band's start plus one, and the band picks the type and shadow: 1–17 type 0 no shadow, 18–34
     * type 0 glow, 35–51 type 0 offset shadow, 52–68 type 1 glow, 69–85 type 2. Example: id 40
     * falls in 35–51, so font is 40 − 34 = 6 and the call is settingFont(0, 6, clr1, 0, 2). Ids
     * outside 1–85 change nothing.
     */
    public void setFontId(int id, int clr1, int clr2) {

        if (id == 1) {
            settingFont(0, 1, clr1, 0, 0);
        } else if (id == 2) {
            settingFont(0, 2, clr1, 0, 0);
        } else if (id == 3) {
            settingFont(0, 3, clr1, 0, 0);
        } else if (id == 4) {
            settingFont(0, 4, clr1, 0, 0);
        } else if (id == 5) {
            settingFont(0, 5, clr1, 0, 0);
        } else if (id == 6) {
            settingFont(0, 6, clr1, 0, 0);
        } else if (id == 7) {
            settingFont(0, 7, clr1, 0, 0);
        } else if (id == 8) {
            settingFont(0, 8, clr1, 0, 0);
        } else if (id == 9) {
            settingFont(0, 9, clr1, 0, 0);
        } else if (id == 10) {
            settingFont(0, 10, clr1, 0, 0);
        } else if (id == 11) {
            settingFont(0, 11, clr1, 0, 0);
        } else if (id == 12) {
            settingFont(0, 12, clr1, 0, 0);
        } else if (id == 13) {
            settingFont(0, 13, clr1, 0, 0);
        } else if (id == 14) {
            settingFont(0, 14, clr1, 0, 0);
        } else if (id == 15) {
            settingFont(0, 15, clr1, 0, 0);
        } else if (id == 16) {
            settingFont(0, 16, clr1, 0, 0);
        } else if (id == 17) {
            settingFont(0, 17, clr1, 0, 0);
        }


        // The five if-chains are separate, but their ranges do not overlap, so an id reaches at
        // most one settingFont call.
        if (id == 18) {
            settingFont(0, 1, clr1, 0, 1);
        } else if (id == 19) {
            settingFont(0, 2, clr1, 0, 1);
        } else if (id == 20) {
            settingFont(0, 3, clr1, 0, 1);
        } else if (id == 21) {
            settingFont(0, 4, clr1, 0, 1);
        } else if (id == 22) {
            settingFont(0, 5, clr1, 0, 1);
        } else if (id == 23) {
            settingFont(0, 6, clr1, 0, 1);
        } else if (id == 24) {
            settingFont(0, 7, clr1, 0, 1);
        } else if (id == 25) {
            settingFont(0, 8, clr1, 0, 1);
        } else if (id == 26) {
            settingFont(0, 9, clr1, 0, 1);
        } else if (id == 27) {
            settingFont(0, 10, clr1, 0, 1);
        } else if (id == 28) {
            settingFont(0, 11, clr1, 0, 1);
        } else if (id == 29) {
            settingFont(0, 12, clr1, 0, 1);
        } else if (id == 30) {
            settingFont(0, 13, clr1, 0, 1);
        } else if (id == 31) {
            settingFont(0, 14, clr1, 0, 1);
        } else if (id == 32) {
            settingFont(0, 15, clr1, 0, 1);
        } else if (id == 33) {
            settingFont(0, 16, clr1, 0, 1);
        } else if (id == 34) {
            settingFont(0, 17, clr1, 0, 1);
        }


        if (id == 35) {
            settingFont(0, 1, clr1, 0, 2);
        } else if (id == 36) {
            settingFont(0, 2, clr1, 0, 2);
        } else if (id == 37) {
            settingFont(0, 3, clr1, 0, 2);
        } else if (id == 38) {
            settingFont(0, 4, clr1, 0, 2);
        } else if (id == 39) {
            settingFont(0, 5, clr1, 0, 2);
        } else if (id == 40) {
            settingFont(0, 6, clr1, 0, 2);
        } else if (id == 41) {
            settingFont(0, 7, clr1, 0, 2);
        } else if (id == 42) {
            settingFont(0, 8, clr1, 0, 2);
        } else if (id == 43) {
            settingFont(0, 9, clr1, 0, 2);
        } else if (id == 44) {
            settingFont(0, 10, clr1, 0, 2);
        } else if (id == 45) {
            settingFont(0, 11, clr1, 0, 2);
        } else if (id == 46) {
            settingFont(0, 12, clr1, 0, 2);
        } else if (id == 47) {
            settingFont(0, 13, clr1, 0, 2);
        } else if (id == 48) {
            settingFont(0, 14, clr1, 0, 2);
        } else if (id == 49) {
            settingFont(0, 15, clr1, 0, 2);
        } else if (id == 50) {
            settingFont(0, 16, clr1, 0, 2);
        } else if (id == 51) {
            settingFont(0, 17, clr1, 0, 2);
        }


        // Type 1 is the only band that uses both colors: clr2 becomes the text color and clr1 the
        // shadow color.
        if (id == 52) {
            settingFont(1, 1, clr1, clr2, 1);
        } else if (id == 53) {
            settingFont(1, 2, clr1, clr2, 1);
        } else if (id == 54) {
            settingFont(1, 3, clr1, clr2, 1);
        } else if (id == 55) {
            settingFont(1, 4, clr1, clr2, 1);
        } else if (id == 56) {
            settingFont(1, 5, clr1, clr2, 1);
        } else if (id == 57) {
            settingFont(1, 6, clr1, clr2, 1);
        } else if (id == 58) {
            settingFont(1, 7, clr1, clr2, 1);
        } else if (id == 59) {
            settingFont(1, 8, clr1, clr2, 1);
        } else if (id == 60) {
            settingFont(1, 9, clr1, clr2, 1);
        } else if (id == 61) {
            settingFont(1, 10, clr1, clr2, 1);
        } else if (id == 62) {
            settingFont(1, 11, clr1, clr2, 1);
        } else if (id == 63) {
            settingFont(1, 12, clr1, clr2, 1);
        } else if (id == 64) {
            settingFont(1, 13, clr1, clr2, 1);
        } else if (id == 65) {
            settingFont(1, 14, clr1, clr2, 1);
        } else if (id == 66) {
            settingFont(1, 15, clr1, clr2, 1);
        } else if (id == 67) {
            settingFont(1, 16, clr1, clr2, 1);
        } else if (id == 68) {
            settingFont(1, 17, clr1, clr2, 1);
        }


        // These calls pass 0 for clr1 and shadow mode 2, but settingFont's type 2 branch uses
        // neither, because it applies its own fixed glow.
        if (id == 69) {
            settingFont(2, 1, 0, clr2, 2);
        } else if (id == 70) {
            settingFont(2, 2, 0, clr2, 2);
        } else if (id == 71) {
            settingFont(2, 3, 0, clr2, 2);
        } else if (id == 72) {
            settingFont(2, 4, 0, clr2, 2);
        } else if (id == 73) {
            settingFont(2, 5, 0, clr2, 2);
        } else if (id == 74) {
            settingFont(2, 6, 0, clr2, 2);
        } else if (id == 75) {
            settingFont(2, 7, 0, clr2, 2);
        } else if (id == 76) {
            settingFont(2, 8, 0, clr2, 2);
        } else if (id == 77) {
            settingFont(2, 9, 0, clr2, 2);
        } else if (id == 78) {
            settingFont(2, 10, 0, clr2, 2);
        } else if (id == 79) {
            settingFont(2, 11, 0, clr2, 2);
        } else if (id == 80) {
            settingFont(2, 12, 0, clr2, 2);
        } else if (id == 81) {
            settingFont(2, 13, 0, clr2, 2);
        } else if (id == 82) {
            settingFont(2, 14, 0, clr2, 2);
        } else if (id == 83) {
            settingFont(2, 15, 0, clr2, 2);
        } else if (id == 84) {
            settingFont(2, 16, 0, clr2, 2);
        } else if (id == 85) {
            settingFont(2, 17, 0, clr2, 2);
        }

    }


    /**
     * Decodes ids 86–221 as eight bands of 17, two for each animated type 3 to 6; the first band
     * of each pair passes shadow mode 1, the second mode 2. In closed form, with k = id − 86: font
     * = k % 17 + 1, type = 3 + k / 34 and shadow = (k / 17) % 2 + 1. Example: id 150 gives k 64,
     * so font 14, type 4, shadow 2, matching settingFont1(4, 14, clr1, 2). Ids outside 86–221
     * change nothing.
     */
    public void setFontId1(int id, int clr1) {

        if (id == 86) {
            settingFont1(3, 1, clr1, 1);
        } else if (id == 87) {
            settingFont1(3, 2, clr1, 1);
        } else if (id == 88) {
            settingFont1(3, 3, clr1, 1);
        } else if (id == 89) {
            settingFont1(3, 4, clr1, 1);
        } else if (id == 90) {
            settingFont1(3, 5, clr1, 1);
        } else if (id == 91) {
            settingFont1(3, 6, clr1, 1);
        } else if (id == 92) {
            settingFont1(3, 7, clr1, 1);
        } else if (id == 93) {
            settingFont1(3, 8, clr1, 1);
        } else if (id == 94) {
            settingFont1(3, 9, clr1, 1);
        } else if (id == 95) {
            settingFont1(3, 10, clr1, 1);
        } else if (id == 96) {
            settingFont1(3, 11, clr1, 1);
        } else if (id == 97) {
            settingFont1(3, 12, clr1, 1);
        } else if (id == 98) {
            settingFont1(3, 13, clr1, 1);
        } else if (id == 99) {
            settingFont1(3, 14, clr1, 1);
        } else if (id == 100) {
            settingFont1(3, 15, clr1, 1);
        } else if (id == 101) {
            settingFont1(3, 16, clr1, 1);
        } else if (id == 102) {
            settingFont1(3, 17, clr1, 1);
        }


        if (id == 103) {
            settingFont1(3, 1, clr1, 2);
        } else if (id == 104) {
            settingFont1(3, 2, clr1, 2);
        } else if (id == 105) {
            settingFont1(3, 3, clr1, 2);
        } else if (id == 106) {
            settingFont1(3, 4, clr1, 2);
        } else if (id == 107) {
            settingFont1(3, 5, clr1, 2);
        } else if (id == 108) {
            settingFont1(3, 6, clr1, 2);
        } else if (id == 109) {
            settingFont1(3, 7, clr1, 2);
        } else if (id == 110) {
            settingFont1(3, 8, clr1, 2);
        } else if (id == 111) {
            settingFont1(3, 9, clr1, 2);
        } else if (id == 112) {
            settingFont1(3, 10, clr1, 2);
        } else if (id == 113) {
            settingFont1(3, 11, clr1, 2);
        } else if (id == 114) {
            settingFont1(3, 12, clr1, 2);
        } else if (id == 115) {
            settingFont1(3, 13, clr1, 2);
        } else if (id == 116) {
            settingFont1(3, 14, clr1, 2);
        } else if (id == 117) {
            settingFont1(3, 15, clr1, 2);
        } else if (id == 118) {
            settingFont1(3, 16, clr1, 2);
        } else if (id == 119) {
            settingFont1(3, 17, clr1, 2);
        }


        if (id == 120) {
            settingFont1(4, 1, clr1, 1);
        } else if (id == 121) {
            settingFont1(4, 2, clr1, 1);
        } else if (id == 122) {
            settingFont1(4, 3, clr1, 1);
        } else if (id == 123) {
            settingFont1(4, 4, clr1, 1);
        } else if (id == 124) {
            settingFont1(4, 5, clr1, 1);
        } else if (id == 125) {
            settingFont1(4, 6, clr1, 1);
        } else if (id == 126) {
            settingFont1(4, 7, clr1, 1);
        } else if (id == 127) {
            settingFont1(4, 8, clr1, 1);
        } else if (id == 128) {
            settingFont1(4, 9, clr1, 1);
        } else if (id == 129) {
            settingFont1(4, 10, clr1, 1);
        } else if (id == 130) {
            settingFont1(4, 11, clr1, 1);
        } else if (id == 131) {
            settingFont1(4, 12, clr1, 1);
        } else if (id == 132) {
            settingFont1(4, 13, clr1, 1);
        } else if (id == 133) {
            settingFont1(4, 14, clr1, 1);
        } else if (id == 134) {
            settingFont1(4, 15, clr1, 1);
        } else if (id == 135) {
            settingFont1(4, 16, clr1, 1);
        } else if (id == 136) {
            settingFont1(4, 17, clr1, 1);
        }


        if (id == 137) {
            settingFont1(4, 1, clr1, 2);
        } else if (id == 138) {
            settingFont1(4, 2, clr1, 2);
        } else if (id == 139) {
            settingFont1(4, 3, clr1, 2);
        } else if (id == 140) {
            settingFont1(4, 4, clr1, 2);
        } else if (id == 141) {
            settingFont1(4, 5, clr1, 2);
        } else if (id == 142) {
            settingFont1(4, 6, clr1, 2);
        } else if (id == 143) {
            settingFont1(4, 7, clr1, 2);
        } else if (id == 144) {
            settingFont1(4, 8, clr1, 2);
        } else if (id == 145) {
            settingFont1(4, 9, clr1, 2);
        } else if (id == 146) {
            settingFont1(4, 10, clr1, 2);
        } else if (id == 147) {
            settingFont1(4, 11, clr1, 2);
        } else if (id == 148) {
            settingFont1(4, 12, clr1, 2);
        } else if (id == 149) {
            settingFont1(4, 13, clr1, 2);
        } else if (id == 150) {
            settingFont1(4, 14, clr1, 2);
        } else if (id == 151) {
            settingFont1(4, 15, clr1, 2);
        } else if (id == 152) {
            settingFont1(4, 16, clr1, 2);
        } else if (id == 153) {
            settingFont1(4, 17, clr1, 2);
        }


        if (id == 154) {
            settingFont1(5, 1, clr1, 1);
        } else if (id == 155) {
            settingFont1(5, 2, clr1, 1);
        } else if (id == 156) {
            settingFont1(5, 3, clr1, 1);
        } else if (id == 157) {
            settingFont1(5, 4, clr1, 1);
        } else if (id == 158) {
            settingFont1(5, 5, clr1, 1);
        } else if (id == 159) {
            settingFont1(5, 6, clr1, 1);
        } else if (id == 160) {
            settingFont1(5, 7, clr1, 1);
        } else if (id == 161) {
            settingFont1(5, 8, clr1, 1);
        } else if (id == 162) {
            settingFont1(5, 9, clr1, 1);
        } else if (id == 163) {
            settingFont1(5, 10, clr1, 1);
        } else if (id == 164) {
            settingFont1(5, 11, clr1, 1);
        } else if (id == 165) {
            settingFont1(5, 12, clr1, 1);
        } else if (id == 166) {
            settingFont1(5, 13, clr1, 1);
        } else if (id == 167) {
            settingFont1(5, 14, clr1, 1);
        } else if (id == 168) {
            settingFont1(5, 15, clr1, 1);
        } else if (id == 169) {
            settingFont1(5, 16, clr1, 1);
        } else if (id == 170) {
            settingFont1(5, 17, clr1, 1);
        }


        if (id == 171) {
            settingFont1(5, 1, clr1, 2);
        } else if (id == 172) {
            settingFont1(5, 2, clr1, 2);
        } else if (id == 173) {
            settingFont1(5, 3, clr1, 2);
        } else if (id == 174) {
            settingFont1(5, 4, clr1, 2);
        } else if (id == 175) {
            settingFont1(5, 5, clr1, 2);
        } else if (id == 176) {
            settingFont1(5, 6, clr1, 2);
        } else if (id == 177) {
            settingFont1(5, 7, clr1, 2);
        } else if (id == 178) {
            settingFont1(5, 8, clr1, 2);
        } else if (id == 179) {
            settingFont1(5, 9, clr1, 2);
        } else if (id == 180) {
            settingFont1(5, 10, clr1, 2);
        } else if (id == 181) {
            settingFont1(5, 11, clr1, 2);
        } else if (id == 182) {
            settingFont1(5, 12, clr1, 2);
        } else if (id == 183) {
            settingFont1(5, 13, clr1, 2);
        } else if (id == 184) {
            settingFont1(5, 14, clr1, 2);
        } else if (id == 185) {
            settingFont1(5, 15, clr1, 2);
        } else if (id == 186) {
            settingFont1(5, 16, clr1, 2);
        } else if (id == 187) {
            settingFont1(5, 17, clr1, 2);
        }


        if (id == 188) {
            settingFont1(6, 1, clr1, 1);
        } else if (id == 189) {
            settingFont1(6, 2, clr1, 1);
        } else if (id == 190) {
            settingFont1(6, 3, clr1, 1);
        } else if (id == 191) {
            settingFont1(6, 4, clr1, 1);
        } else if (id == 192) {
            settingFont1(6, 5, clr1, 1);
        } else if (id == 193) {
            settingFont1(6, 6, clr1, 1);
        } else if (id == 194) {
            settingFont1(6, 7, clr1, 1);
        } else if (id == 195) {
            settingFont1(6, 8, clr1, 1);
        } else if (id == 196) {
            settingFont1(6, 9, clr1, 1);
        } else if (id == 197) {
            settingFont1(6, 10, clr1, 1);
        } else if (id == 198) {
            settingFont1(6, 11, clr1, 1);
        } else if (id == 199) {
            settingFont1(6, 12, clr1, 1);
        } else if (id == 200) {
            settingFont1(6, 13, clr1, 1);
        } else if (id == 201) {
            settingFont1(6, 14, clr1, 1);
        } else if (id == 202) {
            settingFont1(6, 15, clr1, 1);
        } else if (id == 203) {
            settingFont1(6, 16, clr1, 1);
        } else if (id == 204) {
            settingFont1(6, 17, clr1, 1);
        }


        if (id == 205) {
            settingFont1(6, 1, clr1, 2);
        } else if (id == 206) {
            settingFont1(6, 2, clr1, 2);
        } else if (id == 207) {
            settingFont1(6, 3, clr1, 2);
        } else if (id == 208) {
            settingFont1(6, 4, clr1, 2);
        } else if (id == 209) {
            settingFont1(6, 5, clr1, 2);
        } else if (id == 210) {
            settingFont1(6, 6, clr1, 2);
        } else if (id == 211) {
            settingFont1(6, 7, clr1, 2);
        } else if (id == 212) {
            settingFont1(6, 8, clr1, 2);
        } else if (id == 213) {
            settingFont1(6, 9, clr1, 2);
        } else if (id == 214) {
            settingFont1(6, 10, clr1, 2);
        } else if (id == 215) {
            settingFont1(6, 11, clr1, 2);
        } else if (id == 216) {
            settingFont1(6, 12, clr1, 2);
        } else if (id == 217) {
            settingFont1(6, 13, clr1, 2);
        } else if (id == 218) {
            settingFont1(6, 14, clr1, 2);
        } else if (id == 219) {
            settingFont1(6, 15, clr1, 2);
        } else if (id == 220) {
            settingFont1(6, 16, clr1, 2);
        } else if (id == 221) {
            settingFont1(6, 17, clr1, 2);
        }

    }


    /**
     * Applies a static style. Type 0 uses clr1 as the text color, type 1 uses clr2 as the text and
     * clr1 as the shadow color, and type 2 uses clr2 as the text color with a white glow. Types
     * outside 0–2 only clear the gradient and leave color, font and shadow as they were.
     */
    public void settingFont(int type, int font, int clr1, int clr2, int shadow) {

        // A plain style drops a gradient that settingFont1 may have set, so onDraw stops
        // animating and the text color shows.
        getPaint().setShader(null);
        mLinearGradient = null;

        if (type == 0) {
            setTextColor(clr1);
            setTypeface(font);
            // The shadow color is clr1 minus 9500 as plain int subtraction on the packed ARGB
            // value, so borrows cross channel bytes: 0xFFFF0000 becomes 0xFFFEDAE4. With shadow
            // mode 0 this color has no effect, because the shadow is removed.
            setShadowLayer(shadow, clr1 - 9500);

        } if (type == 1) {
            setTextColor(clr2);
            setTypeface(font);
            setShadowLayer(shadow, clr1);

        } if (type == 2) {
            // Type 2 sets the shadow directly instead of going through the mode mapping, so the
            // shadow argument is ignored; 0xffffffff is opaque white.
            setTextColor(clr2);
            setShadowLayer(7, 0, 0, 0xffffffff);
            setTypeface(font);
        }
    }


    /**
     * Applies an animated style in four steps: it reads the gradient width and speed, fills colors
     * for the type, sets font and shadow, then installs a new gradient as the paint shader so
     * onDraw starts animating. It sets no text color, because a paint shader takes over the glyph
     * color. For a type outside 3–6 only colorSpace and colorSpeed change, and any earlier
     * gradient stays.
     */
    public void settingFont1(int type, int font, int clr1, int shadow) {

        // With a null AttributeSet the two values can come only from the theme; otherwise the
        // defaults below apply.
        TypedArray a = getContext().obtainStyledAttributes(null, R.styleable.RainbowTextView);

        // The defaults are converted from dp to pixels with the system display density. At density
        // 2.0, colorSpace is 300 px and colorSpeed 10 px, so at one frame per 100 ms the gradient
        // slides about 100 px per second across a 300 px span.
        colorSpace = a.getDimension(1, Math.round(150 * Resources.getSystem().getDisplayMetrics().density));
        colorSpeed = a.getDimension(0, Math.round(5 * Resources.getSystem().getDisplayMetrics().density));

        // Recycled right after both reads, since nothing later uses the TypedArray.
        a.recycle();

        // Type 3 ignores clr1 for the gradient and uses a fixed seven-stop palette; clr1 still
        // colors the shadow.
        if (type == 3) {
            colors[0] = 0xffff2b22;
            colors[1] = 0xffff7f22;
            colors[2] = 0xffedff22;
            colors[3] = 0xff22f4ff;
            colors[4] = 0xffffffff;
            colors[5] = 0xff2239ff;
            colors[6] = 0xff5400f7;

            setTypeface(font);
            setShadowLayer(shadow, clr1);
            // A fresh identity matrix is installed, but mTranslate keeps its value, so the first
            // frame offsets the new gradient by the old offset plus colorSpeed.
            mMatrix = new Matrix();

            // The gradient runs horizontally from x 0 to colorSpace with the seven stops evenly
            // spaced. MIRROR tiling reflects it beyond that span, so the sliding pattern shows no
            // seam.
            mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, colors, null, Shader.TileMode.MIRROR);
            getPaint().setShader(mLinearGradient);
        } if (type == 4) {
            // Type 4 uses four stops of clr1, then three of clr1 − 12000, by packed-int
            // subtraction. For example, 0xFF00FF00 becomes 0xFF00D020: the borrow lowers green and
            // raises blue.
            colors[0] = clr1;
            colors[1] = clr1;
            colors[2] = clr1;
            colors[3] = clr1;
            colors[4] = clr1 - 12000;
            colors[5] = clr1 - 12000;
            colors[6] = clr1 - 12000;

            setTypeface(font);
            setShadowLayer(shadow, clr1);
            mMatrix = new Matrix();

            mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, colors, null, Shader.TileMode.MIRROR);
            getPaint().setShader(mLinearGradient);
        } if (type == 5) {
            // Type 5 steps down twice: three stops of clr1, two of clr1 − 8000 and two of clr1 −
            // 16000, with the same packed-int subtraction.
            colors[0] = clr1;
            colors[1] = clr1;
            colors[2] = clr1;
            colors[3] = clr1 - 8000;
            colors[4] = clr1 - 8000;
            colors[5] = clr1 - 16000;
            colors[6] = clr1 - 16000;

            setTypeface(font);
            setShadowLayer(shadow, clr1);
            mMatrix = new Matrix();

            mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, colors, null, Shader.TileMode.MIRROR);
            getPaint().setShader(mLinearGradient);
        } if (type == 6) {
            // Type 6 has four levels: two stops each of clr1, clr1 − 10000 and clr1 − 20000, then
            // a single final stop at clr1 − 35000.
            colors[0] = clr1;
            colors[1] = clr1;
            colors[2] = clr1 - 10000;
            colors[3] = clr1 - 10000;
            colors[4] = clr1 - 20000;
            colors[5] = clr1 - 20000;
            colors[6] = clr1 - 35000;

            setTypeface(font);
            setShadowLayer(shadow, clr1);
            mMatrix = new Matrix();

            // Installing the shader on the paint is what makes onDraw's shifts visible.
            // mLinearGradient holds the same object, so onDraw moves exactly what is drawn.
            mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, colors, null, Shader.TileMode.MIRROR);
            getPaint().setShader(mLinearGradient);
        }
    }
}
