/*
 * Hook that MiniGameWinDialog calls after either of its close controls removes and hides it.
 */
package com.lannodor.scopa.screen.dialog;

public interface CloseDialogCallback {

  void onCloseDialog();

}
