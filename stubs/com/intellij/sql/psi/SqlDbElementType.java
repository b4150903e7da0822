// Stand-in for the host IDE's database element kinds as the SQL PSI sees them.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public interface SqlDbElementType {
  /** The kind of a target that is not known. */
  ObjectKind ANY = new ObjectKind("any");
}
