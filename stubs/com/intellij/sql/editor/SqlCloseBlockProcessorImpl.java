// Stand-in for the host IDE's block closer: the first descriptor whose opening precedes the caret decides.
package com.intellij.sql.editor;

import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlCloseBlockProcessorImpl implements SqlCloseBlockProcessor {
  public interface SubstitutionDescriptor {
    boolean isOpenedBy(@NotNull List<IElementType> before);

    boolean isClosedBy(@NotNull List<IElementType> after);

    @NotNull String getText();
  }

  private final SubstitutionDescriptor[] myDescriptors;

  public SqlCloseBlockProcessorImpl(SubstitutionDescriptor @NotNull [] descriptors) {
    myDescriptors = descriptors;
  }

  @Override
  public @Nullable String getTextToInsert(@NotNull List<IElementType> before, @NotNull List<IElementType> after) {
    for (SubstitutionDescriptor descriptor : myDescriptors) {
      if (descriptor.isOpenedBy(before)) return descriptor.isClosedBy(after) ? null : descriptor.getText();
    }
    return null;
  }
}
