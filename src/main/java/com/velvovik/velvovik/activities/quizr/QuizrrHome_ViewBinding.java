/*
 * Binds the view fields of QuizrrHome to views in a layout by id, and sets them all back to null
 * on unbind. Binding looks each id up in the source view, which is the window's decor view unless
 * another view is given. It therefore works only after the activity's content has been set. Each
 * instance can be unbound once.
 */
package com.velvovik.velvovik.activities.quizr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvovik.velvovik.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuizrrHome_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. It becomes null afterwards, which is how a second
   * unbind is detected.
   */
  private QuizrrHome target;

  @UiThread
  public QuizrrHome_ViewBinding(QuizrrHome target) {
    // Looks the ids up in the decor view, so every id below must exist in the content already set
    // on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizrrHome_ViewBinding(QuizrrHome target, View source) {
    this.target = target;

    // Each call throws if its id is missing from the source or the view has a different type. The
    // quoted field text names the field in that error.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'circleImageView'", CircleImageView.class);
    target.notificationtextview = Utils.findRequiredViewAsType(source, R.id.notificationtextview, "field 'notificationtextview'", TextView.class);
    target.usernametextview = Utils.findRequiredViewAsType(source, R.id.usernametextview, "field 'usernametextview'", TextView.class);
    // This field is bound as an ImageView even though its name suggests a text view, so it must be
    // declared with a type that accepts an ImageView.
    target.prizeamounttextview = Utils.findRequiredViewAsType(source, R.id.prizeamounttextview, "field 'prizeamounttextview'", ImageView.class);
    target.timetextview = Utils.findRequiredViewAsType(source, R.id.timetextview, "field 'timetextview'", TextView.class);
    target.liveslefttextview = Utils.findRequiredViewAsType(source, R.id.liveslefttextview, "field 'liveslefttextview'", TextView.class);
    target.amountlefttextview = Utils.findRequiredViewAsType(source, R.id.amountlefttextview, "field 'amountlefttextview'", TextView.class);
    target.coinslefttextview = Utils.findRequiredViewAsType(source, R.id.coinslefttextview, "field 'coinslefttextview'", TextView.class);
    // From here on, several fields are bound to ids with different names: homeinfobutton,
    // homeback, futureTv, cardview3, whyWinTv, cardview2, card_view and prizeTv. Renaming either
    // side requires matching the other.
    target.infobutton = Utils.findRequiredViewAsType(source, R.id.homeinfobutton, "field 'infobutton'", ImageButton.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.homeback, "field 'backButton'", ImageButton.class);
    target.topictextview = Utils.findRequiredViewAsType(source, R.id.topictextview, "field 'topictextview'", TextView.class);
    target.notificationimage = Utils.findRequiredViewAsType(source, R.id.notificationimage, "field 'notificationimage'", ImageView.class);
    target.streakTitle = Utils.findRequiredViewAsType(source, R.id.streakTitle, "field 'streakTitle'", TextView.class);
    target.streakSubTitle = Utils.findRequiredViewAsType(source, R.id.streakSubTitle, "field 'streakSubTitle'", TextView.class);
    target.streakImgView = Utils.findRequiredViewAsType(source, R.id.streakImgView, "field 'streakImgView'", ImageView.class);
    target.futureEvents = Utils.findRequiredViewAsType(source, R.id.futureTv, "field 'futureEvents'", TextView.class);
    // The card with id cardview3 is the one exposed as livePlayersCard.
    target.livePlayersCard = Utils.findRequiredViewAsType(source, R.id.cardview3, "field 'livePlayersCard'", CardView.class);
    target.freeLivesBtn = Utils.findRequiredViewAsType(source, R.id.freeLivesBtn, "field 'freeLivesBtn'", LinearLayout.class);
    target.pastQuizBtn = Utils.findRequiredViewAsType(source, R.id.pastQuizBtn, "field 'pastQuizBtn'", LinearLayout.class);
    target.claimBtn = Utils.findRequiredViewAsType(source, R.id.claimBtn, "field 'claimBtn'", LinearLayout.class);
    target.rulesTv = Utils.findRequiredViewAsType(source, R.id.rulesTv, "field 'rulesTv'", TextView.class);
    target.winTv = Utils.findRequiredViewAsType(source, R.id.whyWinTv, "field 'winTv'", TextView.class);
    // The card with id cardview2 is exposed as streakInfo, and the one with id card_view as
    // gameCard.
    target.streakInfo = Utils.findRequiredViewAsType(source, R.id.cardview2, "field 'streakInfo'", CardView.class);
    target.gameCard = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'gameCard'", CardView.class);
    target.amountCardView = Utils.findRequiredViewAsType(source, R.id.amountCardView, "field 'amountCardView'", CardView.class);
    target.liveCardView = Utils.findRequiredViewAsType(source, R.id.liveCardView, "field 'liveCardView'", CardView.class);
    target.coinsCardView = Utils.findRequiredViewAsType(source, R.id.coinsCardView, "field 'coinsCardView'", CardView.class);
    target.prize = Utils.findRequiredViewAsType(source, R.id.prizeTv, "field 'prize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizrrHome target = this.target;
    // A second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding releases the activity even if a later step
    // fails.
    this.target = null;

    // Setting each field to null drops the activity's references to the old view tree. Any code
    // that runs after unbind must expect these fields to be null.
    target.circleImageView = null;
    target.notificationtextview = null;
    target.usernametextview = null;
    target.prizeamounttextview = null;
    target.timetextview = null;
    target.liveslefttextview = null;
    target.amountlefttextview = null;
    target.coinslefttextview = null;
    target.infobutton = null;
    target.backButton = null;
    target.topictextview = null;
    target.notificationimage = null;
    target.streakTitle = null;
    target.streakSubTitle = null;
    target.streakImgView = null;
    target.futureEvents = null;
    target.livePlayersCard = null;
    target.freeLivesBtn = null;
    target.pastQuizBtn = null;
    target.claimBtn = null;
    target.rulesTv = null;
    target.winTv = null;
    target.streakInfo = null;
    target.gameCard = null;
    target.amountCardView = null;
    target.liveCardView = null;
    target.coinsCardView = null;
    target.prize = null;
  }
}
