/*
 * Registers a single stub serializer for the Mongo SQL file element type with the platform's stub
 * registry.
 */
package com.intellij.sql.dialects.mongo.psi.stubs

import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.stubs.StubRegistryExtension
import com.intellij.sql.dialects.mongo.MongoSqlParserDefinition
import com.intellij.sql.psi.stubs.serializers.SqlFileStubSerializer

class MongoStubRegistryExtension : StubRegistryExtension {
  override fun register(registry: StubRegistry) {
    // The serializer is built for the same file element type that it is registered under.
    registry.registerStubSerializer(MongoSqlParserDefinition.MONGO_SQL_FILE, SqlFileStubSerializer(MongoSqlParserDefinition.MONGO_SQL_FILE))
  }
}
