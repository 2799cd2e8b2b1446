/*
 * Looks up each of AboutActivity's views by id, either in the window's decor view or in a given
 * source view. Every lookup is required, so a missing id or a view of the wrong type throws during
 * construction. unbind nulls both arrays so the activity stops holding its views. A second unbind
 * throws.
 */
package com.velvovik.velvovik.activities.quizr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvovik.velvovik.R;

/**
 * Fills and clears AboutActivity's two bound arrays, in the order of their annotations.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The decor view is the default search root, so this must run after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // buttons start with rulesButton, but texts start with logoutbuttontext, so the same index
    // does not pair matching items; e.g. index 0 is the rules button and the logout text.
    target.buttons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.rulesButton, "field 'buttons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.logoutbutton, "field 'buttons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.ratebutton, "field 'buttons'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.howtoplayButton, "field 'buttons'", ImageView.class));
    target.texts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.logoutbuttontext, "field 'texts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.ratebuttontext, "field 'texts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.rulesButtontext, "field 'texts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.howtoplayButtontext, "field 'texts'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target before the fields makes any later unbind hit this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttons = null;
    target.texts = null;
  }
}
