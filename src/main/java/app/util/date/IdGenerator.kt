package app.util.date

import android.util.Base64
import java.nio.ByteBuffer
import java.util.UUID

class IdGenerator {
  /**
   * Each call makes a new random UUID, written as 22 URL-safe Base64 characters; this class
   * stores and reuses nothing.
   */
  fun generateId(): String {
    val uuid = UUID.randomUUID()
    val bytes = ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits)
    return Base64.encodeToString(bytes.array(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
  }
}
