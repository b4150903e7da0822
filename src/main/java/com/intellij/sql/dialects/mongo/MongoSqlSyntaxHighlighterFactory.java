/*
 * Supplies the base SQL syntax highlighter configured for MongoSqlDialect.INSTANCE, through a
 * package-private no-argument constructor.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.sql.dialects.base.SqlSyntaxHighlighterFactory;

final class MongoSqlSyntaxHighlighterFactory extends SqlSyntaxHighlighterFactory.Base {
  MongoSqlSyntaxHighlighterFactory() {
    super(MongoSqlDialect.INSTANCE);
  }
}
