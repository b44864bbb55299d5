/*
 * Mutable holder for an enabled flag, a label, an int array and a count, written through setters
 * only.
 */
package app.pdf417;

public final class Pdf417Options {
  private boolean enabled;

  private String label;

  private int[] values;

  private int count;

  public void setLabel(String val) {
      this.label = val;
  }

  public void setValues(int[] val) {
      this.values = val;
  }

  public void setEnabled(boolean val) {
      this.enabled = val;
  }

  public void setCount(int val) {
      this.count = val;
  }

}
