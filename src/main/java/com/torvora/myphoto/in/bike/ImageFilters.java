/*
 * Every per-pixel effect maps its arguments to an effect code plus up to eleven doubles for
 * pixels(), which reads all source pixels once and rewrites RGB channel by channel; round corners
 * and the watermark draw on a Canvas instead. Channel results pass through clamp(), so
 * out-of-range values saturate rather than wrap.
 */
package com.torvora.myphoto.in.bike;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;

import java.util.Random;

/** PictureMenu's effects: each returns a new bitmap and keeps the source and each alpha. */
public class ImageFilters {

	/**
	 * HUE, SATURATION and TINT must stay the three highest codes, because pixels() picks its HSV
	 * pass with effect >= HUE.
	 */
	private static final int BLACK = 0, BRIGHTNESS = 1, COLOR = 2, DEPTH = 3, CONTRAST = 4, FLEA = 5, GAMMA = 6,
			INVERT = 7, SEPIA = 8, KERNEL = 9, SHADING = 10, HUE = 11, SATURATION = 12, TINT = 13;

	public Bitmap applyBlackFilter(Bitmap src) {
		return pixels(src, BLACK);
	}

	public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
		// type 1, 2 or 3 scales red, green or blue: percent 40 gives 357, so COLOR multiplies red
		// by 1.4 and 200 becomes 280, clamped. The other channels get 255, a factor of 1, and any
		// other type changes nothing.
		double boost = 255 * (1 + percent / 100);
		return pixels(src, COLOR, type == 1 ? boost : 255, type == 2 ? boost : 255, type == 3 ? boost : 255);
	}

	public Bitmap applyBrightnessEffect(Bitmap src, int value) {
		return pixels(src, BRIGHTNESS, value);
	}

	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		return pixels(src, COLOR, red, green, blue);
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
		return pixels(src, DEPTH, bitOffset);
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// The factor is squared: value 70 gives 2.89, value 0 gives 1 (unchanged) and -100 gives 0
		// (flat mid grey).
		return pixels(src, CONTRAST, Math.pow((100 + value) / 100, 2));
	}

	public Bitmap applyFleaEffect(Bitmap src) {
		return pixels(src, FLEA);
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		return pixels(src, GAMMA, red, green, blue);
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		// Zero offsets make SEPIA plain luma: (200,100,50) gives 124.2, so 124 on every channel.
		return pixels(src, SEPIA, 0, 0, 0);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return pixels(src, INVERT);
	}

	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		return pixels(src, SEPIA, depth * red, depth * green, depth * blue);
	}

	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		// The mask is ANDed with the whole ARGB pixel, but pixels() takes alpha from the source,
		// so the colour's alpha byte has no effect.
		return pixels(src, SHADING, shadingColor);
	}

	public Bitmap applyHueFilter(Bitmap src, int level) {
		return pixels(src, HUE, level);
	}

	public Bitmap applySaturationFilter(Bitmap src, int level) {
		return pixels(src, SATURATION, level);
	}

	public Bitmap applyTintEffect(Bitmap src, int degree) {
		return pixels(src, TINT, degree);
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		// The weights sum to 0, so flat areas become the offset 127 and only edges differ from it.
		return pixels(src, KERNEL, -1, 0, -1, 0, 4, 0, -1, 0, -1, 1, 127);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		return pixels(src, KERNEL, -2, 0, 0, 0, 2, 0, 0, 0, 0, 1, 95);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		return pixels(src, KERNEL, 1, 2, 1, 2, 4, 2, 1, 2, 1, 16, 0);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		return pixels(src, KERNEL, -1, -1, -1, -1, 9, -1, -1, -1, -1, 1, 0);
	}

	public Bitmap applySmoothEffect(Bitmap src, double value) {
		// value is the centre weight and value + 8 the divisor, so the weights total one; value
		// 100 gives the centre 100/108.
		return pixels(src, KERNEL, 1, 1, 1, 1, value, 1, 1, 1, 1, value + 8, 0);
	}

	public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
		// Pixels outside the rounded rectangle keep the new bitmap's transparent start; round is
		// the corner radius on both axes.
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, TileMode.CLAMP, TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), round, round, paint);
		return result;
	}

	public Bitmap applyWaterMarkEffect(Bitmap src, String watermark, int x, int y, int color, int alpha,
			int size, boolean underline) {
		Bitmap result = src.copy(Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// This comes after setColor, which also sets alpha from color, so this value wins.
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		paint.setUnderlineText(underline);
		new Canvas(result).drawText(watermark, x, y, paint);
		return result;
	}

	/** One loop for all but two effects. A KERNEL's p: 3x3 kernel by rows, factor, offset. */
	private Bitmap pixels(Bitmap src, int effect, double... p) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height], result = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		Random random = new Random();
		float[] hsv = new float[3];
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			double[] c = { Color.red(pixel), Color.green(pixel), Color.blue(pixel) };
			double mean = (c[0] + c[1] + c[2]) / 3, grey = 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
			// Decided once per pixel, for about one pixel in eight, so a speck gets all three
			// channels randomised.
			boolean speck = effect == FLEA && random.nextInt(8) == 0;
			// SHADING and the HSV effects rewrite pixel here; the default case below then reads
			// their channels back from it.
			if (effect == SHADING) {
				pixel &= (int) p[0];
			} else if (effect >= HUE) {
				Color.colorToHSV(pixel, hsv);
				if (effect == SATURATION) {
					hsv[1] = (float) Math.min(1, hsv[1] * (1 + p[0]));
				} else {
					hsv[0] = (float) ((effect == HUE ? hsv[0] * p[0] : hsv[0] + p[0]) % PictureMenu.FULL_CIRCLE_DEGREE);
				}
				pixel = Color.HSVToColor(hsv);
			}
			for (int k = 0; k < 3; k++) {
				switch (effect) {
				case BLACK: c[k] = mean < 128 ? 0 : 255; break;
				case BRIGHTNESS: c[k] += p[0]; break;
				case COLOR: c[k] *= p[k] / 255; break;
				// Rounds down to a multiple of p[0]: with 64, 200 becomes 192 and 50 becomes 0.
				case DEPTH: c[k] -= c[k] % p[0]; break;
				case CONTRAST: c[k] = ((c[k] / 255 - 0.5) * p[0] + 0.5) * 255; break;
				case FLEA: c[k] = speck ? random.nextInt(256) : c[k]; break;
				case GAMMA: c[k] = 255 * Math.pow(c[k] / 255, 1 / p[k]); break;
				case INVERT: c[k] = 255 - c[k]; break;
				case SEPIA: c[k] = grey + p[k]; break;
				case KERNEL:
					c[k] = p[10];
					for (int n = 0; n < 9; n++) {
						// Neighbour n sits at column offset n % 3 - 1 and row offset n / 3 - 1;
						// clamping repeats the edge pixels past the border.
						int x = Math.min(width - 1, Math.max(0, i % width + n % 3 - 1));
						int y = Math.min(height - 1, Math.max(0, i / width + n / 3 - 1));
						// Reads the source array, never result, so already filtered pixels don't
						// feed their neighbours; the shift picks red, green, then blue.
						c[k] += (pixels[y * width + x] >> (16 - 8 * k) & 0xFF) * p[n] / p[9];
					}
					break;
				default: c[k] = pixel >> (16 - 8 * k) & 0xFF;
				}
			}
			// Alpha comes from the source pixel, which also replaces the opaque alpha that
			// HSVToColor gives the HSV effects.
			result[i] = Color.argb(Color.alpha(pixels[i]), clamp(c[0]), clamp(c[1]), clamp(c[2]));
		}
		return Bitmap.createBitmap(result, width, height, Config.ARGB_8888);
	}

	private static int clamp(double value) {
		// Saturates, then truncates: 280 becomes RANGE - 1, -3 becomes 0 and 124.2 becomes 124.
		return (int) Math.max(0, Math.min(PictureMenu.RANGE - 1, value));
	}
}
