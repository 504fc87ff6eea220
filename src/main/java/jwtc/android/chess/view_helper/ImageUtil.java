package jwtc.android.chess.view_helper;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows an image in an ImageView, from a drawable resource or from an image file.
 */
public class ImageUtil {

    public static void loadImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public static void loadImage(ImageView imageView, String path) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
