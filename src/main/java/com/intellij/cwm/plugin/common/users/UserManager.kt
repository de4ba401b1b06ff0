/*
 * Keeps a project's lead user, null until set, in a state flow; a user's ClientId reuses its id.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.MutableStateFlow

class User(val id: String)

fun User.getClientId() = ClientId(id)

class UserManager {
  val lead = MutableStateFlow<User?>(null)

  companion object {
    fun getInstance(project: Project) = project.getService(UserManager::class.java)
  }
}
