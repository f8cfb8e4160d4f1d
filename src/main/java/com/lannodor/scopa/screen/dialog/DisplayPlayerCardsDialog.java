/*
 * Builds a small dialog that shows a hand of card miniatures in rows of seven above a close
 * button, and makes the dialog taller for each filled row. The constructor stores the screen first
 * because create reads its bundle for the close label. An overridden button method places any
 * added dialog buttons into a padded, centred button table.
 */
package com.lannodor.scopa.screen.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.lannodor.scopa.model.Card;
import com.lannodor.scopa.util.MyDialog;
import com.altevik.common.AbstractScreen;
import com.altevik.common.util.Assets;

public class DisplayPlayerCardsDialog extends MyDialog {

  final String TAG = "DisplayPlayerCardsDialog";

  AbstractScreen screen;

  public DisplayPlayerCardsDialog(AbstractScreen screen, Array<Card> cards) {
    super("", 350, 280, "dialog_small");
    this.screen = screen;
    create(cards);
  }

  public void create(Array<Card> cards) {

    getContentTable().pad(20);
    getContentTable().bottom();
    getContentTable().setWidth(300);

    // Row height is a third of the first card's height, so the card list must not be empty; with
    // 240-high cards each row is 80 high.
    float cardHeight = cards.get(0).getHeight() / 3;

    getContentTable().row().height(cardHeight).center().colspan(7);

    float dialogHeight = 280f;

    // seven miniatures per row; each extra row grows the dialog
    int count = 0;
    for (Card card : cards) {
      count++;
      Image image = card.getMiniature();
      getContentTable().add(image).width(image.getWidth()).colspan(1);
      // Each time a seventh miniature lands, a new row starts and the height grows by one row: 14
      // cards of height 240 give 280 + 80 + 80 = 440.
      if (count == 7) {
        dialogHeight = dialogHeight + cardHeight;
        getContentTable().row().height(cardHeight).center().colspan(7);
        count = 0;
      }
    }

    TextButton closeButton = new TextButton(screen.myBundle.get("close"), Assets.skin, "back");
    closeButton.addListener(new ChangeListener() {
              @Override
              public void changed(ChangeEvent event, Actor actor) {
                DisplayPlayerCardsDialog.this.remove();
                DisplayPlayerCardsDialog.this.hide();
              }
            }
    );

    getContentTable().row().height(50f).padTop(20f).colspan(7).expandY();
    getContentTable().add(closeButton).width(115.5f).center().bottom();

    setHeight(dialogHeight);

  }

  @Override
  public Dialog button(Button button, Object object) {
    getButtonTable().setWidth(300f);
    getButtonTable().padLeft(90).padRight(90);
    getButtonTable().add(button).expandX();
    // setObject links the button to the value the dialog reports when that button is chosen.
    setObject(button, object);
    return this;
  }

}
