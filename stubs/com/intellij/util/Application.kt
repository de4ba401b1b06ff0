// Stand-in for the host's application.
package com.intellij.util

import com.intellij.openapi.client.Application

fun getApplication() = Application
