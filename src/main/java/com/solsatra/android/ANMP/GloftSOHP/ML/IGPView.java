/*
 * Full-screen view that pages through promotion images, with prev and next arrows, an exit button
 * and a blinking "touch here" box. The constructor lays everything out from IGP.screenWidth,
 * IGP.screenHeight and the frame sizes of the IGPBitmapFont sheets, and it sets the static igp.
 * onTouchEvent records the touch position and state, updates the hover flags through hitTest, and
 * acts on a release by changing promoIndex, finishing the activity or opening the current
 * promotion. It then calls invalidate, and onDraw draws from those flags. languageIndex selects
 * column 0 or 1 of the text tables.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.io.InputStream;

public class IGPView extends View {
	/**
	 * Assigned in the constructor and read by IGPResLoader.init, so a view must be built before
	 * that call.
	 */
	public static IGP igp;
	private static int screenWidth;
	private static int screenHeight;

	private static IGPBitmapFont fontKr;

	private Animation animation;
	/**
	 * Static, so the page shown stays the same when a new view is created; it also picks the row
	 * of promotionTexts.
	 */
	private static int promoIndex = 0;
	private int promoY = 0;

	private int promoX = 0;
	/**
	 * Top y of the language indicator frame drawn above each promotion image.
	 */
	private int indicatorY = 20;

	/**
	 * Frame numbers in the buttonFont sheet: exit uses 0 and 1, prev uses 2 and 3, and next uses 4
	 * and 5, with the normal frame first and the pressed frame second.
	 */
	private int prevNormalFrame = 2;
	private int prevPressedFrame = 3;
	private int nextNormalFrame = 4;
	private int nextPressedFrame = 5;
	private int exitNormalFrame = 0;
	private int exitPressedFrame = 1;

	private int prevButtonX = 0;
	private int buttonY = 0;
	private int nextButtonX = 0;
	private int spareC = 0;
	private int exitButtonX = 0;
	private int exitButtonY = 0;
	/**
	 * Rest x of the prev arrow and the gap between the next arrow and the right edge; the hint
	 * animations return the arrows here.
	 */
	private int buttonMargin = 40;
	private int promoGap = 10;
	/**
	 * Size of the box centred on screen; both drawDialog and the touch test use it.
	 */
	private int dialogWidth = 250;
	private int dialogHeight = 100;

	private boolean prevHovered = false;
	private boolean nextHovered = false;
	private boolean exitHovered = false;
	private boolean dialogOpen = false;

	/**
	 * Highest page index that prev and next cycle through; the constructor sets it to 1 or 2 from
	 * the game code.
	 */
	private int lastPromoIndex = 3;
	/**
	 * Column 0 matches the _EN strings and column 1 the _KR strings; the constructor overwrites it
	 * with IGP.language.
	 */
	private int languageIndex = 1;

	/**
	 * Field initializers run in textual order, so resources must be assigned before the string
	 * tables below read from it.
	 */
	private Resources resources = getResources();

	private String[] touchHereTexts = {
			resources.getString(R.string.Touch_Here_EN),
			resources.getString(R.string.Touch_Here_KR)
	};

	/**
	 * One row per promotion page, each holding its EN and KR text.
	 */
	private String[][] promotionTexts = {
			{
					resources.getString(R.string.promotion1_EN),
					resources.getString(R.string.promotion1_KR)
			},
			{
					resources.getString(R.string.promotion2_EN),
					resources.getString(R.string.promotion2_KR)
			},
			{
					resources.getString(R.string.promotion3_EN),
					resources.getString(R.string.promotion3_KR)
			}
	};

	private IGPBitmapFont buttonFont;
	private IGPBitmapFont promo1Font;
	private IGPBitmapFont promo2Font;
	private IGPBitmapFont promo3Font;

	/**
	 * The timer counts draws left in a hint bounce, and the offset shifts where the arrow is drawn
	 * during that bounce.
	 */
	private int prevHintTimer = 0;
	private int prevBounceOffset = 0;
	private int nextHintTimer = 0;
	private int nextBounceOffset = 0;

	/**
	 * -1 means no touch; resetTouch puts them back to -1.
	 */
	private int prevTouchX = -1;
	private int prevTouchY = -1;
	private int touchX = -1;
	private int touchY = -1;
	private int touchState = -1;

	/**
	 * touchState takes stateMove, stateDown or stateUp from onTouchEvent.
	 */
	private int stateMove = 0;
	private int stateDown = 1;
	private int stateUp = 2;
	private int stateThird = 3;
	private int stateFourth = 4;
	private int stateFifth = 5;
	private int stateSixth = 6;

	private String[] promoCodes = {
			"A5HD",
			"ACHD",
			"AVHP",
			"DHHP",
			"HXHP",
			"LG2P",
			"RS11",
			"MCHP",
			"SCHP"
	};

	private Paint paint;

	public IGPView(IGP activity) {
		super(activity);

		screenWidth = IGP.screenWidth;
		screenHeight = IGP.screenHeight;
		igp = activity;

		setFocusable(true);
		setFocusableInTouchMode(true);

		paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setTypeface(Typeface.SERIF);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(20);
		paint.setTextAlign(Align.CENTER);

		// The same rule as get_NumOfPromo: the three codes give last index 1, and any other game
		// gives 2.
		if ((IGP.gameName.compareToIgnoreCase("A5HD") != 0) &&
				(IGP.gameName.compareToIgnoreCase("AVHP") != 0) &&
				(IGP.gameName.compareToIgnoreCase("LG2P") != 0))
			lastPromoIndex = 2;
		else
			lastPromoIndex = 1;

		languageIndex = IGP.language;

		fontKr = new IGPBitmapFont(IGP.igpView);
		fontKr.load(R.raw.igp_font_kr);

		if (fontKr != null)
			Log.d("IGP", "m_bitmapFont!=NULL");

		buttonFont = new IGPBitmapFont(IGP.igpView);
		buttonFont.load(R.raw.button);

		promo1Font = new IGPBitmapFont(IGP.igpView);
		promo1Font.load(R.raw.promotion1);

		promo2Font = new IGPBitmapFont(IGP.igpView);
		promo2Font.load(R.raw.promotion2);

		promo3Font = new IGPBitmapFont(IGP.igpView);
		promo3Font.load(R.raw.promotion3);

		// Pins the exit button 2 px in from the bottom-right corner; on an 800x480 screen with a
		// 60x40 frame it sits at 738, 438.
		exitButtonX = screenWidth - buttonFont.getFrameWidth(exitNormalFrame) - 2;
		exitButtonY = screenHeight - buttonFont.getFrameHeight(exitNormalFrame) - 2;

		prevButtonX = buttonMargin;
		nextButtonX = screenWidth - (buttonFont.getFrameWidth(nextNormalFrame) + buttonMargin);

		// Centres the arrows vertically; for example, a 480 px screen and a 64 px frame give 240 -
		// 32 = 208.
		buttonY = (screenHeight >> 1) - (buttonFont.getFrameHeight(nextNormalFrame) >> 1);

		// The promotion image is centred horizontally and raised promoGap pixels above the
		// vertical centre.
		promoX = (screenWidth - promo1Font.getFrameWidth(0)) >> 1;
		promoY = ((screenHeight - promo1Font.getFrameHeight(0)) >> 1) - promoGap;
	}

	/**
	 * While dialogOpen is true the box gets one fill and a 5 px gold border; otherwise it gets
	 * another fill and a 2 px border. The "touch here" text is drawn over it either way.
	 */
	private void drawDialog(Canvas canvas) {
		canvas.clipRect(0, 0, screenWidth, screenHeight);
		int i = 0;

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Align.CENTER);

        /* draw ads background */
		if (dialogOpen) {
			paint.setARGB(255, 0x58, 0, 0xF2);
			canvas.drawRect((screenWidth >> 1) - (dialogWidth >> 1), (screenHeight >> 1) - (dialogHeight >> 1), (screenWidth >> 1) + (dialogWidth >> 1), (screenHeight >> 1) + (dialogHeight >> 1), paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(255, 0xDE, 0x9C, 0);
			// Each pass grows the rectangle by 1 px on every side, so the stroked rectangles stack
			// into a border i pixels thick.
			for (i = 0; i < 5; i++) {
				canvas.drawRect((screenWidth >> 1) - (dialogWidth >> 1) - i,
						(screenHeight >> 1) - (dialogHeight >> 1) - i,
						(screenWidth >> 1) + (dialogWidth >> 1) + i,
						(screenHeight >> 1) + (dialogHeight >> 1) + i,
						paint);
			}
		} else {
			paint.setARGB(255, 0xCF, 0x9, 0);
			canvas.drawRect((screenWidth >> 1) - (dialogWidth >> 1), (screenHeight >> 1) - (dialogHeight >> 1), (screenWidth >> 1) + (dialogWidth >> 1), (screenHeight >> 1) + (dialogHeight >> 1), paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(255, 0xDE, 0x9C, 0);
			for (i = 0; i < 2; i++) {
				canvas.drawRect((screenWidth >> 1) - (dialogWidth >> 1) - i,
						(screenHeight >> 1) - (dialogHeight >> 1) - i,
						(screenWidth >> 1) + (dialogWidth >> 1) + i,
						(screenHeight >> 1) + (dialogHeight >> 1) + i,
						paint);
			}
		}



        /* draw the "touch here" text */
		try {
			// Text is wrapped to 200 px and drawn 33 px above the centre; a failure is only
			// logged.
			fontKr.wrapText(touchHereTexts[languageIndex], touchHereTexts[languageIndex].length(), 200);
			fontKr.drawString(canvas, touchHereTexts[languageIndex], screenWidth >> 1, (screenHeight >> 1) - 33, 0, Color.WHITE, 1, 0, paint);
		} catch (Exception e1) {
			Log.d("IGP", " Error draw font sprite::: " + e1.getMessage());
		}
	}

	/**
	 * Only stateUp, set on ACTION_UP, counts as a release. A move sets stateMove, a down stateDown,
	 * and -1 is none.
	 */
	private boolean isTouchReleased() {
		if (touchState == stateUp)
			return true;
		return false;
	}

	/**
	 * Both edges are inclusive, so the area is w+1 by h+1 pixels. After resetTouch sets touchX to
	 * -1, any rectangle at x >= 0 misses.
	 */
	private boolean hitTest(int x, int y, int w, int h) {
		return (touchX >= x)
				&& (touchX <= x + w)
				&& (touchY >= y)
				&& (touchY <= y + h);
	}

	/**
	 * Called before acting on a release. It clears the position and the state, so the later hit
	 * tests in the same onTouchEvent fail and the release is handled only once.
	 */
	private void resetTouch() {
		touchX = -1;
		touchY = -1;
		prevTouchX = -1;
		prevTouchY = -1;
		touchState = -1;

		prevHovered = false;
		nextHovered = false;
		exitHovered = false;
		dialogOpen = false;

	}

	private static InputStream stream;

	/**
	 * Reads a whole raw resource into a buffer sized by available(), using this class's own static
	 * stream, and returns null on any exception.
	 */
	public static byte[] getRawResource(int id, Context context) {
		byte[] data = null;
		try {
			IGPView.stream = context.getResources().openRawResource(id);

			int l = IGPView.stream.available();
			data = new byte[l];
			IGPView.stream.read(data, 0, l);
			IGPView.stream.close();
			IGPView.stream = null;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Returns 1 for A5HD, AVHP or LG2P, compared ignoring case, and 2 for any other name.
	 */
	private static int get_NumOfPromo(String gamename) {
		if (gamename.compareToIgnoreCase("A5HD") != 0 &&
				gamename.compareToIgnoreCase("AVHP") != 0 &&
				gamename.compareToIgnoreCase("LG2P") != 0) {
			return 2;
		}
		return 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Built on the first draw because the pivot needs the canvas size. It rotates from 0 to 0
		// degrees and repeats indefinitely.
		if (animation == null) {
			animation = new RotateAnimation(0, 0, canvas.getWidth() / 2, canvas.getHeight() / 2);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setDuration(10000);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			this.startAnimation(animation);
		}

		canvas.drawColor(Color.WHITE);

        /* draw images */
		if (promoIndex == 0) {
			promo1Font.drawFrame(canvas, 0, promoX, promoY, 0, 0, 0, paint);

			// Frame 1 or 2 of the page's sheet is the indicator for language 0 or 1, centred
			// horizontally.
			if (languageIndex == 0)
				promo1Font.drawFrame(canvas, 1, (screenWidth >> 1) - (promo1Font.getFrameWidth(1) >> 1), indicatorY, 0, 0, 0, paint);
			else if (languageIndex == 1)
				promo1Font.drawFrame(canvas, 2, (screenWidth >> 1) - (promo1Font.getFrameWidth(2) >> 1), indicatorY, 0, 0, 0, paint);
		} else if (promoIndex == 1) {
			promo2Font.drawFrame(canvas, 0, promoX, promoY, 0, 0, 0, paint);

			if (languageIndex == 0)
				promo2Font.drawFrame(canvas, 1, (screenWidth >> 1) - (promo2Font.getFrameWidth(1) >> 1), indicatorY, 0, 0, 0, paint);
			else if (languageIndex == 1)
				promo2Font.drawFrame(canvas, 2, (screenWidth >> 1) - (promo2Font.getFrameWidth(2) >> 1), indicatorY, 0, 0, 0, paint);
		} else if (promoIndex == 2) {
			promo3Font.drawFrame(canvas, 0, promoX, promoY, 0, 0, 0, paint);

			if (languageIndex == 0)
				promo3Font.drawFrame(canvas, 1, (screenWidth >> 1) - (promo3Font.getFrameWidth(1) >> 1), indicatorY, 0, 0, 0, paint);
			else if (languageIndex == 1)
				promo3Font.drawFrame(canvas, 2, (screenWidth >> 1) - (promo3Font.getFrameWidth(2) >> 1), indicatorY, 0, 0, 0, paint);
		}

		/* draw exit button */
		if (exitHovered) {
			buttonFont.drawFrame(canvas, exitPressedFrame, exitButtonX, exitButtonY, 0, 0, 0, paint);
		} else {
			buttonFont.drawFrame(canvas, exitNormalFrame, exitButtonX, exitButtonY, 0, 0, 0, paint);
		}

		/* draw "TOUCH HERE" */
		if ((System.currentTimeMillis() % 1000) > 500 && dialogOpen == false)
			drawDialog(canvas);
		else if (dialogOpen)
			drawDialog(canvas);

		/* draw prev button */
		if (prevHovered) {
			buttonFont.drawFrame(canvas, prevPressedFrame, prevButtonX + prevBounceOffset, buttonY, 0, 0, 0, paint);
		} else {
			// Prev hint: on draws where the clock remainder exceeds 100, the arrow moves left 1 px
			// until x reaches 10, and then a 30-draw timer starts. During the timer the offset
			// grows by 1 per draw. With buttonMargin 40 the arrow is drawn at 10 + 30 = 40 on the
			// last step, which is where x is reset, so the motion has no jump.
			if (prevButtonX > 10) {
				if (System.currentTimeMillis() % 1000 > 100 && prevHintTimer == 0) {
					prevButtonX--;
					if (prevButtonX == 10) {
						prevHintTimer = 30;
					}
				}
			}

			if (prevHintTimer > 0) {
				prevHintTimer--;
				prevBounceOffset++;

				if (prevHintTimer == 0) {
					prevBounceOffset = 0;
					prevButtonX = buttonMargin;
				}
			}

			buttonFont.drawFrame(canvas, prevNormalFrame, prevButtonX + prevBounceOffset, buttonY, 0, 0, 0, paint);
		}

		/* draw next button */
		if (nextHovered) {
			buttonFont.drawFrame(canvas, nextPressedFrame, nextButtonX + nextBounceOffset, buttonY, 0, 0, 0, paint);
		} else {
			// Next hint mirrors prev: the arrow moves right until it is 30 px past its rest x. The
			// offset then falls by 1 per draw for 30 draws, which brings the drawn position back
			// to rest just as nextButtonX is reset.
			if (nextButtonX < screenWidth - (buttonFont.getFrameWidth(nextNormalFrame) + buttonMargin) + 30) {
				if (System.currentTimeMillis() % 1000 > 100 && nextHintTimer == 0) {
					nextButtonX++;
					if (nextButtonX == screenWidth - (buttonFont.getFrameWidth(nextNormalFrame) + buttonMargin) + 30) {
						nextHintTimer = 30;
						nextBounceOffset = 0;
					}
				}
			}

			if (nextHintTimer > 0) {
				nextHintTimer--;
				nextBounceOffset--;

				if (nextHintTimer == 0) {
					nextBounceOffset = 0;
					nextButtonX = screenWidth - (buttonFont.getFrameWidth(nextNormalFrame) + buttonMargin);
				}
			}

			buttonFont.drawFrame(canvas, nextNormalFrame, nextButtonX + nextBounceOffset, buttonY, 0, 0, 0, paint);
		}

        /* draw description */
		try {
			// Description for the current page and language, wrapped to 600 px and drawn 75 px
			// above the bottom edge.
			fontKr.wrapText(promotionTexts[promoIndex][languageIndex], promotionTexts[promoIndex][languageIndex].length(), 600);
			fontKr.drawString(canvas, promotionTexts[promoIndex][languageIndex], screenWidth >> 1, screenHeight - 75, 0, Color.WHITE, 1, 0, paint);
		} catch (Exception e1) {
			Log.d("IGP", " Error draw description::: " + e1.getMessage());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_UP keeps the last DOWN or MOVE coordinates, so a release is tested where the
		// finger was last seen.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchState = stateMove;
			touchX = (int) event.getX();
			touchY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchState = stateDown;
			touchX = (int) event.getX();
			touchY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchState = stateUp;
		}

		// The prev area is 80x80 at the arrow's current animated x, and starts half a frame height
		// above buttonY.
		if (hitTest(prevButtonX, buttonY - (buttonFont.getFrameHeight(prevNormalFrame) >> 1), 80, 80)) {
			prevHovered = true;
			nextHovered = false;
			exitHovered = false;
			if (isTouchReleased()) {
				resetTouch();
				// Wraps from page 0 to lastPromoIndex.
				if (promoIndex > 0)
					promoIndex--;
				else
					promoIndex = lastPromoIndex;
			}
		} else
			prevHovered = false;

		// The next area is a fixed strip 120 px wide at the right edge; it does not follow
		// nextButtonX.
		if (hitTest(screenWidth - 120, buttonY - (buttonFont.getFrameHeight(nextNormalFrame) >> 1), 120, 80)) {
			prevHovered = false;
			nextHovered = true;
			exitHovered = false;
			if (isTouchReleased()) {
				resetTouch();
				// Wraps from lastPromoIndex back to 0.
				if (promoIndex < lastPromoIndex)
					promoIndex++;
				else
					promoIndex = 0;
			}
		} else
			nextHovered = false;

		// Exit uses exactly the exit frame's rectangle.
		if (hitTest(exitButtonX, exitButtonY, buttonFont.getFrameWidth(exitNormalFrame), buttonFont.getFrameHeight(exitNormalFrame))) {
			prevHovered = false;
			nextHovered = false;
			exitHovered = true;
			if (isTouchReleased()) {
				resetTouch();
				igp.finish();
			}
		} else
			exitHovered = false;


		// dialogOpen follows whether the finger is over the box. A release inside the box opens
		// the promotion for the page currently shown.
		if (hitTest((screenWidth >> 1) - (dialogWidth >> 1),
				(screenHeight >> 1) - (dialogHeight >> 1),
				dialogWidth,
				dialogHeight)) {
			dialogOpen = true;
			if (isTouchReleased() && hitTest((screenWidth >> 1) - (dialogWidth >> 1),
					(screenHeight >> 1) - (dialogHeight >> 1),
					dialogWidth,
					dialogHeight)) {
				resetTouch();
				igp.openPromotion(promoIndex);
			}
		} else
			dialogOpen = false;

		// Requests onDraw so the new hover flags and page are drawn.
		invalidate();

		// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}
}
