// Stand-in for the host's editors.
package com.intellij.openapi.editor

class Document

class Editor(val document: Document)
