// Stand-in for the host's client identity.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object { var current = ClientId("host") }
}
