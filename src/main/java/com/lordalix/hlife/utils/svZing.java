package com.lordalix.hlife.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture file with ZXing (com.google.zxing:core), the library of the
 * ZXing scanner app that the camera scan (Intent "com.google.zxing.client.android.SCAN") uses.
 */
public class svZing {

	/** Text of the QR code in the picture at pPath; null when the file has no readable QR code. */
	public static String readQRCode(String pPath) {
		try {
			Bitmap lBitmap = BitmapFactory.decodeFile(pPath);
			// decodeFile gives null for a missing file or one that is not a decodable image.
			if (lBitmap == null) return null;
			// One ARGB int per pixel: a 1000x800 picture needs 800,000 ints, about 3.2 MB.
			int[] lPixels = new int[lBitmap.getWidth() * lBitmap.getHeight()];
			lBitmap.getPixels(lPixels, 0, lBitmap.getWidth(), 0, 0, lBitmap.getWidth(), lBitmap.getHeight());
			BinaryBitmap lBinary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(lBitmap.getWidth(), lBitmap.getHeight(), lPixels)));
			Map<DecodeHintType, Object> lHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER makes ZXing spend more time searching, favouring accuracy over speed.
			lHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			return new QRCodeReader().decode(lBinary, lHints).getText();
		} catch (Exception ex) {
			return null;
		}
	}
}
