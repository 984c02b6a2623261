package app.tracing;

/**
 * A type safe tag
 *
 * @param <T> The type of the tag value
 */
public abstract class TypedTag<T> {

  /**
   * Key under which the value is recorded; subclasses only fix the value type.
   */
  protected final String key;

  public TypedTag(String key) {
    this.key = key;
  }

  public String getKey() {
    return key;
  }

}
