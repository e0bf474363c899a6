/*
 * Base activity whose storage and view-lookup methods all forward to one holder object that the
 * subclass supplies. onCreate obtains that holder, and every other method then uses it, so none of
 * them work until onCreate has run. The remaining helpers scale design-time pixel values by screen
 * width and overwrite a child view's layout size.
 */
package com.galtevex.cdroid.activity;

import android.os.Bundle;
import android.view.View;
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

import androidx.appcompat.app.AppCompatActivity;

import com.galtevex.cdroid.holder.AppCompatHolder;

public abstract class CDroidCompatActivity extends AppCompatActivity {

    protected AppCompatHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is set only here, after the superclass setup, so any put, get, find or fix
        // call made before onCreate dereferences null and throws a NullPointerException.
        holder = getHolder();
    }

    /**
     * Called once per onCreate; the object it returns is shared by every delegating method below.
     */
    protected abstract AppCompatHolder getHolder();

    /**
     * Typed put and get pairs pass the key straight through, so missing-key defaults and
     * persistence are whatever the holder implements.
     */
    public void putString(String key, String value) {
        holder.putString(key, value);
    }

    public void putInt(String key, int value) {
        holder.putInt(key, value);
    }

    public void putLong(String key, long value) {
        holder.putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        holder.putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        holder.putFloat(key, value);
    }


    public String getString(String key) {
        return holder.getString(key);
    }

    public int getInt(String key) {
        return holder.getInt(key);
    }

    public long getLong(String key) {
        return holder.getLong(key);
    }

    public boolean getBoolean(String key) {
        return holder.getBoolean(key);
    }

    public float getFloat(String key) {
        return holder.getFloat(key);
    }

    /**
     * Divides px by the holder's design maximum width, multiplies by its screen width, then
     * truncates to int.
     */
    public int fix(int px) {
        return (int) (px / holder.WIDTH_DESIGN_MAX * holder.SCREEN_WIDTH);
    }

    // a width or height of -10 or less leaves that dimension unchanged
    public void fixSizeLinear(View v, int width, int height) {
        // The cast requires that the view's parent is a LinearLayout; any other parent type throws
        // a ClassCastException. Sentinels such as -1 and -2 are above -10, so they are applied
        // like ordinary sizes.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (width > -10)
            lp.width = width;

        if (height > -10)
            lp.height = height;

        // Setting the params and then requesting layout makes the parent measure the view again
        // with the new size.
        v.setLayoutParams(lp);
        v.requestLayout();
    }

    public void fixSizeRelative(View v, int width, int height) {
        // Same rules as fixSizeLinear, except the view's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (width > -10) {
            lp.width = width;
        }

        if (height > -10) {
            lp.height = height;
        }

        v.setLayoutParams(lp);
        v.requestLayout();
    }

    /**
     * The find methods return the holder's lookup result unchanged.
     */
    protected TextView findTextView(int id) {
        return holder.findTextView(id);
    }

    protected ImageView findImageView(int id) {
        return holder.findImageView(id);
    }

    protected EditText findEditText(int id) {
        return holder.findEditText(id);
    }

    protected Button findButton(int id) {
        return holder.findButton(id);
    }

    protected CheckBox findCheckBox(int id) {
        return holder.findCheckBox(id);
    }

    protected RadioButton findRadioButton(int id) {
        return holder.findRadioButton(id);
    }

    protected RadioGroup findRadioGroup(int id) {
        return holder.findRadioGroup(id);
    }

    protected ListView findListView(int id) {
        return holder.findListView(id);
    }

    protected ToggleButton findToggleButton(int id) {
        return holder.findToggleButton(id);
    }

    protected View findView(int id) {
        return holder.findView(id);
    }

    protected LinearLayout findLinearLayout(int id) {
        return holder.findLinearLayout(id);
    }

    protected RelativeLayout findRelativeLayout(int id) {
        return holder.findRelativeLayout(id);
    }

    protected FrameLayout findFrameLayout(int id) {
        return holder.findFrameLayout(id);
    }

}
