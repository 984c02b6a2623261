package app.tracing;

/**
 * A type safe tag storing an IPv4 value as an integer.
 */
public class IpV4Tag extends IntegerTag {
  /**
   * The address is held as an Integer, so this inherits IntegerTag's value type.
   */
  public IpV4Tag(String key) {
    super(key);
  }
}
