// Stand-in for the host IDE's SQL parser token helper.
package com.intellij.sql.dialects.base;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

public final class SqlParserUtil {
  private SqlParserUtil() {
  }

  /** Takes the token when it is next; a missing token is an error unless it is optional. */
  public static boolean consumeToken(PsiBuilder builder, boolean optional, IElementType type) {
    boolean result = GeneratedParserUtilBase.consumeToken(builder, type);
    return optional ? result : GeneratedParserUtilBase.report_error_(builder, result);
  }
}
