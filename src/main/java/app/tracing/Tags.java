/*
 * Defines fixed, well-known tracing tags, each bound to a key string and to a value type through
 * its tag class. The class of each constant fixes what a value must be: StringTag for text,
 * IntegerTag for numbers, BooleanTag for flags, and IpV4Tag, an IntegerTag subclass, for an
 * address held as an integer. Callers use these shared constants instead of raw key strings.
 */
package app.tracing;

/**
 * Well known tags, each typed with the type of its value.
 */
public final class Tags {
  public static final StringTag HTTP_URL = new StringTag("http.url");
  public static final IntegerTag HTTP_STATUS_CODE = new IntegerTag("http.status_code");
  public static final StringTag HTTP_METHOD = new StringTag("http.method");

  /**
   * PEER_IPV4 carries the address as an Integer through IpV4Tag, while PEER_IPV6 on the next line
   * is plain text.
   */
  public static final IpV4Tag PEER_IPV4 = new IpV4Tag("peer.ipv4");
  public static final StringTag PEER_IPV6 = new StringTag("peer.ipv6");
  public static final StringTag PEER_SERVICE = new StringTag("peer.service");
  public static final StringTag PEER_HOSTNAME = new StringTag("peer.hostname");
  public static final IntegerTag PEER_PORT = new IntegerTag("peer.port");

  public static final IntegerTag SAMPLING_PRIORITY = new IntegerTag("sampling.priority");
  public static final StringTag SPAN_KIND = new StringTag("span.kind");
  public static final StringTag COMPONENT = new StringTag("component");
  /**
   * ERROR is the only tag here whose value is a Boolean.
   */
  public static final BooleanTag ERROR = new BooleanTag("error");

  public static final StringTag DB_TYPE = new StringTag("db.type");
  public static final StringTag DB_INSTANCE = new StringTag("db.instance");
  public static final StringTag DB_USER = new StringTag("db.user");
  public static final StringTag DB_STATEMENT = new StringTag("db.statement");

  public static final StringTag MESSAGE_BUS_DESTINATION = new StringTag("message_bus.destination");
}
