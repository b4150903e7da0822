// Stand-in for the host IDE's syntax highlighter: a lexer and a highlight key per token type.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A token type gets one nullable string key here; IntelliJ gives an array of attribute keys, empty
 * for none.
 */
public interface SyntaxHighlighter {
  @NotNull Lexer getHighlightingLexer();

  /** The highlight key of a token type, null for text that is not highlighted. */
  @Nullable String getTokenHighlight(IElementType tokenType);
}
