/*
 * Shows an image from the app's assets in a TouchImageView inside a dialog. newInstance stores the
 * asset filename in the fragment arguments, and onCreate reads it back. Each onStart sizes the
 * window to the full display width and decodes the asset onto the view.
 */
package org.renvaren.app.android.common.b;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import org.renvaren.app.android.common.LayoutIds;
import org.renvaren.app.android.common.ViewIds;
import org.renvaren.app.android.common.components.TouchImageView;
import org.renvaren.app.android.common.util.DisplayUtils;

public class ImageViewerDialog extends BaseDialog {
  private String imageFilename;
	private TouchImageView imageView;

	private void applyWindowLayout() {
		Window window = this.getDialog().getWindow();

		// Set dialog to the bottom and its size to cover most of the window
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM;
		int dialogWidth = DisplayUtils.getDisplayWidth(getActivity());
		// Leaves 30 pixels free at the top: a display 1920 pixels high gives a dialog 1890 pixels
		// high.
		int dialogHeight = DisplayUtils.getDisplayHeight(getActivity()) - 30;
		params.width = dialogWidth;
		params.height = dialogHeight;
		window.setAttributes(params);

		// onCreate sets full screen, so the dim behind the dialog is kept.
		if (!this.getFullScreen())
			this.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}


	/**
	 * This is the only place the filename argument is set. Creating the dialog any other way
	 * leaves getArguments null, and onCreate throws.
	 */
	public static ImageViewerDialog newInstance(String filename) {
		ImageViewerDialog df = new ImageViewerDialog();
		Bundle data = new Bundle();
		data.putString("image-filename", filename);
		df.setArguments(data);
		return df;
	}

  private Bitmap loadBitmap(String filename) {
	AssetManager assetManager = getActivity().getAssets();
	InputStream inputStream = null;
	try {
	  // The filename is a path inside the assets folder. If it cannot be opened, the stream stays
	  // null, decodeStream returns null, and the view is left without an image.
	  inputStream = assetManager.open(filename);
	} catch (IOException e) {
	  e.printStackTrace();
	}
	Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
	try {
	  if (inputStream != null)
		inputStream.close();
	} catch (IOException e) {
	  e.printStackTrace();
	}
	return bitmap;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(LayoutIds.dialog_image_viewer, container, false);
		// The layout's imgView must be a TouchImageView for this cast.
		imageView = (TouchImageView) v.findViewById(ViewIds.imgView);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
    imageFilename = data.getString("image-filename");
		setStyle(STYLE_NO_TITLE, 0);
		this.setFullScreen(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		applyWindowLayout();
    // The bitmap is loaded on every start on the UI thread.
    Bitmap bitmap = loadBitmap(imageFilename);
    imageView.setImageBitmap(bitmap);
	}
}
