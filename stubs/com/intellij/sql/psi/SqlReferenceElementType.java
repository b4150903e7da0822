// Stand-in for the host IDE's element type of a reference, with the kind of object it targets.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class SqlReferenceElementType extends IElementType {
  private final ObjectKind myTargetKind;

  public SqlReferenceElementType(@NotNull String debugName, @NotNull ObjectKind targetKind) {
    super(debugName, null);
    myTargetKind = targetKind;
  }

  public @NotNull ObjectKind getTargetKind() {
    return myTargetKind;
  }
}
