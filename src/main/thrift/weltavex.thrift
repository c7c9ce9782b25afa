/**
 * The interface of the weltavex data server, as ClientUtil calls it.
 */
include "enums.thrift"

namespace java net.weltavex.core

struct Account {
  1: string name,
  2: string password
}

struct Argument {
  1: string SID,
  2: string actionCode,
  3: enums.ContentType type,
  4: string encrypted,
  5: binary content
}

struct Result {
  1: enums.ResultStatus status,
  2: string message,
  3: binary content
}

service SessionController {
  Result checkin(1: Account account),
  Result checkout(1: Account account)
}

service ActionInvoker {
  Result call(1: Argument argument)
}
