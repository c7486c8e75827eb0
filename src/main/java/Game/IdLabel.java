/*
 * Pairs an integer code with a label; the owner argument is not kept.
 */
package Game;

public final class IdLabel {
  public int code;
  public String label;
  
  public IdLabel(GameCanvas owner, int code, String label) {
    this.code = code;
    this.label = label;
  }
}
