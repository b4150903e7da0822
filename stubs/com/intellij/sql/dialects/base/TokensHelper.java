// Stand-in for the host IDE's keyword table of a dialect, read from its tokens interface.
package com.intellij.sql.dialects.base;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlTokenType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TokensHelper {
  private final TokenSet myKeywords;
  private final TokenSet myReservedKeywords;

  /** Keywords are the word tokens of the interface; reserved are those of a ...ReservedKeywords interface. */
  TokensHelper(@NotNull Class<?> tokensClass) {
    List<IElementType> keywords = new ArrayList<>();
    List<IElementType> reserved = new ArrayList<>();
    for (Field field : tokensClass.getFields()) {
      Object value;
      try {
        value = field.get(null);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
      if (!(value instanceof SqlTokenType) || !value.toString().matches("[A-Z]+")) continue;
      keywords.add((IElementType)value);
      if (field.getDeclaringClass().getSimpleName().endsWith("ReservedKeywords")) reserved.add((IElementType)value);
    }
    myKeywords = TokenSet.create(keywords.toArray(new IElementType[0]));
    myReservedKeywords = TokenSet.create(reserved.toArray(new IElementType[0]));
  }

  public @NotNull TokenSet getKeywords() {
    return myKeywords;
  }

  public @NotNull TokenSet getReservedKeywords() {
    return myReservedKeywords;
  }
}
