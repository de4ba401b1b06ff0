/*
 * Callback interface that is told when a session is created, with its join data.
 */
package com.intellij.cwm.plugin.session

import com.intellij.cwm.plugin.join.JoinLinkData

interface CodeWithMeSessionListener {
  fun sessionCreated(joinLinkData: JoinLinkData)
}
