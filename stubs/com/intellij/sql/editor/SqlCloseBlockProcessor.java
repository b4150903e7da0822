// Stand-in for the host IDE's Enter handler part that closes an opened block.
package com.intellij.sql.editor;

import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqlCloseBlockProcessor {
  /** The text to insert for the token types before and after the caret, or null. */
  @Nullable String getTextToInsert(@NotNull List<IElementType> before, @NotNull List<IElementType> after);
}
