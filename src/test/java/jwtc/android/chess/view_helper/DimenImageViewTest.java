/*
 * Checks DimenImageView, an ImageView whose base side takes its measured size and whose other side
 * follows a ratio. The base side, BASE_WIDTH or BASE_HEIGHT, the image and the ratio come from XML
 * attributes, or from chained setters followed by apply. measure calls onMeasure with EXACTLY
 * specs, so the measured sizes show where the ratio overrides the size asked for.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import jwtc.android.chess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimenImageViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void xmlAttributesGiveTheImageAndTheSideFromTheRatio() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.baseDimen, DimenImageView.BASE_WIDTH)
                .addAttribute(R.attr.imgRes, "@drawable/start_title")
                .addAttribute(R.attr.ratio, "1.5")
                .build();
        DimenImageView view = new DimenImageView(activity, attrs);
        assertNotNull(view.getDrawable());
        measure(view, 300, 50);
        assertEquals(300, view.getMeasuredWidth());
        // Base width 300 with ratio 1.5 gives a height of 300 / 1.5 = 200; the 50 asked for is
        // ignored.
        assertEquals(200, view.getMeasuredHeight());

        // A zero measure keeps the last positive base size.
        measure(view, 0, 50);
        assertEquals(300, view.getMeasuredWidth());
    }

    @Test
    public void settersAndApplyWithBaseHeightAndAFile() throws Exception {
        DimenImageView view = new DimenImageView(activity);
        measure(view, 120, 80);
        // A view built without attributes keeps the exact height it is given.
        assertEquals(80, view.getMeasuredHeight());

        File image = new File(activity.getCacheDir(), "piece.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 4 x 4 PNG in the cache directory gives setImgPath a file it can decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.setBaseDimen(DimenImageView.BASE_HEIGHT).setRatio(1.5f).setImgRes(R.drawable.gameplay_top);
        view.apply();
        Drawable fromRes = view.getDrawable();
        assertNotNull(fromRes);
        // A path replaces the resource image once apply runs again.
        view.setImgPath(image.getPath()).apply();
        assertNotSame(fromRes, view.getDrawable());
        measure(view, 10, 300);
        // Base height 300 with ratio 1.5 gives a width of 300 * 1.5 = 450; the 10 asked for is
        // ignored.
        assertEquals(450, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
    }

    @Test
    public void zeroRatioFromXmlCountsAsOne() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.baseDimen, DimenImageView.BASE_HEIGHT)
                .addAttribute(R.attr.ratio, "0")
                .build();
        DimenImageView view = new DimenImageView(activity, attrs);
        // A ratio of 0 from XML is stored as 1.
        assertEquals(1f, view.getRatio(), 0f);
        measure(view, 10, 70);
        // So with base height 70 the width is 70 * 1 = 70.
        assertEquals(70, view.getMeasuredWidth());
    }
}
