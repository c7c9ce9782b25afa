package net.weltavex.core;

import org.apache.thrift.TEnum;

/**
 * Enumeration of ResultStatus codes
 */
public enum ResultStatus implements TEnum {
  SUCCESS(0),
  NORMAL(1),
  OK(2),
  WARN(4),
  FAILED(8),
  ERROR(16),
  UNKNOWN(32),
  STATUSCODE(128);

  private final int value;

  private ResultStatus(int value) {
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
  public static ResultStatus findByValue(int value) { 
    switch (value) {
      case 0:
        return SUCCESS;
      case 1:
        return NORMAL;
      case 2:
        return OK;
      case 4:
        return WARN;
      case 8:
        return FAILED;
      case 16:
        return ERROR;
      case 32:
        return UNKNOWN;
      case 128:
        return STATUSCODE;
      default:
        return null;
    }
  }
}
