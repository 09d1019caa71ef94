/*
 * Fetches an SVG from a URL in the background and renders it into a bitmap of the requested size.
 * Back on the main thread, it puts the bitmap into an ImageView tinted with a single color.
 */
package br.com.welvivex.passenger.drivermachine.passageiro.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask {

	public static class DownloadSVGImageTaskParams {
		private final String url;
		private final int width;
		private final int height;
		private final int color;

		public DownloadSVGImageTaskParams(String url, int width, int height, int color) {
			this.url = url;
			this.width = width;
			this.height = height;
			this.color = color;
		}
	}

	public static class DownloadSVGImageTask extends AsyncTask<DownloadSVGImageTaskParams, Void, Bitmap> {

		private final ImageView imageView;
		private int color;

		public DownloadSVGImageTask(Context context, ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(DownloadSVGImageTaskParams... params) {
			// Only the first params entry is used.
			DownloadSVGImageTaskParams p = params[0];
			// Kept in a field because onPostExecute receives only the bitmap.
			color = p.color;
			try (InputStream in = new URL(p.url).openStream()) {
				SVG svg = SVG.getFromInputStream(in);
				svg.setDocumentWidth(p.width);
				svg.setDocumentHeight(p.height);
				Bitmap bitmap = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888);
				svg.renderToCanvas(new Canvas(bitmap));
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				// SRC_IN keeps the image's alpha and fills every visible pixel with the color, so
				// the icon becomes a flat silhouette.
				imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		}
	}
}
