/*
 * Declares no members of its own and only inherits the MongoSqlTypes constants under this name.
 */
package com.intellij.sql.dialects.mongo;

public interface MongoSqlOptionalKeywords extends MongoSqlTypes {
}
