/*
 * Plane distance helpers over PointF: point to point, and point to an infinite line.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.graphics.PointF;

public class GeometryUtils {

    public static double distance(PointF a, PointF b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * Distance from m to the straight line through a and b (not the segment). When a and b are
     * the same point it is the distance from m to a.
     */
    public static double distanceToLine(PointF a, PointF b, PointF m) {
        double length = distance(a, b);
        if (length == 0) {
            return distance(a, m);
        }
        // The cross product is twice the area of triangle a, b, m; divided by the base length it
        // gives the height, e.g. a=(0,0), b=(4,0), m=(1,3): 12 / 4 = 3.
        double cross = (b.x - a.x) * (m.y - a.y) - (b.y - a.y) * (m.x - a.x);
        return Math.abs(cross) / length;
    }
}
