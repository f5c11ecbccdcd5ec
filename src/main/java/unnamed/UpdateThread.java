/*
 * Runs GameScreen2.doPayment for the given screen on a separate thread.
 */
package unnamed;

/**
 * 刷新线程
 */
final class UpdateThread extends Thread {
  private GameScreen2 game;

  UpdateThread(GameScreen2 game) {
    this.game = game;
  }

  public final void run() {
    GameScreen2.doPayment(this.game);
  }
}
