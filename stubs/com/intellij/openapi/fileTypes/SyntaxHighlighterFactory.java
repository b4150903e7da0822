// Stand-in for the host IDE's syntax highlighter factory, registered per language in plugin.xml.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public abstract class SyntaxHighlighterFactory {
  /**
   * Takes no arguments here; IntelliJ passes a project and a file, either possibly null.
   */
  public abstract @NotNull SyntaxHighlighter getSyntaxHighlighter();
}
