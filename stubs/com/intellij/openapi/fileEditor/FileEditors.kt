// Stand-in for the host's file editors.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

object FileDocumentManager {
  private val documents = HashMap<VirtualFile, Document>()

  fun getInstance() = this

  /**
   * Never null here, unlike the real FileDocumentManager, which returns null for directories and
   * binary files.
   */
  fun getDocument(file: VirtualFile): Document? = documents.getOrPut(file, ::Document)

  fun getFile(document: Document) = documents.entries.firstOrNull { it.value == document }?.key
}

class FileEditorManager

class FileEditor(val file: VirtualFile?)

class FileEditorManagerEvent(val newEditor: FileEditor?)

interface FileEditorManagerListener {
  fun selectionChanged(event: FileEditorManagerEvent)
  fun fileClosed(source: FileEditorManager, file: VirtualFile)

  companion object { val FILE_EDITOR_MANAGER = Topic<FileEditorManagerListener>() }
}

interface FileOpenedSyncListener {
  fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: MutableList<FileEditorWithProvider>)

  companion object { val TOPIC = Topic<FileOpenedSyncListener>() }
}
