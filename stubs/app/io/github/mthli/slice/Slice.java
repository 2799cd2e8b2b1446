// Stand-in for the Slice library (not served here): gives the wrapped view a background with the given
// elevation, corner radius and the corners and edges that are shown.
package io.github.mthli.slice;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class Slice {
    private final View view;
    private final GradientDrawable drawable = new GradientDrawable();
    private float radius;
    private final boolean[] squareCorners = new boolean[4]; // left-top, right-top, right-bottom, left-bottom
    private boolean topEdgeShadow = true;
    private boolean bottomEdgeShadow = true;

    public Slice(View view) {
        this.view = view;
        drawable.setColor(Color.WHITE);
        view.setBackground(drawable);
    }

    public void setElevation(float elevation) {
        view.setElevation(elevation);
    }

    public float getElevation() {
        return view.getElevation();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        apply();
    }

    public float getRadius() {
        return radius;
    }

    public void showLeftTopRect(boolean show) {
        squareCorners[0] = show;
        apply();
    }

    public void showRightTopRect(boolean show) {
        squareCorners[1] = show;
        apply();
    }

    public void showRightBottomRect(boolean show) {
        squareCorners[2] = show;
        apply();
    }

    public void showLeftBottomRect(boolean show) {
        squareCorners[3] = show;
        apply();
    }

    public void showTopEdgeShadow(boolean show) {
        topEdgeShadow = show;
        apply();
    }

    public void showBottomEdgeShadow(boolean show) {
        bottomEdgeShadow = show;
        apply();
    }

    private void apply() {
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            float r = squareCorners[i] ? 0 : radius;
            radii[2 * i] = r;
            radii[2 * i + 1] = r;
        }
        drawable.setCornerRadii(radii);
        // Edge shadows are all or nothing here: only with both hidden is the elevation cancelled;
        // Slice hides each edge's shadow by itself.
        view.setTranslationZ(topEdgeShadow || bottomEdgeShadow ? 0 : -view.getElevation());
    }
}
