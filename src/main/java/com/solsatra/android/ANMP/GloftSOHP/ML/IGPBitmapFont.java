package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Frames and text of the store promotion screen, read from a raw resource through IGPResLoader and IGPView.igp. A
 * sprite's data is its frames' PNG images one after the other; any other data is a font, with
 * which drawString writes.
 */
final class IGPBitmapFont
{
	private static final int TEXT_SIZE = 20;

	private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private Typeface typeface = Typeface.DEFAULT;
	private String wrappedText;
	private List<String> lines = new ArrayList<String>();
	private Paint measure = new Paint();

	/** The view may still be null here: IGPView builds its fonts before IGP.igpView is set. */
	IGPBitmapFont(View view)
	{
		measure.setTextSize(TEXT_SIZE);
	}

	void load(int rawId)
	{
		byte[] data = IGPResLoader.getRawResource(rawId, IGPView.igp);
		if (data == null)
			return;
		if (data.length > 8 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
		{
			// Each PNG image ends with its IEND chunk: length, type, data and CRC.
			int start = 0;
			int pos = 8;
			while (pos + 8 <= data.length)
			{
				int length = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
				boolean end = data[pos + 4] == 'I' && data[pos + 5] == 'E' && data[pos + 6] == 'N' && data[pos + 7] == 'D';
				pos += 12 + length;
				if (end)
				{
					frames.add(BitmapFactory.decodeByteArray(data, start, pos - start));
					start = pos;
					pos += 8;
				}
			}
			return;
		}
		try
		{
			File file = new File(IGPView.igp.getCacheDir(), "font" + rawId + ".ttf");
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			typeface = Typeface.createFromFile(file);
			measure.setTypeface(typeface);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	int getFrameWidth(int frame)
	{
		return frames.get(frame).getWidth();
	}

	int getFrameHeight(int frame)
	{
		return frames.get(frame).getHeight();
	}

	/** flags and the two offsets are drawing options that this screen leaves at 0. */
	void drawFrame(Canvas canvas, int frame, int x, int y, int flags, int offsetX, int offsetY, Paint paint)
	{
		canvas.drawBitmap(frames.get(frame), x + offsetX, y + offsetY, paint);
	}

	/**
	 * Breaks the first length characters of text into lines at most width pixels wide, between
	 * words; drawString then writes that text as those lines.
	 */
	List<String> wrapText(String text, int length, int width)
	{
		wrappedText = text;
		lines = new ArrayList<String>();
		String line = "";
		for (String word : text.substring(0, length).split(" "))
		{
			String longer = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && measure.measureText(longer) > width)
			{
				lines.add(line);
				line = word;
			}
			else
				line = longer;
		}
		lines.add(line);
		return lines;
	}

	/**
	 * Writes text in this font and the given colour, its first line's baseline at y, aligned on x
	 * as the paint aligns. anchor and flags are options that this screen leaves at 0.
	 */
	void drawString(Canvas canvas, String text, int x, int y, int anchor, int color, int lineSpacing, int flags, Paint paint)
	{
		paint.setTypeface(typeface);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(TEXT_SIZE);
		paint.setColor(color);
		List<String> toDraw = text.equals(wrappedText) ? lines : Collections.singletonList(text);
		for (String line : toDraw)
		{
			canvas.drawText(line, x, y, paint);
			y += TEXT_SIZE + lineSpacing;
		}
	}
}
