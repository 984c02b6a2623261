package app.tracing;

/**
 * A type safe tag storing a boolean
 */
public class BooleanTag extends TypedTag<Boolean> {
  /**
   * Adds no behaviour; only fixes the value type to Boolean.
   */
  public BooleanTag(String key) {
    super(key);
  }
}
