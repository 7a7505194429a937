package com.bellevex.engine;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a barcode of the given text as a square bitmap, black on white, with ZXing. The receipt
 * passes only "TEXT_TYPE", whose contents are the data itself, so the bundle and the type are not
 * read.
 */
public class zxingQrbarcode {
	private String contents;
	private String format;
	private int dimension;

	/**
	 * bundle and type are accepted but not stored. Only data, format and dimension reach the
	 * encoder.
	 */
	public zxingQrbarcode(String data, Bundle bundle, String type, String format, int dimension) {
		this.contents = data;
		this.format = format;
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		// UTF-8, so that Thai or Vietnamese product names survive the encoding.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// format must be a BarcodeFormat constant name such as "QR_CODE". Any other name makes
		// valueOf throw IllegalArgumentException.
		BitMatrix result = new MultiFormatWriter().encode(contents, BarcodeFormat.valueOf(format), dimension, dimension, hints);
		// The bitmap takes the matrix's own size rather than dimension, since the writer may
		// return a different size.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index. Set modules become opaque black, the rest opaque white.
				pixels[y * width + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
