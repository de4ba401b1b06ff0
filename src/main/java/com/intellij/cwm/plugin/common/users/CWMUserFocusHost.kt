/*
 * Abstract base for the focus host, fetched per project from the project's services.
 */
package com.intellij.cwm.plugin.common.users

import com.intellij.openapi.project.Project

abstract class CWMUserFocusHost(project: Project) {
  companion object {
    fun getInstance(project: Project) = project.getService(CWMUserFocusHost::class.java)
  }
}
