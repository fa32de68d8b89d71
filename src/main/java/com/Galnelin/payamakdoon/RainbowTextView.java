/*
 * Draws text with a horizontally scrolling colour gradient, a chosen typeface and an optional
 * shadow, all selected from a single style id. setFontId turns the id into four arguments for
 * settingFont. settingFont fills the seven-entry colour table, sets the typeface and shadow
 * through the int overloads below, and installs a LinearGradient as the paint shader. Once a
 * gradient exists, each onDraw shifts it by colorSpeed and schedules the next frame. The result is
 * an animation that runs as long as the view keeps drawing.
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
import android.widget.TextView;

public class RainbowTextView extends TextView {
	
	/**
	 * Translation applied to the gradient's local matrix. settingFont replaces it, and onDraw
	 * creates one lazily if it is still null.
	 */
	private Matrix mMatrix = null;
	/**
	 * Running horizontal offset in pixels. It only grows and is never reset, so a new style keeps
	 * scrolling from where the previous one stopped.
	 */
	private float mTranslate = 0;
	/**
	 * Pixels added to mTranslate per frame. With the default of 5 dp on a density of 2.0 this is
	 * 10 px each 100 ms, about 100 px per second.
	 */
	private float colorSpeed = 0;
	/**
	 * Width in pixels of one gradient span, from x=0 to x=colorSpace. The default of 150 dp is 300
	 * px at a density of 2.0.
	 */
	private float colorSpace = 0;
	
	/**
	 * The seven gradient stops, refilled in place by each settingFont branch before the gradient
	 * is built.
	 */
	private int [] colors = new int[7];
	/**
	 * Stays null until settingFont runs with x between 3 and 6. onDraw uses null to decide whether
	 * to animate.
	 */
	private LinearGradient mLinearGradient = null;

	public RainbowTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RainbowTextView(Context context) {
		// Chains to the two-argument constructor, which in turn passes defStyle 0 to the
		// three-argument one.
		this(context, null);
	}

	public RainbowTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(mLinearGradient!=null){
			if(mMatrix==null){
				mMatrix = new Matrix();
			}
			// MIRROR tiling repeats the colours in both directions, so an ever-growing offset
			// keeps cycling the pattern instead of running off its end.
			mTranslate += colorSpeed;
			mMatrix.setTranslate(mTranslate, 0);
			// The shift must be applied before super.onDraw, so that the text paint already
			// carries the shader shifted for this frame.
			mLinearGradient.setLocalMatrix(mMatrix);
			
			super.onDraw(canvas);
			// Requests the next frame about 100 ms later. This makes onDraw a self-sustaining loop
			// of roughly ten frames per second.
			this.postInvalidateDelayed(100);
		}else{
			super.onDraw(canvas);
		}
	}
	
	/**
	 * Overloads TextView.setShadowLayer. x=1 gives a 7 px glow centred under the text, and x=2
	 * gives a 3 px shadow offset 3 px right and 3 px up, because a negative dy points upward. Any
	 * other x leaves the current shadow unchanged.
	 */
	public void setShadowLayer(int x, int color){
		if(x==1){
			this.setShadowLayer(7.0f, 0, 0, color);
		}
		if(x==2){
			this.setShadowLayer(3.0f, 3, -3, color);
		}
	}
	
	/**
	 * Maps 1 to 17 onto fields of G in this fixed order. Any other value leaves the typeface as it
	 * is. settingFont passes its z argument here.
	 */
	public void setTypeface(int x){
		if(x==1){
			this.setTypeface(G.sansm);
		}
		if(x==2){
			this.setTypeface(G.yekan);
		}
		if(x==3){
			this.setTypeface(G.kodak);
		}
		if(x==4){
			this.setTypeface(G.mitra);
		}
		if(x==5){
			this.setTypeface(G.homa);
		}
		if(x==6){
			this.setTypeface(G.vazir);
		}
		if(x==7){
			this.setTypeface(G.sogand);
		}
		if(x==8){
			this.setTypeface(G.sultan);
		}
		if(x==9){
			this.setTypeface(G.goldan);
		}
		if(x==10){
			this.setTypeface(G.entezar);
		}
		if(x==11){
			this.setTypeface(G.entezar2);
		}
		if(x==12){
			this.setTypeface(G.afsaneh);
		}
		if(x==13){
			this.setTypeface(G.jihoon);
		}
		if(x==14){
			this.setTypeface(G.mehrab);
		}
		if(x==15){
			this.setTypeface(G.mosalas);
		}
		if(x==16){
			this.setTypeface(G.nas);
		}
		if(x==17){
			this.setTypeface(G.kohneh);
		}
	}
	
	// Maps a style id to gradient type, font and shadow style
	public void setFontId(int id, int color){
		// The ids run from 86 to 221 in eight blocks of 17. Within a block, the id's position
		// gives the typeface index 1 to 17. The blocks step through x = 3, 4, 5, 6, each first
		// with shadow style 1 and then with style 2. For example, id 140 is the fourth id of the
		// 137–153 block, so it calls settingFont(4, 4, color, 2). Ids outside 86–221 change
		// nothing.
		if(id==86){
			settingFont(3, 1, color, 1);
		}if(id==87){
			settingFont(3, 2, color, 1);
		}if(id==88){
			settingFont(3, 3, color, 1);
		}if(id==89){
			settingFont(3, 4, color, 1);
		}if(id==90){
			settingFont(3, 5, color, 1);
		}if(id==91){
			settingFont(3, 6, color, 1);
		}if(id==92){
			settingFont(3, 7, color, 1);
		}if(id==93){
			settingFont(3, 8, color, 1);
		}if(id==94){
			settingFont(3, 9, color, 1);
		}if(id==95){
			settingFont(3, 10, color, 1);
		}
		if(id==96){
			settingFont(3, 11, color, 1);
		}if(id==97){
			settingFont(3, 12, color, 1);
		}if(id==98){
			settingFont(3, 13, color, 1);
		}if(id==99){
			settingFont(3, 14, color, 1);
		}if(id==100){
			settingFont(3, 15, color, 1);
		}if(id==101){
			settingFont(3, 16, color, 1);
		}if(id==102){
			settingFont(3, 17, color, 1);
		}
		
		if(id==103){
			settingFont(3, 1, color, 2);
		}if(id==104){
			settingFont(3, 2, color, 2);
		}if(id==105){
			settingFont(3, 3, color, 2);
		}if(id==106){
			settingFont(3, 4, color, 2);
		}if(id==107){
			settingFont(3, 5, color, 2);
		}if(id==108){
			settingFont(3, 6, color, 2);
		}if(id==109){
			settingFont(3, 7, color, 2);
		}if(id==110){
			settingFont(3, 8, color, 2);
		}if(id==111){
			settingFont(3, 9, color, 2);
		}if(id==112){
			settingFont(3, 10, color, 2);
		}
		if(id==113){
			settingFont(3, 11, color, 2);
		}if(id==114){
			settingFont(3, 12, color, 2);
		}if(id==115){
			settingFont(3, 13, color, 2);
		}if(id==116){
			settingFont(3, 14, color, 2);
		}if(id==117){
			settingFont(3, 15, color, 2);
		}if(id==118){
			settingFont(3, 16, color, 2);
		}if(id==119){
			settingFont(3, 17, color, 2);
		}
		
		
		
		if(id==120){
			settingFont(4, 1, color, 1);
		}if(id==121){
			settingFont(4, 2, color, 1);
		}if(id==122){
			settingFont(4, 3, color, 1);
		}if(id==123){
			settingFont(4, 4, color, 1);
		}if(id==124){
			settingFont(4, 5, color, 1);
		}if(id==125){
			settingFont(4, 6, color, 1);
		}if(id==126){
			settingFont(4, 7, color, 1);
		}if(id==127){
			settingFont(4, 8, color, 1);
		}if(id==128){
			settingFont(4, 9, color, 1);
		}if(id==129){
			settingFont(4, 10, color, 1);
		}
		if(id==130){
			settingFont(4, 11, color, 1);
		}if(id==131){
			settingFont(4, 12, color, 1);
		}if(id==132){
			settingFont(4, 13, color, 1);
		}if(id==133){
			settingFont(4, 14, color, 1);
		}if(id==134){
			settingFont(4, 15, color, 1);
		}if(id==135){
			settingFont(4, 16, color, 1);
		}if(id==136){
			settingFont(4, 17, color, 1);
		}
		
		if(id==137){
			settingFont(4, 1, color, 2);
		}if(id==138){
			settingFont(4, 2, color, 2);
		}if(id==139){
			settingFont(4, 3, color, 2);
		}if(id==140){
			settingFont(4, 4, color, 2);
		}if(id==141){
			settingFont(4, 5, color, 2);
		}if(id==142){
			settingFont(4, 6, color, 2);
		}if(id==143){
			settingFont(4, 7, color, 2);
		}if(id==144){
			settingFont(4, 8, color, 2);
		}if(id==145){
			settingFont(4, 9, color, 2);
		}if(id==146){
			settingFont(4, 10, color, 2);
		}
		if(id==147){
			settingFont(4, 11, color, 2);
		}if(id==148){
			settingFont(4, 12, color, 2);
		}if(id==149){
			settingFont(4, 13, color, 2);
		}if(id==150){
			settingFont(4, 14, color, 2);
		}if(id==151){
			settingFont(4, 15, color, 2);
		}if(id==152){
			settingFont(4, 16, color, 2);
		}if(id==153){
			settingFont(4, 17, color, 2);
		}
		

		
		if(id==154){
			settingFont(5, 1, color, 1);
		}if(id==155){
			settingFont(5, 2, color, 1);
		}if(id==156){
			settingFont(5, 3, color, 1);
		}if(id==157){
			settingFont(5, 4, color, 1);
		}if(id==158){
			settingFont(5, 5, color, 1);
		}if(id==159){
			settingFont(5, 6, color, 1);
		}if(id==160){
			settingFont(5, 7, color, 1);
		}if(id==161){
			settingFont(5, 8, color, 1);
		}if(id==162){
			settingFont(5, 9, color, 1);
		}if(id==163){
			settingFont(5, 10, color, 1);
		}
		if(id==164){
			settingFont(5, 11, color, 1);
		}if(id==165){
			settingFont(5, 12, color, 1);
		}if(id==166){
			settingFont(5, 13, color, 1);
		}if(id==167){
			settingFont(5, 14, color, 1);
		}if(id==168){
			settingFont(5, 15, color, 1);
		}if(id==169){
			settingFont(5, 16, color, 1);
		}if(id==170){
			settingFont(5, 17, color, 1);
		}
		
		if(id==171){
			settingFont(5, 1, color, 2);
		}if(id==172){
			settingFont(5, 2, color, 2);
		}if(id==173){
			settingFont(5, 3, color, 2);
		}if(id==174){
			settingFont(5, 4, color, 2);
		}if(id==175){
			settingFont(5, 5, color, 2);
		}if(id==176){
			settingFont(5, 6, color, 2);
		}if(id==177){
			settingFont(5, 7, color, 2);
		}if(id==178){
			settingFont(5, 8, color, 2);
		}if(id==179){
			settingFont(5, 9, color, 2);
		}if(id==180){
			settingFont(5, 10, color, 2);
		}
		if(id==181){
			settingFont(5, 11, color, 2);
		}if(id==182){
			settingFont(5, 12, color, 2);
		}if(id==183){
			settingFont(5, 13, color, 2);
		}if(id==184){
			settingFont(5, 14, color, 2);
		}if(id==185){
			settingFont(5, 15, color, 2);
		}if(id==186){
			settingFont(5, 16, color, 2);
		}if(id==187){
			settingFont(5, 17, color, 2);
		}
		
		
		if(id==188){
			settingFont(6, 1, color, 1);
		}if(id==189){
			settingFont(6, 2, color, 1);
		}if(id==190){
			settingFont(6, 3, color, 1);
		}if(id==191){
			settingFont(6, 4, color, 1);
		}if(id==192){
			settingFont(6, 5, color, 1);
		}if(id==193){
			settingFont(6, 6, color, 1);
		}if(id==194){
			settingFont(6, 7, color, 1);
		}if(id==195){
			settingFont(6, 8, color, 1);
		}if(id==196){
			settingFont(6, 9, color, 1);
		}if(id==197){
			settingFont(6, 10, color, 1);
		}
		if(id==198){
			settingFont(6, 11, color, 1);
		}if(id==199){
			settingFont(6, 12, color, 1);
		}if(id==200){
			settingFont(6, 13, color, 1);
		}if(id==201){
			settingFont(6, 14, color, 1);
		}if(id==202){
			settingFont(6, 15, color, 1);
		}if(id==203){
			settingFont(6, 16, color, 1);
		}if(id==204){
			settingFont(6, 17, color, 1);
		}
		
		if(id==205){
			settingFont(6, 1, color, 2);
		}if(id==206){
			settingFont(6, 2, color, 2);
		}if(id==207){
			settingFont(6, 3, color, 2);
		}if(id==208){
			settingFont(6, 4, color, 2);
		}if(id==209){
			settingFont(6, 5, color, 2);
		}if(id==210){
			settingFont(6, 6, color, 2);
		}if(id==211){
			settingFont(6, 7, color, 2);
		}if(id==212){
			settingFont(6, 8, color, 2);
		}if(id==213){
			settingFont(6, 9, color, 2);
		}if(id==214){
			settingFont(6, 10, color, 2);
		}
		if(id==215){
			settingFont(6, 11, color, 2);
		}if(id==216){
			settingFont(6, 12, color, 2);
		}if(id==217){
			settingFont(6, 13, color, 2);
		}if(id==218){
			settingFont(6, 14, color, 2);
		}if(id==219){
			settingFont(6, 15, color, 2);
		}if(id==220){
			settingFont(6, 16, color, 2);
		}if(id==221){
			settingFont(6, 17, color, 2);
		}
	}
	
	public void settingFont(int x, int z, int c, int s){
		// No AttributeSet is passed, so indices 0 and 1 of the styleable resolve only from the
		// theme. When they are unset, the dp defaults computed below are used.
		final TypedArray styled = getContext().obtainStyledAttributes(null, R.styleable.RainbowTextView);
		// The default is 150 dp converted with the system display density and rounded, for example
		// 150 × 2.0 = 300 px.
		colorSpace = styled.getDimension(1, Math.round(150.0f* Resources.getSystem().getDisplayMetrics().density));
		colorSpeed = styled.getDimension(0, Math.round(5.0f* Resources.getSystem().getDisplayMetrics().density));
		// The TypedArray must be recycled once both values have been read. It must not be used
		// after this line.
		styled.recycle();
		// Palette 3 ignores c for its colours and uses a fixed seven-colour sequence. c still
		// tints the shadow.
		if(x==3){
			colors[0] = 0xffff2b22;
			colors[1] = 0xffff7f22;
			colors[2] = 0xffedff22; 
			colors[3] = 0xff22f4ff;
			colors[4] = 0xFFFFFFFF;
			colors[5] = 0xff2239ff;
			colors[6] = 0xff5400f7;
			this.setTypeface(z);
			this.setShadowLayer(s, c);
			// Each branch builds a fresh matrix and gradient. The null colour positions spread the
			// seven stops evenly across 0 to colorSpace.
			mMatrix = new Matrix();
			mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, 
								  colors,
							  	  null, Shader.TileMode.MIRROR);
			// Setting the shader on the paint is what makes the gradient visible. From here on
			// onDraw sees a non-null gradient and starts animating.
			getPaint().setShader(mLinearGradient);
		}
		
		if(x==4){
			colors[0] = c;
			colors[1] = c;
			colors[2] = c;
			colors[3] = c;
			// Shades are made by subtracting from the packed ARGB int, so the borrow can cross
			// channel boundaries. For example, 0xFFFF0000 − 8000 gives 0xFFFEE0C0.
			colors[4] = c-8000;
			colors[5] = c-8000;
			colors[6] = c-8000;
			this.setTypeface(z);
			this.setShadowLayer(s, c);
			mMatrix = new Matrix();
			mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, 
								  colors,
							  	  null, Shader.TileMode.MIRROR);
			getPaint().setShader(mLinearGradient);
		}
		// Palette 5 holds c for three stops, then steps it down by 4000 and 12000 for two stops
		// each.
		if(x==5){
			colors[0] = c;
			colors[1] = c;
			colors[2] = c;
			colors[3] = c-4000;
			colors[4] = c-4000;
			colors[5] = c-12000;
			colors[6] = c-12000;
			this.setTypeface(z);
			this.setShadowLayer(s, c);
			mMatrix = new Matrix();
			mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, 
								  colors,
							  	  null, Shader.TileMode.MIRROR);
			getPaint().setShader(mLinearGradient);
		}
		// Palette 6 steps c down by 3000, 10000 and 20000 across the seven stops, the deepest of
		// the four derived palettes.
		if(x==6){
			colors[0] = c;
			colors[1] = c;
			colors[2] = c-3000;
			colors[3] = c-3000;
			colors[4] = c-10000;
			colors[5] = c-10000;
			colors[6] = c-20000;
			this.setTypeface(z);
			this.setShadowLayer(s, c);
			mMatrix = new Matrix();
			mLinearGradient = new LinearGradient(0, 0, colorSpace, 0, 
								  colors,
							  	  null, Shader.TileMode.MIRROR);
			getPaint().setShader(mLinearGradient);
		}
	}


}
