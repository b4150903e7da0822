// Stand-in for the host IDE's token types of whitespace and bad characters.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface TokenType {
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", null);
  IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER", null);
  /** The type of error elements in a built tree. */
  IElementType ERROR_ELEMENT = new IElementType("ERROR_ELEMENT", null);
}
