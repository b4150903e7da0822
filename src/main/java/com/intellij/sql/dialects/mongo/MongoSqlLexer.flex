package com.intellij.sql.dialects.mongo;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlTokens;

import static com.intellij.sql.dialects.mongo.MongoSqlTypes.*;

%%

%class _MongoSqlLexer
%implements FlexLexer
%public
%final
%unicode
%caseless
%char
%function advance
%type IElementType

%{
  /** Offset of the lexed range in the buffer, since the reader starts at its beginning. */
  private int myOffset;

  public _MongoSqlLexer() {
    this((java.io.Reader)null);
  }

  @Override
  public int getTokenStart() {
    return myOffset + (int)yychar;
  }

  @Override
  public int getTokenEnd() {
    return getTokenStart() + yylength();
  }

  @Override
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    yyreset(new java.io.StringReader(buffer.subSequence(start, end).toString()));
    myOffset = start;
    yybegin(initialState);
  }
%}

%eofval{
  return null;
%eofval}

WHITE_SPACE=[ \t\r\n\f]+
IDENTIFIER=[a-zA-Z_$][a-zA-Z0-9_$]*
QUOTED_IDENTIFIER=`([^`]|``)*`
INTEGER=[0-9]+
EXPONENT=[eE][+-]?[0-9]+
FLOAT={INTEGER} "." [0-9]* {EXPONENT}? | "." [0-9]+ {EXPONENT}? | {INTEGER} {EXPONENT}
STRING='([^']|'')*'
DOUBLE_QUOTED_STRING=\"([^\"]|\"\")*\"
LINE_COMMENT="--" [^\r\n]*
BLOCK_COMMENT="/*" ~"*/"

%%

<YYINITIAL> {
  {WHITE_SPACE}          { return TokenType.WHITE_SPACE; }
  {LINE_COMMENT}         { return SqlTokens.SQL_LINE_COMMENT; }
  {BLOCK_COMMENT}        { return SqlTokens.SQL_BLOCK_COMMENT; }

  "all"                  { return MONGO_ALL; }
  "and"                  { return MONGO_AND; }
  "as"                   { return MONGO_AS; }
  "asc"                  { return MONGO_ASC; }
  "between"              { return MONGO_BETWEEN; }
  "by"                   { return MONGO_BY; }
  "desc"                 { return MONGO_DESC; }
  "distinct"             { return MONGO_DISTINCT; }
  "false"                { return MONGO_FALSE; }
  "from"                 { return MONGO_FROM; }
  "full"                 { return MONGO_FULL; }
  "group"                { return MONGO_GROUP; }
  "having"               { return MONGO_HAVING; }
  "in"                   { return MONGO_IN; }
  "infinity"             { return MONGO_INFINITY; }
  "inner"                { return MONGO_INNER; }
  "is"                   { return MONGO_IS; }
  "join"                 { return MONGO_JOIN; }
  "left"                 { return MONGO_LEFT; }
  "like"                 { return MONGO_LIKE; }
  "limit"                { return MONGO_LIMIT; }
  "nan"                  { return MONGO_NAN; }
  "new"                  { return MONGO_NEW; }
  "not"                  { return MONGO_NOT; }
  "null"                 { return MONGO_NULL; }
  "offset"               { return MONGO_OFFSET; }
  "on"                   { return MONGO_ON; }
  "or"                   { return MONGO_OR; }
  "order"                { return MONGO_ORDER; }
  "outer"                { return MONGO_OUTER; }
  "right"                { return MONGO_RIGHT; }
  "select"               { return MONGO_SELECT; }
  "sort"                 { return MONGO_SORT; }
  "true"                 { return MONGO_TRUE; }
  "using"                { return MONGO_USING; }
  "where"                { return MONGO_WHERE; }

  {IDENTIFIER}           { return MONGO_IDENTIFIER_TOKEN; }
  {QUOTED_IDENTIFIER}    { return MONGO_IDENTIFIER_TOKEN; }
  {FLOAT}                { return MONGO_FLOAT_TOKEN; }
  {INTEGER}              { return MONGO_INTEGER_TOKEN; }
  {STRING}               { return SqlTokens.SQL_STRING_TOKEN; }
  {DOUBLE_QUOTED_STRING} { return SqlTokens.SQL_STRING_TOKEN; }

  "=="                   { return MONGO_OP_EQQ; }
  "!="                   { return MONGO_OP_NEQ2; }
  "<>"                   { return MONGO_OP_NEQ; }
  "<="                   { return MONGO_OP_LE; }
  ">="                   { return MONGO_OP_GE; }
  ":="                   { return SqlTokens.SQL_OP_ASSIGN; }
  "=>"                   { return MongoSqlElementFactory.token("=>"); }
  "="                    { return MONGO_OP_EQ; }
  "<"                    { return MONGO_OP_LT; }
  ">"                    { return MONGO_OP_GT; }
  "+"                    { return MONGO_OP_PLUS; }
  "-"                    { return MONGO_OP_MINUS; }
  "*"                    { return MONGO_OP_MUL; }
  "/"                    { return MONGO_OP_DIV; }
  "%"                    { return MONGO_OP_MODULO; }
  ","                    { return MONGO_COMMA; }
  "."                    { return MONGO_DOT; }
  ":"                    { return MONGO_COLON; }
  ";"                    { return MONGO_SEMICOLON; }
  "("                    { return MONGO_LEFT_PAREN; }
  ")"                    { return MONGO_RIGHT_PAREN; }
  "["                    { return MONGO_LEFT_BRACKET; }
  "]"                    { return MONGO_RIGHT_BRACKET; }
  "{"                    { return MONGO_LEFT_BRACE; }
  "}"                    { return MONGO_RIGHT_BRACE; }
}

[^]                      { return TokenType.BAD_CHARACTER; }
