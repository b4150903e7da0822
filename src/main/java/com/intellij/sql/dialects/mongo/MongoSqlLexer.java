/*
 * Builds the dialect's lexer by handing MongoSqlDialect.INSTANCE and a new _MongoSqlLexer to
 * SqlLexer.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.sql.dialects.base.SqlLexer;

public class MongoSqlLexer extends SqlLexer {
  public MongoSqlLexer() {
    super(MongoSqlDialect.INSTANCE, new _MongoSqlLexer());
  }
}
