/*
 * Maps MongoDB parse-tree element types to the PSI classes that implement them: it starts from the
 * default SQL registrations, then registers Mongo classes for array and map literals. The static
 * block initialises the element type interfaces in a set order. The registry is kept in a holder
 * that is built on the first getStaticInfo call. composite and token look types up by id, and
 * composite passes the MONGO_ prefix.
 */
package com.intellij.sql.dialects.mongo;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.base.SqlElementFactory;
import com.intellij.sql.dialects.mongo.psi.MongoSqlArrayLiteral;
import com.intellij.sql.dialects.mongo.psi.MongoSqlMapLiteral;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlTokenType;
import com.intellij.sql.util.SqlTokenRegistry;

class MongoSqlElementFactory extends SqlElementFactory implements MongoSqlElementTypes.All {
  static {
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(MongoSqlElementFactory.class);
  }

  @Override
  protected Info getStaticInfo() {
    return LazyData.ourMap;
  }

  static IElementType composite(String id) {
    return getCompositeType(id, "MONGO_");
  }

  static SqlTokenType token(String id) {
    return SqlTokenRegistry.getType(id);
  }

  private static class LazyData {
    private static final Info ourMap = new Info();

    static {
      getDefaultRegistrations(ourMap);

      registerImplementation(ourMap, SqlCompositeElementTypes.SQL_ARRAY_LITERAL, MongoSqlArrayLiteral.class);
      registerImplementation(ourMap, MongoSqlTypes.MONGO_MAP_LITERAL, MongoSqlMapLiteral.class);
    }
  }
}
