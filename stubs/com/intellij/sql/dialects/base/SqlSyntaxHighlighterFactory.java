// Stand-in for the host IDE's SQL highlighting: a highlight key per token of a dialect's lexer.
package com.intellij.sql.dialects.base;

import com.intellij.ide.plugins.PluginLoader;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlTokens;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SqlSyntaxHighlighterFactory {
  private SqlSyntaxHighlighterFactory() {
  }

  public static class Base extends SyntaxHighlighterFactory {
    private final SqlLanguageDialectBase myDialect;

    public Base(@NotNull SqlLanguageDialectBase dialect) {
      myDialect = dialect;
    }

    /**
     * This takes no arguments here, while the platform's factory method receives a nullable
     * Project and VirtualFile.
     */
    @Override
    public @NotNull SyntaxHighlighter getSyntaxHighlighter() {
      return new SyntaxHighlighter() {
        @Override
        public @NotNull Lexer getHighlightingLexer() {
          return PluginLoader.getParserDefinition(myDialect).createLexer(null);
        }

        // This returns one key name as a string, where the platform's highlighters return an array
        // of TextAttributesKey.
        @Override
        public @Nullable String getTokenHighlight(IElementType type) {
          return highlight(type);
        }
      };
    }

    private @Nullable String highlight(IElementType type) {
      if (type == TokenType.BAD_CHARACTER) return "BAD_CHARACTER";
      if (myDialect.getTokensHelper().getKeywords().contains(type)) return "SQL_KEYWORD";
      if (type == SqlTokens.SQL_IDENTIFIER_TOKEN) return "SQL_IDENTIFIER";
      if (type == SqlTokens.SQL_INTEGER_TOKEN || type == SqlTokens.SQL_FLOAT_TOKEN) return "SQL_NUMBER";
      if (type == SqlTokens.SQL_STRING_TOKEN) return "SQL_STRING";
      if (type == SqlTokens.SQL_LINE_COMMENT || type == SqlTokens.SQL_BLOCK_COMMENT) return "SQL_COMMENT";
      String text = String.valueOf(type);
      switch (text) {
        case "(", ")", "[", "]", "{", "}":
          return "SQL_BRACKETS";
        case ",":
          return "SQL_COMMA";
        case ".":
          return "SQL_DOT";
        case ";":
          return "SQL_SEMICOLON";
        default:
          return text.matches("[-+*/%=<>!:]+") ? "SQL_OPERATION_SIGN" : null;
      }
    }
  }
}
