package net.weltavex.core;

import org.apache.thrift.TEnum;

/**
 * Enumeration of ContentType value
 */
public enum ContentType implements TEnum {
  PLAIN(0),
  XML(1),
  JSON(2),
  BINARY(3),
  NONE(4);

  private final int value;

  private ContentType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find the enum type by its integer value.
   * @return null if the value is not found.
   */
  public static ContentType findByValue(int value) { 
    switch (value) {
      case 0:
        return PLAIN;
      case 1:
        return XML;
      case 2:
        return JSON;
      case 3:
        return BINARY;
      case 4:
        return NONE;
      default:
        return null;
    }
  }
}
