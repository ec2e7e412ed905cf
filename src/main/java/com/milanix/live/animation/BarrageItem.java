/*
 * Plain holder for one scrolling text item's views and display values, read and written directly
 * through public fields.
 */
package com.milanix.live.animation;

import android.widget.ImageView;
import android.widget.TextView;

public class BarrageItem {
    public TextView textView;
    public String text;
    public int moveSpeed;
    public int textSize;
    public int textColor;
    public int textMeasuredWidth;
    public int verticalPos;
    public ImageView imageView;
    public TextView name;
}
