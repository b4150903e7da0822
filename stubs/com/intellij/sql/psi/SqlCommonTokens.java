// Stand-in for the host IDE's tokens common to all SQL dialects.
package com.intellij.sql.psi;

import com.intellij.sql.util.SqlTokenRegistry;

public interface SqlCommonTokens {
  SqlTokenType SQL_OP_ASSIGN = SqlTokenRegistry.getType(":=");
  SqlTokenType SQL_SEMICOLON = SqlTokenRegistry.getType(";");
  SqlTokenType SQL_COMMA = SqlTokenRegistry.getType(",");
  SqlTokenType SQL_DOT = SqlTokenRegistry.getType(".");
  SqlTokenType SQL_LEFT_PAREN = SqlTokenRegistry.getType("(");
  SqlTokenType SQL_RIGHT_PAREN = SqlTokenRegistry.getType(")");
  SqlTokenType SQL_IDENTIFIER_TOKEN = SqlTokenRegistry.getType("SQL_IDENTIFIER_TOKEN");
  SqlTokenType SQL_INTEGER_TOKEN = SqlTokenRegistry.getType("SQL_INTEGER_TOKEN");
  SqlTokenType SQL_FLOAT_TOKEN = SqlTokenRegistry.getType("SQL_FLOAT_TOKEN");
  SqlTokenType SQL_STRING_TOKEN = SqlTokenRegistry.getType("SQL_STRING_TOKEN");
  SqlTokenType SQL_LINE_COMMENT = SqlTokenRegistry.getType("SQL_LINE_COMMENT");
  SqlTokenType SQL_BLOCK_COMMENT = SqlTokenRegistry.getType("SQL_BLOCK_COMMENT");
}
