/*
 * Tests AppViewHelper's view utilities and the two small view classes they work with,
 * CommonMenuAdapter and the game option rows, using real layouts in a Robolectric activity. Each
 * test gets a new activity whose content view is a FrameLayout; inflate attaches a layout to it so
 * the views take part in layout and clicks. Timed behaviour (size-ready actions, YoYo animations,
 * the new-game overlay) is driven with Idle, which moves the main looper's clock on together with
 * real time.
 */
package jwtc.android.chess.view_helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.daimajia.androidanimations.library.Techniques;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jwtc.android.chess.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppViewHelperTest {

    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private ViewGroup inflate(int layout) {
        // Passing root as parent without attaching gives the layout FrameLayout params; adding it
        // afterwards puts it in the laid-out tree.
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(layout, root, false);
        root.addView(view);
        return view;
    }

    @Test
    public void generatedViewIdsAreFreshAndPositive() {
        int first = AppViewHelper.generateViewId();
        int second = AppViewHelper.generateViewId();
        assertTrue(first > 0 && second > 0);
        assertNotEquals(first, second);
    }

    @Test
    public void sizeReadyActionRunsOnceAfterLayout() throws Exception {
        View view = new View(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 50));
        int[] width = new int[1];
        // Arrays let the lambdas change counts they capture; runs[1] counts both the delayed
        // action and the null-view action.
        int[] runs = new int[2];
        AppViewHelper.setOnViewSizeReady(view, () -> {
            width[0] = view.getWidth();
            runs[0]++;
        });
        // The third argument postpones this action: it must not have run yet when the first one
        // has, and it runs later.
        AppViewHelper.setOnViewSizeReady(view, () -> runs[1]++, 300);
        // A null view is accepted and its action never runs: runs[1] ends at one, from the delayed
        // call alone.
        AppViewHelper.setOnViewSizeReady(null, () -> runs[1]++);
        Idle.until(() -> runs[0] == 1);
        // The action sees the width from the 100 x 50 layout params, so it runs only after layout.
        assertEquals(100, width[0]);
        assertEquals(0, runs[1]);
        Idle.until(() -> runs[1] == 1);

        // A later layout pass must not run either action again.
        view.requestLayout();
        Idle.idle(400);
        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
    }

    @Test
    public void commonHeaderLoadsImagesAndWiresTheGivenButtonsOnly() {
        ViewGroup header = inflate(R.layout.jnew_common_header);
        List<String> clicks = new ArrayList<>();
        // The zero image id leaves the right button with no drawable, and its listener is not
        // wired: only the left click is recorded.
        AppViewHelper.initCommonHeader(header, R.drawable.start_title, 0, R.drawable.start_title,
                v -> clicks.add("left"), v -> clicks.add("right"));

        ImageView left = header.findViewById(R.id.common_header_left_button);
        ImageView right = header.findViewById(R.id.common_header_right_button);
        assertNotNull(((ImageView) header.findViewById(R.id.common_header_bg)).getDrawable());
        assertNotNull(((ImageView) header.findViewById(R.id.common_header_text_img)).getDrawable());
        assertNotNull(left.getDrawable());
        assertNull(right.getDrawable());
        left.performClick();
        right.performClick();
        assertEquals(List.of("left"), clicks);
    }

    @Test
    public void commonMenuShowsRowsAndReportsTheClickedPosition() {
        Dialog dialog = AppViewHelper.getCommonMenuDialog(activity);
        // The menu dialog sits in the top right corner of the window.
        assertEquals(Gravity.TOP | Gravity.RIGHT, dialog.getWindow().getAttributes().gravity);
        ArrayList<Pair<Integer, String>> rows = new ArrayList<>();
        rows.add(new Pair<>(R.drawable.start_title, "New game"));
        rows.add(new Pair<>(R.drawable.gameplay_top, "Settings"));
        CommonMenuAdapter adapter = new CommonMenuAdapter(rows, activity);
        ListView list = dialog.findViewById(R.id.common_menu_list);
        list.setAdapter(adapter);
        dialog.show();
        List<Integer> clicked = new ArrayList<>();
        adapter.setListener(clicked::add);

        // With no view to reuse, getView inflates a fresh row for position 1.
        View row = adapter.getView(1, null, list);
        assertEquals("Settings", ((TextView) row.findViewById(R.id.itemview_text)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.itemview_image)).getDrawable());
        row.findViewById(R.id.itemview_click_layout).performClick();
        // A recycled row reports its new position.
        assertSame(row, adapter.getView(0, row, list));
        assertEquals("New game", ((TextView) row.findViewById(R.id.itemview_text)).getText().toString());
        row.findViewById(R.id.itemview_click_layout).performClick();
        // Clicks report positions in order: 1 from the fresh row, then 0 after the same row was
        // bound again.
        assertEquals(List.of(1, 0), clicked);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpConvertsToPixelsWithTheScreenDensity() {
        // xxhdpi is 3 px per dp, so 250 dp gives 750 px.
        assertEquals(750, AppViewHelper.convertDpToPixel(250));
    }

    @Test
    public void cacheFileGetsOneTimestampedLinePerCall() throws Exception {
        AppViewHelper.writeCacheFile(activity, "log.txt", "first");
        AppViewHelper.writeCacheFile(activity, "log.txt", "second");
        String text = new String(Files.readAllBytes(new File(activity.getExternalCacheDir(), "log.txt").toPath()), "UTF-8");
        // Each call appends one line, a timestamp then ": " and the text, ending in CRLF; split
        // drops the trailing empty part, so two calls give two lines.
        String[] lines = text.split("\r\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].endsWith(": first"));
        assertTrue(lines[1].endsWith(": second"));
        assertTrue(text.endsWith("\r\n"));
    }

    @Test
    public void animationWaitsHiddenThenPlaysWithOrWithoutListener() throws Exception {
        View withListener = new View(activity);
        View without = new View(activity);
        root.addView(withListener);
        root.addView(without);
        boolean[] ended = new boolean[1];
        // Waits 200 ms, then plays a 300 ms FadeIn, with a listener on this view and none on the
        // other.
        AppViewHelper.startAnimation(new YoyoAnimationInfo(withListener, Techniques.FadeIn, 200, 300,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ended[0] = true;
                    }
                }));
        AppViewHelper.startAnimation(new YoyoAnimationInfo(without, Techniques.FadeIn, 200, 300, null));
        // Right after the start both views are held at alpha 0 for the wait.
        assertEquals(0f, withListener.getAlpha(), 0f);
        assertEquals(0f, without.getAlpha(), 0f);

        Idle.until(() -> ended[0]);
        assertEquals(1f, withListener.getAlpha(), 0f);
        // The view without a listener still plays its animation to the end.
        Idle.until(() -> without.getAlpha() == 1f);
    }

    @Test
    public void newGameOverlayCoversTheScreenThenFadesAway() throws Exception {
        // The root is empty here, so the overlay being child 0 shows it was added to the root.
        ViewGroup overlay = AppViewHelper.startOverlayNewGame(root, true);
        assertSame(overlay, root.getChildAt(0));
        assertNotNull(((ImageView) overlay.findViewById(R.id.pre_start_game_banner)).getDrawable());
        // The overlay consumes touches, so nothing beneath it can be tapped while it shows.
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        Idle.idle(500);
        // Still visible after 500 ms; it later turns INVISIBLE with its alpha back at 1 rather
        // than left faded.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Idle.until(() -> overlay.getVisibility() == View.INVISIBLE);
        assertEquals(1f, overlay.getAlpha(), 0f);
    }

    @Test
    public void gameOptionRowsKeepTheirCheckedState() {
        ViewGroup option = inflate(R.layout.jnew_game_option_choice);
        // With the flags false and true the row starts checked and each click toggles it, the
        // check image's alpha following (1 checked, 0 unchecked).
        AppViewHelper.initGameOptionChoice(option, "Sound", false, true);
        assertEquals("Sound", ((TextView) option.findViewById(R.id.label)).getText().toString());
        assertTrue(AppViewHelper.getGameOptionChecked(option));
        option.performClick();
        assertFalse(AppViewHelper.getGameOptionChecked(option));
        assertEquals(0f, option.findViewById(R.id.check).getAlpha(), 0f);
        option.performClick();
        assertTrue(AppViewHelper.getGameOptionChecked(option));
        assertEquals(1f, option.findViewById(R.id.check).getAlpha(), 0f);

        ViewGroup radio = inflate(R.layout.jnew_game_option_choice);
        AppViewHelper.initGameOptionChoice(radio, "White", true, false);
        // With the flags true and false the row starts unchecked, and a click does not check it.
        radio.performClick();
        assertFalse(AppViewHelper.getGameOptionChecked(radio));

        ViewGroup level = inflate(R.layout.jnew_game_option_choice_seekbar);
        AppViewHelper.initGameOptionChoiceSeekBar(level, "Level", false, 5);
        assertFalse(AppViewHelper.getGameOptionChecked(level));
        // A value of 5 shows as seek bar progress 4, one less.
        assertEquals(4, ((SeekBar) level.findViewById(R.id.seekbar)).getProgress());
    }
}
