// Stand-in for the host IDE's lazy reparse: parses a part of a file in the context element it sits in.
package com.intellij.sql.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SqlLazyElementTypeImpl {
  private static final String CONTEXT = "SqlLazyElementTypeImpl.context";

  private SqlLazyElementTypeImpl() {
  }

  /** The element a lazy reparse runs in, null when a whole file is parsed. */
  public static @Nullable PsiElement getContextElement(@NotNull PsiBuilder builder) {
    return builder.getUserData(CONTEXT);
  }

  /** Reparses the text of an argument list, {@code (...)}, in the given context. */
  public static @NotNull ASTNode reparseArgumentList(@NotNull ParserDefinition definition, @NotNull CharSequence text,
                                                     @Nullable PsiElement context) {
    PsiBuilder builder = new PsiBuilder(definition, definition.createLexer(null), text);
    builder.putUserData(CONTEXT, context);
    return definition.createParser(null).parse(SqlCompositeElementTypes.SQL_ARGUMENT_LIST, builder);
  }
}
