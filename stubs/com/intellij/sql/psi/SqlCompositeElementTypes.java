// Stand-in for the host IDE's composite element types common to all SQL dialects.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;

public interface SqlCompositeElementTypes {
  IElementType SQL_ARRAY_LITERAL = new IElementType("SQL_ARRAY_LITERAL", null);
  IElementType SQL_NUMERIC_LITERAL = new IElementType("SQL_NUMERIC_LITERAL", null);
  IElementType SQL_STRING_LITERAL = new IElementType("SQL_STRING_LITERAL", null);
  IElementType SQL_BOOLEAN_LITERAL = new IElementType("SQL_BOOLEAN_LITERAL", null);
  IElementType SQL_SPECIAL_LITERAL = new IElementType("SQL_SPECIAL_LITERAL", null);
  IElementType SQL_BINARY_EXPRESSION = new IElementType("SQL_BINARY_EXPRESSION", null);
  IElementType SQL_UNARY_EXPRESSION = new IElementType("SQL_UNARY_EXPRESSION", null);
  IElementType SQL_BETWEEN_EXPRESSION = new IElementType("SQL_BETWEEN_EXPRESSION", null);
  IElementType SQL_PARENTHESIZED_EXPRESSION = new IElementType("SQL_PARENTHESIZED_EXPRESSION", null);
  IElementType SQL_FUNCTION_CALL = new IElementType("SQL_FUNCTION_CALL", null);
  IElementType SQL_ARGUMENT_LIST = new IElementType("SQL_ARGUMENT_LIST", null);
  IElementType SQL_IDENTIFIER = new IElementType("SQL_IDENTIFIER", null);
  IElementType SQL_SELECT_CLAUSE = new IElementType("SQL_SELECT_CLAUSE", null);
  IElementType SQL_SELECT_ALIAS_DEFINITION = new IElementType("SQL_SELECT_ALIAS_DEFINITION", null);
  IElementType SQL_FROM_ALIAS_DEFINITION = new IElementType("SQL_FROM_ALIAS_DEFINITION", null);
  IElementType SQL_SET_ASSIGNMENT = new IElementType("SQL_SET_ASSIGNMENT", null);
  IElementType SQL_PARENTHESIZED_QUERY_EXPRESSION = new IElementType("SQL_PARENTHESIZED_QUERY_EXPRESSION", null);
  IElementType SQL_POSITIONAL_REFERENCE = new IElementType("SQL_POSITIONAL_REFERENCE", null);
  IElementType SQL_CREATE_INDEX_STATEMENT = new IElementType("SQL_CREATE_INDEX_STATEMENT", null);
  IElementType SQL_BLOCK_STATEMENT = new IElementType("SQL_BLOCK_STATEMENT", null);

  SqlReferenceElementType SQL_REFERENCE = new SqlReferenceElementType("SQL_REFERENCE", SqlDbElementType.ANY);
  SqlReferenceElementType SQL_COLUMN_REFERENCE = new SqlReferenceElementType("SQL_COLUMN_REFERENCE", ObjectKind.COLUMN);
  SqlReferenceElementType SQL_TABLE_REFERENCE = new SqlReferenceElementType("SQL_TABLE_REFERENCE", ObjectKind.TABLE);
  SqlReferenceElementType SQL_ARGUMENT_REFERENCE = new SqlReferenceElementType("SQL_ARGUMENT_REFERENCE", ObjectKind.ARGUMENT);
}
