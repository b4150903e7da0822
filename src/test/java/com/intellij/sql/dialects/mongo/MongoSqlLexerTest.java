/*
 * Runs the parser definition's lexer over short texts and compares the tokens, each shown as its
 * type and text. The helper that shows them also checks that the tokens cover the text without
 * gaps. The cases cover keywords, quoted identifiers, comments, multi-character operators,
 * numbers, strings, an unknown character, mixed-case keywords and lexing one slice of a buffer.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlTokens;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static com.intellij.sql.dialects.mongo.MongoSqlTestSupport.DEFINITION;
import static com.intellij.sql.dialects.mongo.MongoSqlTestSupport.tokens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class MongoSqlLexerTest {
  private static List<String> lex(String text) {
    return tokens(DEFINITION.createLexer(null), text);
  }

  @Test
  void keywordsIdentifiersAndComments() {
    // The keyword keeps its source case in the text but lexes to one type, and the backquoted
    // identifier keeps its quotes.
    assertEquals(List.of("SELECT select", "SQL_IDENTIFIER_TOKEN `my field`", ", ,", "SQL_IDENTIFIER_TOKEN x", ". .",
                         "SQL_IDENTIFIER_TOKEN y", "FROM FROM", "SQL_IDENTIFIER_TOKEN c", "SQL_LINE_COMMENT -- note"),
                 lex("select `my field`, x.y FROM c -- note"));
  }

  @Test
  void eachOperatorIsOneToken() {
    // Each two-character operator, such as ==, <> or :=, comes out as one token rather than two
    // signs.
    assertEquals(List.of("SQL_IDENTIFIER_TOKEN a", "== ==", "SQL_INTEGER_TOKEN 1", "!= !=", "SQL_INTEGER_TOKEN 2", "<> <>",
                         "SQL_INTEGER_TOKEN 3", ">= >=", "SQL_INTEGER_TOKEN 4", ":= :=", "SQL_INTEGER_TOKEN 5", "=> =>",
                         "SQL_INTEGER_TOKEN 6", "% %", "SQL_INTEGER_TOKEN 7"),
                 lex("a == 1 != 2 <> 3 >= 4 := 5 => 6 % 7"));
  }

  @Test
  void numbersStringsBlockCommentAndBadCharacter() {
    assertEquals(List.of("SQL_INTEGER_TOKEN 1", "SQL_FLOAT_TOKEN 2.5", "SQL_FLOAT_TOKEN 1e3", "SQL_STRING_TOKEN 'it''s'",
                         "SQL_STRING_TOKEN \"dq\"", "SQL_BLOCK_COMMENT /* c */", "BAD_CHARACTER #"),
                 lex("1 2.5 1e3 'it''s' \"dq\" /* c */ #"));
  }

  @Test
  void keywordsInAnyCaseAreTheSharedTokens() {
    Lexer lexer = DEFINITION.createLexer(null);
    List<IElementType> types = new ArrayList<>();
    for (lexer.start("sElEcT nan <= `a``b`"); lexer.getTokenType() != null; lexer.advance()) types.add(lexer.getTokenType());
    // A mixed-case keyword still lexes as the keyword, nan gets its own type, <= gets the shared
    // SQL token, and a doubled backquote stays inside one identifier.
    assertEquals(List.of(MongoSqlReservedKeywords.MONGO_SELECT, TokenType.WHITE_SPACE, MongoSqlTypes.MONGO_NAN, TokenType.WHITE_SPACE,
                         SqlTokens.SQL_OP_LE, TokenType.WHITE_SPACE, MongoSqlTypes.MONGO_IDENTIFIER_TOKEN), types);
    // The reserved-keyword constant and the types constant are the same object, so either one can
    // be compared by identity.
    assertSame(MongoSqlTypes.MONGO_SELECT, types.get(0));
  }

  @Test
  void lexesARangeOfTheBufferAtItsOffsets() {
    Lexer lexer = DEFINITION.createLexer(null);
    // Only offsets 4 to 7 are lexed, yet the offsets stay relative to the whole buffer: a spans 4
    // to 5, and lexing ends at 7 with a null type.
    lexer.start("xx  a.b", 4, 7, 0);
    assertEquals(List.of(4, 5), List.of(lexer.getTokenStart(), lexer.getTokenEnd()));
    lexer.advance();
    lexer.advance();
    lexer.advance();
    assertEquals(7, lexer.getTokenEnd());
    lexer.advance();
    assertEquals(null, lexer.getTokenType());
  }
}
