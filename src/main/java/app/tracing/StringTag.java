package app.tracing;

/**
 * A type safe tag storing a String
 */
public class StringTag extends TypedTag<String> {
  /**
   * Adds no behaviour; only fixes the value type to String.
   */
  public StringTag(String key) {
    super(key);
  }
}
