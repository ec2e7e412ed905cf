/*
 * Shortens counts for display: above 10000 they become tens of thousands with a 'w' suffix, above
 * 1000 thousands with 'k', and smaller counts print plainly. For example, 12345 gives "1.2w".
 */
package com.milanix.live.Utils;

public class NumberHelper
{
    public static String toString(int i)
    {
        String s;
        if (i > 10000)
        {
            s = String.format("%.1fw", i/10000f);
        }
        else if(i > 1000)
        {
            s = String.format("%.1fk", i/1000f);
        }
        else
        {
            s = String.format("%d", i);
        }
        return s;
    }
}
