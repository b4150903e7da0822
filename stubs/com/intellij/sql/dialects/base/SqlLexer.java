// Stand-in for the host IDE's SQL lexer: adapts a dialect's flex lexer to the Lexer API.
package com.intellij.sql.dialects.base;

import com.intellij.lexer.FlexLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stub base needs no getState, getBufferSequence or getBufferEnd, which the platform's Lexer
 * declares abstract.
 */
public class SqlLexer extends Lexer {
  private final FlexLexer myFlex;
  private IElementType myTokenType;

  public SqlLexer(@NotNull SqlLanguageDialectBase dialect, @NotNull FlexLexer flex) {
    myFlex = flex;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myFlex.reset(buffer, startOffset, endOffset, initialState);
    advance();
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myFlex.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myFlex.getTokenEnd();
  }

  @Override
  public void advance() {
    try {
      myTokenType = myFlex.advance();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
