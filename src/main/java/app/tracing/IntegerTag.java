package app.tracing;

/**
 * A type safe tag storing an Integer
 */
public class IntegerTag extends TypedTag<Integer> {
  /**
   * Adds no behaviour; only fixes the value type to Integer.
   */
  public IntegerTag(String key) {
    super(key);
  }
}
