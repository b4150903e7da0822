// Stand-in for the host IDE's parser definition: lexer, parser, file type and PSI of a language.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public interface ParserDefinition {
  @NotNull Lexer createLexer(Project project);

  @NotNull PsiParser createParser(Project project);

  @NotNull IFileElementType getFileNodeType();

  @NotNull TokenSet getWhitespaceTokens();

  @NotNull TokenSet getCommentTokens();

  @NotNull PsiElement createElement(ASTNode node);
}
