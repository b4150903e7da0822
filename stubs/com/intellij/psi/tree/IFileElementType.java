// Stand-in for the host IDE's element type of a whole file.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public class IFileElementType extends IElementType {
  public IFileElementType(@NotNull String debugName, Language language) {
    super(debugName, language);
  }
}
