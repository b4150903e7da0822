// Stand-in for the host IDE's PSI of a CREATE INDEX statement.
package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

public interface SqlCreateIndexStatement extends PsiElement {
}
