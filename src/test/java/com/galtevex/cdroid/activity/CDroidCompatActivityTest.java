/*
 * Builds a subclass of CDroidCompatActivity under Robolectric and checks three things. The
 * activity's put and get methods must round-trip each value type. Each typed find must return the
 * very view made with that id. fix must scale design sizes to SCREEN_WIDTH, and fixSizeLinear and
 * fixSizeRelative must keep a dimension given as -10 or less. The views are built in code with ids
 * 1 to 13, so the test needs no layout file.
 */
package com.galtevex.cdroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galtevex.cdroid.holder.AppCompatHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CDroidCompatActivityTest {

    /** An activity as the library's caller writes it, with one view of each kind. */
    public static class Screen extends CDroidCompatActivity {
        /**
         * Keeps each made view by index so the test can compare identities; index i holds id i +
         * 1.
         */
        final View[] views = new View[12];

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate so it is in place when the
            // superclass sets up the window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            RadioGroup group = new RadioGroup(this);
            RelativeLayout relative = new RelativeLayout(this);
            View[] made = {new TextView(this), new ImageView(this), new EditText(this), new Button(this),
                    new CheckBox(this), new RadioButton(this), group, new ListView(this), new ToggleButton(this),
                    new View(this), relative, new FrameLayout(this)};
            // The radio button (index 5) goes into the RadioGroup, the plain View (index 9) into
            // the RelativeLayout so it gets RelativeLayout params, and every other view, including
            // the group and the relative layout, into root.
            for (int i = 0; i < made.length; i++) {
                made[i].setId(i + 1);
                views[i] = made[i];
                (i == 5 ? group : i == 9 ? relative : root).addView(made[i]);
            }
            // 13 lies after the twelve child ids, so findLinearLayout(13) can only find root.
            root.setId(13);
            setContentView(root);
        }

        @Override
        protected AppCompatHolder getHolder() {
            // A new holder over this activity; the test reads it back through screen.holder.
            return new AppCompatHolder(this);
        }
    }

    @Test
    public void valuesRoundTripAndViewsAreFoundByType() {
        // setup() takes the activity through create, start and resume, so the views from onCreate
        // exist.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.putString("s", "text");
        screen.putInt("i", 42);
        // 1L << 40 is 1099511627776, beyond int range, so it shows longs are stored in full.
        screen.putLong("l", 1L << 40);
        screen.putBoolean("b", true);
        screen.putFloat("f", 1.5f);
        assertEquals("text", screen.getString("s"));
        assertEquals(42, screen.getInt("i"));
        assertEquals(1L << 40, screen.getLong("l"));
        assertTrue(screen.getBoolean("b"));
        // A delta of 0 is enough because 1.5 is exact in binary floating point.
        assertEquals(1.5f, screen.getFloat("f"), 0);

        View[] found = {screen.findTextView(1), screen.findImageView(2), screen.findEditText(3), screen.findButton(4),
                screen.findCheckBox(5), screen.findRadioButton(6), screen.findRadioGroup(7), screen.findListView(8),
                screen.findToggleButton(9), screen.findView(10), screen.findRelativeLayout(11), screen.findFrameLayout(12)};
        // assertSame checks identity; a find of the wrong type would throw ClassCastException
        // before reaching the assert.
        for (int i = 0; i < found.length; i++) assertSame(screen.views[i], found[i]);
        // views[0] sits directly in root, so its parent must be the layout found under id 13.
        assertSame(screen.views[0].getParent(), screen.findLinearLayout(13));
    }

    @Test
    public void sizesScaleToTheScreenAndKeepValuesOfMinusTenOrLess() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        float width = screen.holder.SCREEN_WIDTH;
        // fix(x) is expected to equal (int) (x / 720 × SCREEN_WIDTH), truncated; on a 1440-pixel
        // screen fix(100) gives 200.
        assertEquals((int) (100 / screen.holder.WIDTH_DESIGN_MAX * width), screen.fix(100));
        // The full design width, 720, must map to the whole screen width.
        assertEquals((int) width, screen.fix((int) screen.holder.WIDTH_DESIGN_MAX));

        View text = screen.views[0];
        // Starting params of 5 by 6 show which dimension was kept.
        text.setLayoutParams(new LinearLayout.LayoutParams(5, 6));
        // -10 keeps the height at 6 while the width is expected as 50, the value given.
        screen.fixSizeLinear(text, 50, -10);
        assertEquals(50, text.getLayoutParams().width);
        assertEquals(6, text.getLayoutParams().height);
        // -11 also keeps the width, while MATCH_PARENT, which is -1, is above the threshold and is
        // written.
        screen.fixSizeLinear(text, -11, ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals(50, text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, text.getLayoutParams().height);

        // views[9] is the plain View inside the RelativeLayout and never got params of its own, so
        // a kept width stays at the WRAP_CONTENT it was given when added.
        View inRelative = screen.views[9];
        screen.fixSizeRelative(inRelative, -10, 30);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, inRelative.getLayoutParams().width);
        assertEquals(30, inRelative.getLayoutParams().height);
    }
}
