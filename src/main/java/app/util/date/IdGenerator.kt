package app.util.date

import d.b.a.c_2

class IdGenerator {
  /**
   * Each call invokes c_2.a() afresh; this class stores and reuses nothing.
   */
  fun generateId(): String {
    return c_2.a()
  }
}
