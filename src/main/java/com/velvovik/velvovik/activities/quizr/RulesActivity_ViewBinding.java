/*
 * Binds the container and the back image of RulesActivity from the window's decor view, and sets
 * both fields back to null on unbind. The ids must already be in the content view. A second unbind
 * throws because the target has already been cleared.
 */
package com.velvovik.velvovik.activities.quizr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvovik.velvovik.R;

public class RulesActivity_ViewBinding implements Unbinder {
  private RulesActivity target;

  @UiThread
  public RulesActivity_ViewBinding(RulesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RulesActivity_ViewBinding(RulesActivity target, View source) {
    this.target = target;

    target.termslinearlayout = Utils.findRequiredViewAsType(source, R.id.termslinearlayout, "field 'termslinearlayout'", LinearLayout.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.otpbackbtnimageview, "field 'backButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RulesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termslinearlayout = null;
    target.backButton = null;
  }
}
