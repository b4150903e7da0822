/*
 * Declares the reserved keyword tokens NEW, AS and SELECT, each created through
 * MongoSqlElementFactory.token.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.sql.psi.SqlTokenType;

public interface MongoSqlReservedKeywords {


    SqlTokenType MONGO_NEW = MongoSqlElementFactory.token("NEW");

    SqlTokenType MONGO_AS = MongoSqlElementFactory.token("AS");

    SqlTokenType MONGO_SELECT = MongoSqlElementFactory.token("SELECT");

}
