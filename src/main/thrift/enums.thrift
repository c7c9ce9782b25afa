/**
 * The enums of the weltavex interface. Their Java is checked in
 * (core/ContentType.java, core/ResultStatus.java), so this file is
 * only included, never generated.
 */
namespace java net.weltavex.core

/**
 * Enumeration of ContentType value
 */
enum ContentType {
  PLAIN = 0,
  XML = 1,
  JSON = 2,
  BINARY = 3,
  NONE = 4
}

/**
 * Enumeration of ResultStatus codes
 */
enum ResultStatus {
  SUCCESS = 0,
  NORMAL = 1,
  OK = 2,
  WARN = 4,
  FAILED = 8,
  ERROR = 16,
  UNKNOWN = 32,
  STATUSCODE = 128
}
