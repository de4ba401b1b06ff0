// Stand-in for the host's file editors.
package com.intellij.openapi.fileEditor.ex

class FileEditorWithProvider
