// Stand-in for the host's virtual files.
package com.intellij.openapi.vfs

data class VirtualFile(val path: String)
