/*
 * Reads a whole raw resource or asset into a byte array, and returns null when opening or reading
 * fails. getResourceFull uses the Resources and AssetManager that init caches from IGPView.igp, so
 * init must run first, while getRawResource takes its own Context. All methods open their input
 * through the shared static stream field and set it back to null after a successful read.
 */
package com.solsatra.android.ANMP.GloftSOHP.ML;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.InputStream;

class IGPResLoader {

	private static Resources resources;
	private static AssetManager assets;
	private static InputStream stream = null;

	public static byte[] getRawResource(int id, Context context) {
		byte[] data = null;
		try {
			System.out.println("---------------------- getRawResource int id, context");
			stream = context.getResources().openRawResource(id);

			// The buffer is sized from available() and filled by one read call, so the result is
			// as long as the stream reported.
			int l = stream.available();

			data = new byte[l];
			stream.read(data, 0, l);
			stream.close();
			stream = null;
		} catch (Exception localException) {
			System.out.println("ERROR getRawResource int id, context");
			localException.printStackTrace();
			data = null;
		}
		return data;
	}

	public static byte[] getResourceFull(int id) {
		byte[] data = null;
		try {
			System.out.println("------------------------------- getResourceFull int id");
			stream = resources.openRawResource(id);

			int l = stream.available();

			data = new byte[l];
			stream.read(data, 0, l);
			stream.close();
			stream = null;
		} catch (Exception localException) {
			System.out.println("ERROR getResourceFull int id");
			localException.printStackTrace();
			data = null;
		}
		return data;
	}

	public static byte[] getResourceFull(String fname) {

		// ".//" is tested before "./" because "./" is also a prefix of ".//".
		if (fname.startsWith(".//")) {
			fname = fname.substring(3);
		} else if (fname.startsWith("./")) {
			fname = fname.substring(2);
		}

		fname = fname.trim();
		// The name is lowercased and cut at its first dot, then prefixed with "res_"; for example
		// "sub/Logo.PNG" gives tmp "logo" and resName "sub/res_logo".
		String tmp = fname.substring(fname.lastIndexOf('/') + 1);
		tmp = tmp.toLowerCase();
		int pos = tmp.indexOf('.');
		if (pos != -1) {
			tmp = tmp.substring(0, pos);
		}
		String resName = fname.substring(0, fname.lastIndexOf('/') + 1) + "res_" + tmp;

		// getIdentifier returns 0 when no drawable of that name exists in the package, and then
		// the asset path is tried instead.
		int ID = resources.getIdentifier(resName, "drawable", IGPView.igp.getPackageName());
		stream = null;

		// If a resource id is found but reading it throws, the method returns null without trying
		// the assets.
		if (ID != 0)
			try {
				stream = resources.openRawResource(ID);
				if (stream != null) {
					int l = stream.available();
					byte[] data = new byte[l];
					stream.read(data, 0, l);
					stream.close();
					stream = null;
					return data;
				}
			} catch (Exception e) {
				return null;
			}

		byte[] result = null;

		try {
			// The asset lookup uses the stripped and trimmed path, keeping its case and extension.
			stream = assets.open(fname, AssetManager.ACCESS_RANDOM);

			int l = stream.available();
			result = new byte[l];
			stream.read(result, 0, l);
			stream.close();
			stream = null;
		} catch (Exception localException) {
			localException.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * IGPView.igp must already be set, because both cached objects come from it.
	 */
	static void init() {
		resources = IGPView.igp.getResources();
		if (resources != null)
			System.out.println("--------mRes NOT NULL-------------");
		assets = IGPView.igp.getAssets();
		if (assets != null)
			System.out.println("--------mAssets NOT NULL-------------");

		stream = null;
	}
}
