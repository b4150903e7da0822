// Stand-in for the host IDE's SQL tokens: operators and keywords shared by the dialects.
package com.intellij.sql.psi;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.util.SqlTokenRegistry;

public interface SqlTokens extends SqlCommonTokens {
  SqlTokenType SQL_OP_PLUS = SqlTokenRegistry.getType("+");
  SqlTokenType SQL_OP_MINUS = SqlTokenRegistry.getType("-");
  SqlTokenType SQL_OP_MUL = SqlTokenRegistry.getType("*");
  SqlTokenType SQL_OP_DIV = SqlTokenRegistry.getType("/");
  SqlTokenType SQL_OP_MODULO = SqlTokenRegistry.getType("%");
  SqlTokenType SQL_OP_EQ = SqlTokenRegistry.getType("=");
  SqlTokenType SQL_OP_EQEQ = SqlTokenRegistry.getType("==");
  SqlTokenType SQL_OP_NEQ = SqlTokenRegistry.getType("<>");
  SqlTokenType SQL_OP_NEQ2 = SqlTokenRegistry.getType("!=");
  SqlTokenType SQL_OP_LT = SqlTokenRegistry.getType("<");
  SqlTokenType SQL_OP_LE = SqlTokenRegistry.getType("<=");
  SqlTokenType SQL_OP_GT = SqlTokenRegistry.getType(">");
  SqlTokenType SQL_OP_GE = SqlTokenRegistry.getType(">=");
  SqlTokenType SQL_AND = SqlTokenRegistry.getType("AND");
  SqlTokenType SQL_OR = SqlTokenRegistry.getType("OR");
  SqlTokenType SQL_NOT = SqlTokenRegistry.getType("NOT");
  SqlTokenType SQL_IS = SqlTokenRegistry.getType("IS");
  SqlTokenType SQL_LIKE = SqlTokenRegistry.getType("LIKE");
  SqlTokenType SQL_IN = SqlTokenRegistry.getType("IN");
  SqlTokenType SQL_BEGIN = SqlTokenRegistry.getType("BEGIN");
  SqlTokenType SQL_END = SqlTokenRegistry.getType("END");

  TokenSet STATEMENT_SEPARATORS = TokenSet.create(SQL_SEMICOLON);
}
