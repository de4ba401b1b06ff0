/*
 * Carries the lifetime of a join link to session listeners.
 */
package com.intellij.cwm.plugin.join

import com.intellij.openapi.rd.Lifetime

class JoinLinkData(val lifetime: Lifetime)
