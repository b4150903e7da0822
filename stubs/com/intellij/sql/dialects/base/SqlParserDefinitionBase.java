// Stand-in for the host IDE's SQL parser definition base: tokens to skip and PSI through the element factory.
package com.intellij.sql.dialects.base;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlTokens;

import org.jetbrains.annotations.NotNull;

public abstract class SqlParserDefinitionBase implements ParserDefinition {
  protected abstract SqlElementFactory createElementFactory();

  @Override
  public @NotNull TokenSet getWhitespaceTokens() {
    return TokenSet.create(TokenType.WHITE_SPACE);
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    return TokenSet.create(SqlTokens.SQL_LINE_COMMENT, SqlTokens.SQL_BLOCK_COMMENT);
  }

  @Override
  public @NotNull PsiElement createElement(ASTNode node) {
    return createElementFactory().createElement(node);
  }
}
