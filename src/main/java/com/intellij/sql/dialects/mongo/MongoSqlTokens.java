/*
 * Declares nothing itself and merges the reserved and optional keyword interfaces into one type.
 */
package com.intellij.sql.dialects.mongo;

public interface MongoSqlTokens extends MongoSqlReservedKeywords, MongoSqlOptionalKeywords {
}
